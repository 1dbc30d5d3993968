/*
 * Asks for confirmation before a deletion by listing the names of the diagrams that the selection
 * would also be removed from. updateData fills the list from the given handlers, and parseData
 * always returns true.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class
DialogContainsDiagrams

extends
FlexDialogOkCancel<Boolean, List<ECUIHandler>> {

    //--------------------------------------------------------------
    // MUST OVERRIDE
    //--------------------------------------------------------------
    /**
     * Validates data in dialog.
     *
     * @return <CODE>boolean </CODE>
     * @see FlexDialogOkCancel
     */
    public boolean performDataValidation() {

        // Always accepts, because the dialog has no input fields.
        return true;
    }

    /**
     * Gets data from dialog components to pass to client.
     *
     * @return Object
     * @see FlexDialogOkCancel
     */
    @Override
    public Boolean parseData() {
        // A constant true; nothing in the dialog is read.
        return true;
    }

    /**
     * Passes data from client to dialog components for display.
     *
     * @param arr
     * @see FlexDialogOkCancel
     */
    @Override
    public void updateData(List<ECUIHandler> arr) {

        // With a null list the description stays empty and no names are shown.
        if (arr != null) {
            
            lDesc.setText("Deleting the selection will also remove it "
                + "from the diagrams listed below.");
            
            // Names are appended and the model is never cleared, so a second call adds to the
            // first call's names.
            for (ECUIHandler ecUIH : arr) {

                listModel.addElement(ecUIH.getName());
            }
        }
    }

    private JList<String> lUIHandlers = new JList<>();
    /**
     * Holds the display names; the list view shows it through setModel in initComponents.
     */
    private DefaultListModel listModel = new DefaultListModel<>();
    private ResizeableLabel lDesc = new ResizeableLabel();

    /**
     * Creates modal dialog with Ok-Cancel option.
     */
    public DialogContainsDiagrams(JFrame frame) {
        super(frame, true);
        setTitle("Delete Component");
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        // Not resizable, so its size stays at the 300 by 400 preferred size.
        setResizable(false);
    }

    private void initComponents() {
        setPreferredSize(new Dimension(300, 400));

        JPanel dummyPanel = new JPanel();
        dummyPanel.setLayout(new GridBagLayout());
        
        lUIHandlers.setModel(listModel);
        JScrollPane sp = new JScrollPane(lUIHandlers);
        
        GridBagConstraints c = new GridBagConstraints();
        // The description fills only horizontally, and the scroll pane's weights give the list all
        // remaining height.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);
        c.gridy = 0;
        c.gridx = 0;
        dummyPanel.add(lDesc, c);
        
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        c.weightx = 1;
        c.gridy = 1;
        c.gridx = 0;
        c.insets = new Insets(0, 5, 5, 5);
        
        dummyPanel.add(sp, c);
        
        setMainPanel(dummyPanel);
    }

}
