/*
 * Keeps two lists of settings pages: every registered page, and the subset matching the last
 * search, which is what the tree shows. searchPanels must run before buildTree for the tree to
 * reflect a new filter. getPanel and getAllPanels always work on the full list, so pages hidden by
 * a search still load and save their data.
 */
package com.welreria.ecable.components.settings;

import com.welreria.ecable.components.settings.panels.SettingsPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Preferences panel manager
 */
public class SettingsPanelManager {
    
    /**
     * Registration order here sets the order of the tree nodes and of the dialog's loops over
     * pages.
     */
    private List<SettingsPanel> panels = new ArrayList<>();
    /**
     * Empty until the first searchPanels call, so buildTree before that adds no nodes.
     */
    private List<SettingsPanel> activePanels = new ArrayList<>();
    
    /**
     * Constructor 
     */
    public SettingsPanelManager(){
        
    }
    
    /**
     * Add a preference panel 
     * @param panel panel to add
     */
    public void addPanel(SettingsPanel panel){
        if(panel == null){
            return;
        }
        
        // Duplicates by equals are dropped, so adding the same page twice keeps one entry.
        if(!panels.contains(panel)){
            panels.add(panel);
        }
    }
    
    /**
     * Build a tree from the active preferences panels
     * @param root root node
     */
    public void buildTree(DefaultMutableTreeNode root){
        if(root == null){
            return;
        }
        
        // Old children are removed first, so a narrower search leaves only the matching nodes.
        root.removeAllChildren();
        
        for (SettingsPanel panel : activePanels) {
            root.add(panel.getTreeNode());
        }
    }
    
    /**
    * Get a preferences panel from it's node 
    * @param node node to search for the panel
    */
    public SettingsPanel getPanel(DefaultMutableTreeNode node){
        if(node == null){
            return null;
        }
        
        for (SettingsPanel panel : panels) {
            // Matched by reference, so a page is found only if getTreeNode returns the same node
            // object that was placed in the tree.
            if(panel.getTreeNode() == node){
                return panel;
            }
        }
        
        return null;
    }
    
    /**
     * activate certain panels
     * @param search search entry
     */
    public void searchPanels(String search){
        activePanels.clear();
        
        boolean showAll = false;
        
        if(search == null){
            showAll = true;
        } else if(search.isEmpty()){
            showAll = true;
        }
        
        // check for results
        if(showAll){
            activePanels.addAll(panels);
        } else {
            for (SettingsPanel panel : panels) {
                // Case-insensitive substring match on the page name; for example, the search LAB
                // matches a page named Labels.
                if(panel.getPanelName().toLowerCase().contains(search.toLowerCase())){
                    activePanels.add(panel);
                }
            }
        }        
    }
    
    /**
     * Get all panels 
     */
    public List<SettingsPanel> getAllPanels(){
        // Returns the live list rather than a copy.
        return panels;
    }
}
