/*
 * Sets up a modal OK/Cancel dialog on the shared Flex base, taking and producing a Bundle, sized
 * 350 by 500 and centered over its owner; it adds no input fields of its own.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class DialogAddOffsheetConnection extends FlexDialogOkCancel<Bundle,Bundle> implements ActionListener  {

    public DialogAddOffsheetConnection(JFrame owner) {
        super(owner, true);
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    private void initComponents(){
        // This is set before pack() in the constructor, so pack uses this size.
        setPreferredSize(new Dimension(350,500));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public Bundle parseData() {
        return null;
    }

    public boolean performDataValidation() {
        return true;
    }

    @Override
    public void updateData(Bundle bundle) {

    }
}
