/*
 * Runs a modal preferences dialog with a searchable tree of settings pages on the left and the
 * selected page on the right under a bold title. The constructor lays out the widgets, registers
 * four pages with a SettingsPanelManager and fills the tree with all of them. updateData pushes
 * each child of an incoming PreferencesXdo into every page and selects the first tree row, and
 * parseData collects each page's toXDO result into a new PreferencesXdo. Typing a search filters
 * the tree through the manager, and the restore button, shown only for a project, ends the dialog
 * with empty preferences.
 */
package com.welreria.ecable.components.settings;

import com.welreria.ecable.components.settings.panels.ComponentsSettingsPanel;
import com.welreria.ecable.components.settings.panels.DiagramsSettingsPanel;
import com.welreria.ecable.components.settings.panels.GeneralSettingsPanel;
import com.welreria.ecable.components.settings.panels.LabelSettingsPanel;
import com.welreria.ecable.components.settings.panels.SettingsPanel;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.PreferencesXdo;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Preferences dialog
 * Can show settings for all preferences
 * - general preferences (application)
 * - project's diagram preferences (default colors, sizes for components, circuits etc)
 */
public class DialogSettings extends FlexDialogOkCancel<PreferencesXdo,PreferencesXdo> implements ActionListener, TreeSelectionListener{
    
    /**
     * Used only as the parent of the restore confirmation box.
     */
    private JFrame frame = null;
    
    /**
     * Hidden root whose children are the top-level page nodes, replaced on every search.
     */
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private JTree tree = null;
    private DefaultTreeModel treeModel = new DefaultTreeModel(root);
    
    private JLabel lTitle = new JLabel();
    private JLabel lIcon = new JLabel();
    private SSTextField tvSearch = new SSTextField();
    private JButton bRestore = new JButton("Restore Defaults");
    
    private JPanel container = new JPanel();
    private JPanel pagePanel = new JPanel();
    
    /**
     * Owns all registered pages and the filtered subset that the tree shows.
     */
    private SettingsPanelManager panelManager = new SettingsPanelManager();
    /**
     * Page now shown in the container, compared by reference in valueChanged so the same page is
     * not added again.
     */
    private SettingsPanel selectedPanel = null;
    
    /**
     * Starts empty to match the unfiltered tree built in initPanels, so submitting an empty search
     * first does nothing.
     */
    private String lastSearch = "";
    
    /**
     * Set only by a confirmed restore and never cleared, so from then on every parseData call
     * returns an empty PreferencesXdo.
     */
    private boolean restoreDefaults = false;
    
    /**
     * Constructor 
     */
    public DialogSettings(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        setTitle("Preferences");
        
        initComponents();
        initPanels();
        
        // pack runs after the layout and the tree are filled, so the window is sized from the 700
        // by 500 preferred size with all pages in place.
        pack(); 
        setLocationRelativeTo(this.getOwner()); 
        setResizable(false);
    }
    
    private void initComponents(){
        setPreferredSize(new Dimension(700, 500));
        setMinimumSize(new Dimension(300, 300));
        
        // title
        Font f = lTitle.getFont();
        lTitle.setFont(f.deriveFont(Font.BOLD, 18f));
        
        //  tree on left-side
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.setShowsRootHandles(false);
        // With the root hidden, row 0 is the first page node, which updateData relies on when it
        // selects that row.
        tree.setRootVisible(false);
        DefaultTreeCellRenderer tcr = new DefaultTreeCellRenderer();
        tcr.setLeafIcon(null);
        tcr.setClosedIcon(null);
        tcr.setOpenIcon(null);
        tree.setCellRenderer(tcr);
        
        // search
        tvSearch.setTextHint("Search...");
        tvSearch.setText("");
        lIcon.setIcon(ECResources.getInstance().SEARCH);
        
        // container panel INSIDE this page panel
        container.setLayout(new BorderLayout());
        
        // main page panel
        JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout());
        
        // left-side panel contains tree, search
        JPanel leftPanel = new JPanel();
        GridBagLayout gblLeft = new GridBagLayout();
        // The first column fits the search icon and the second the search field; the tree below
        // spans both.
        int columnWidths[] = {24, 180};
        gblLeft.columnWidths = columnWidths;
        leftPanel.setLayout(gblLeft);
        
        // restore button 
        bRestore.setVisible(false);
        
        // prepare page panel
        pagePanel.setLayout(new GridBagLayout());
        
        // setup panes/scrollpanes
        JScrollPane js = new JScrollPane(tree);
        
        // left-panel layout
        GridBagConstraints gbc = null;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(3,3,0,3); //top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = 0;
        leftPanel.add(lIcon, gbc);
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1d;
        gbc.insets = new Insets(3,3,0,3); //top, left, bottom, right
        gbc.gridx = 1;
        gbc.gridy = 0;
        leftPanel.add(tvSearch, gbc);
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(3,3,0,3); //top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        leftPanel.add(js, gbc);
        
        // page panel layout
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3,3,3,3); //top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = 0;
        pagePanel.add(lTitle, gbc);
        
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3,3,3,3); //top, left, bottom, right
        gbc.gridx = 1;
        gbc.gridy = 0;
        pagePanel.add(bRestore, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0,5,3,5); //top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = 1;
        pagePanel.add(sep, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 2;
        // Only the container row takes vertical weight, so extra height goes to the page while the
        // title and separator keep their size.
        pagePanel.add(container, gbc);
        
        // main layout
        content.add(leftPanel, BorderLayout.WEST);
        content.add(pagePanel, BorderLayout.CENTER);
        setMainPanel(content);
        
        tree.addTreeSelectionListener(this);
        tvSearch.addActionListener(this);
        bRestore.addActionListener(this);
    }
    
    private void initPanels(){
        panelManager.addPanel(new GeneralSettingsPanel());
        panelManager.addPanel(new LabelSettingsPanel());
        panelManager.addPanel(new ComponentsSettingsPanel());
        panelManager.addPanel(new DiagramsSettingsPanel());
        
        // An empty search activates every page in registration order, so the tree starts with all
        // four.
        panelManager.searchPanels("");
        buildTree();
    }
    
    private void buildTree(){
        panelManager.buildTree(root);
        treeModel.reload(root);
    }
    
    private void setPanel(SettingsPanel panel){
        if(panel == null){
            return;
        }
        
        // add the panel to the page panel
        container.removeAll();
        // The container holds one page at a time and is emptied first, so the old page is removed
        // before the new one goes into the center.
        container.add(panel, BorderLayout.CENTER);
        lTitle.setText(panel.getPanelName());
        
        // update the panel
        pagePanel.revalidate();
        // revalidate and then repaint are needed because components were swapped after the dialog
        // was already laid out.
        pagePanel.repaint();
        
        // Recorded only after a non-null page is shown, so a null request keeps the old page both
        // on screen and here.
        this.selectedPanel = panel;
    }
    
    public void enableProjectSpecificDialog(Project p){
        // allow restore button for project
        bRestore.setVisible(p != null);
        // Without a project the plain title comes back, so the same dialog can switch between
        // project and application use.
        if(p != null){
            setTitle("Project Preferences - " + p.getName());
        } else {
            setTitle("Preferences");
        }
    }
    
    @Override
    public PreferencesXdo parseData() {
        PreferencesXdo preferences = new PreferencesXdo();
        
        // A confirmed restore skips every page, so the caller receives preferences with no
        // children.
        if(restoreDefaults){
            return preferences;
        }
        
        for (SettingsPanel tempPanel : panelManager.getAllPanels()) {
            BaseXDO temp = tempPanel.toXDO();
            // A page that returns null adds nothing, so the result can hold fewer children than
            // there are pages.
            if (temp != null) {
                preferences.add(temp);
            }
        }

        return preferences;
    }

    public boolean performDataValidation() {
        return true;
    }

    @Override
    public void updateData(PreferencesXdo data) {
        tree.requestFocusInWindow();
        // Selecting row 0 fires valueChanged, which shows the first page; if the search has
        // filtered the tree to nothing, no row is selected and the current page stays.
        tree.setSelectionRow(0);
        
        if(data!=null) {
            // A null data leaves every page as it is.
            Iterator i = data.getChildren();
            while(i.hasNext()){
                BaseXDO temp = (BaseXDO) i.next();
                
                // offer each child to every panel
                for (SettingsPanel tempPanel : panelManager.getAllPanels()) {
                    // Each child goes to all pages in registration order, and each page's fromXDO
                    // decides what it takes from it.
                    tempPanel.fromXDO(temp);
                }
            }
        }
    }    

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == tvSearch){
            String text = tvSearch.getText();
            // Repeating the last search is ignored, while clearing the field after a filter counts
            // as new text and shows every page again.
            if(text == null || lastSearch.equals(text)){
                return;
            } else {
                lastSearch = text;
                panelManager.searchPanels(lastSearch);
                // If the rebuild clears the selection, valueChanged receives a null node and the
                // page already shown is kept.
                buildTree();
            }
        } else if(e.getSource() == bRestore) {
            int response =
                JOptionPane.showConfirmDialog(this.frame,
                       "Reset this project's preferences to the defaults?",
                       "Restore Defaults", JOptionPane.YES_NO_OPTION,
                       JOptionPane.WARNING_MESSAGE);
            
            //Yes
            if (response == JOptionPane.OK_OPTION) {
                // OK_OPTION has the same value as YES_OPTION, so answering yes lands here, while
                // no or closing the box leaves everything untouched.
                restoreDefaults = true;
                // The flag is set before pressOk so that any parseData call after it returns the
                // empty result.
                this.pressOk();
            }
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // getPanel returns null for a cleared selection or for a node no page owns, and setPanel
        // then keeps the current page.
        SettingsPanel panel = panelManager.getPanel(dmtn);
                
        // Reselecting the node of the page already shown skips rebuilding the page area.
        if(selectedPanel != panel){
            setPanel(panel);
        }
    }

}
