/*
 * Computes wire lengths from harness geometry on a background thread and writes them into the
 * project's data under "var_num_length", while showing a modal progress dialog. showDialog starts
 * a worker thread that calls setProject. setProject initialises the HarnessCalculator with the
 * project and then runs updateModelWireLengths; when the worker ends, the dialog is disposed on
 * the event thread. updateModelWireLengths makes two passes over the data. The first gives each
 * type-4 item a length from its first wire UI that has both ends connected. The second sets each
 * type-2 item to the largest length found among its descendants.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.utils.calc.HarnessCalculator;
import com.shared.general.ProjectModel;
import com.sparescripts.swing.components.ResizeableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DialogApplyHarnessLengths extends JDialog{
    
    
    private HarnessCalculator harnessCalculator = new HarnessCalculator();
    private ProjectModel project = null;
    
    private ResizeableLabel lDesc = new ResizeableLabel("Applying harness length to conductors...");
    private JProgressBar pBar = new JProgressBar(0,100);
    
    public DialogApplyHarnessLengths(JFrame owner){
        super(owner,true);
        setTitle("Validate Harness");
        // The window ignores the close button; it closes only through the dispose queued by the
        // worker thread.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        initComponent();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(true);
    }
    
    private void initComponent(){
        setPreferredSize(new Dimension(200,150));
        getContentPane().setLayout(new BorderLayout());
        
        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        
        pBar.setValue(0);
        pBar.setStringPainted(true);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        pnl.add(lDesc,gbc);
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5,5,5,5);
        gbc.gridx = 0;
        pnl.add(pBar,gbc);
        
        getContentPane().add(pnl, BorderLayout.CENTER);
    }
    
    /**
     * A null model is ignored, leaving project unset, so no lengths are computed; the worker still
     * disposes the dialog.
     */
    private void setProject(ProjectModel pm){

        
        if(pm == null){
            return;
        }
        
        this.project = pm;
        harnessCalculator.initializeWithProject(pm);
        updateModelWireLengths();
    }

    /**
     * Does nothing until a project has been set. All writes go through setDataWithKey on the
     * project's data.
     */
    public void updateModelWireLengths() {
        
        if(project == null){
            return;
        }
        
        
        ECDataHandler dm = project.getDataHandler();
        List<ECData> harnessWires = dm.getDataManger().getDataWithType(2);
        List<ECData> genericWires = dm.getDataManger().getDataWithType(4);
        
        // Only the type-4 items are collected here; the type-2 list is handled in the second pass.
        List<ECData> allWires = new ArrayList<>();
        
        if(genericWires != null){
            allWires.addAll(genericWires);
        }
        
        
        ECData ecData;
        ECData topLevel;
        ECCompAbstractWire wire;
        List<ECDataUI> ldUI;
        ECDataUI con1, con2;
        float calculatedLength;
        Object ui;
        
        int index = 0;
        int total = allWires.size();
        int onePercent = total / 20;
        
        
        
        Iterator it = allWires.iterator();
        
        while(it.hasNext()){
            ecData = (ECData) it.next();
            
            // get wires length
            ldUI = ecData.getConnectedUI();
            // Items with no UI keep their stored length unchanged.
            if(ldUI != null && ldUI.size() > 0){
                
                Iterator it2 = ldUI.iterator();
                while(it2.hasNext()){
                    ui = it2.next();
                    
                    if(ui instanceof ECCompAbstractWire){
                        wire = (ECCompAbstractWire) ui;
                        con1 = wire.getCon1();
                        con2 = wire.getCon2();
                        
                        // A wire with an open end cannot be measured, so the loop moves on to this
                        // item's next UI.
                        if(con1 == null || con2 == null){
                            continue;
                        }
                        
                        calculatedLength = harnessCalculator.findLength(con1, con2);
                        
                        // Apply changes
                        topLevel = ecData.getFinalParentOfType(ECDataTypes.CABLE);
                        if(topLevel != null){
                            topLevel.setDataWithKey(calculatedLength, "var_num_length");
                        }else{
                            ecData.setDataWithKey(calculatedLength, "var_num_length");
                        }
                        
                        // Only the first fully connected wire UI of an item is measured; any
                        // further UIs are not considered.
                        break;
                    }
                }
            }
            
            
            index++;
            if(onePercent == 0 || index % onePercent == 0 || index == total){
                final int progress = (int) ((long) index * 100 / total);
                SwingUtilities.invokeLater(() -> pBar.setValue(progress));
            }
        }
        
        
        // One list is reused for every harness and cleared each time, so children of one harness
        // never count toward the next.
        List<ECData> harnessInternals = new ArrayList<>();
        float harnessLength;
        float currentLength;       
        
        
        it = harnessWires.iterator();
        while(it.hasNext()){
            ecData = (ECData) it.next();
            
            // get the current length at assembly
            // check if higher than current proposed, if so use as replacement
            harnessLength = 0;
            harnessInternals.clear();
            ecData.getFullChildList(harnessInternals);
            
            Iterator hit = harnessInternals.iterator();
            while(hit.hasNext()){
                topLevel = (ECData) hit.next();
                // Values that are unset or not a Float count as 0. For example, children holding
                // 1.5, nothing and 2.0 give 2.0, and a harness with no children gets 0.
                if(topLevel.getDataWithKey("var_num_length") instanceof Float){
                    currentLength = (Float) topLevel.getDataWithKey("var_num_length");
                }else{
                    currentLength = 0;
                }
                
                if(currentLength > harnessLength){
                    harnessLength = currentLength;
                }
            }
            // Overwrites the harness's stored length with the maximum, including any value written
            // on it in the first pass.
            ecData.setDataWithKey(harnessLength, "var_num_length");
            
        }
    }

    /**
     * setVisible(true) blocks the caller, because the dialog is modal, until the worker's dispose
     * runs. The calculation runs off the event thread so the dialog can paint meanwhile. The
     * finally block disposes the dialog even if the calculation throws.
     */
    public void showDialog(ProjectModel pm){
        
        
        new Thread(new Runnable(){

            @Override
            public void run() {
                try{
                    setProject(pm);
                }finally{
                    SwingUtilities.invokeLater(new Runnable(){

                        @Override
                        public void run() {
                            dispose();
                        }
                        
                    });
                }
            }
            
        }).start();
        
        setVisible(true);
    }
           
}
