/*
 * Edits a tool's name, part number, manufacturer and description in a modal OK/Cancel dialog.
 * updateData must run first: it takes the object from getCopy, or a new tool for null, and fills
 * the fields. parseData then writes the field texts back into that held object and returns it.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.data.ECDataTool;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DialogAddTool extends FlexDialogOkCancel<ECDataTool,ECDataTool> {
    private JLabel lName = new JLabel("Name:");
    private JLabel lPartNumber = new JLabel("Part Number:");
    private JLabel lManufacturer = new JLabel("Manufacturer:");
    private JLabel lDescription = new JLabel("Description");

    private JTextField tvName = new JTextField();
    private JTextField tvManufacturer = new JTextField();
    private JTextField tvPartNumber = new JTextField();
    private JTextArea taDescription = new JTextArea();

    /**
     * Stays null until updateData runs, so calling parseData before that throws a
     * NullPointerException.
     */
    private ECDataTool dataTool = null;

    public DialogAddTool(JFrame owner) {
        super(owner, true);
        setTitle("Create Tool");
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    private void initComponents(){
        // The preferred size is set before pack() in the constructor, so the window opens at 370
        // by 250.
        setPreferredSize(new Dimension(370,250));
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        GridBagConstraints c;

        c = new GridBagConstraints();
        c.insets = new Insets(8,8,3,3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        p.add(lName,c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(8,3,3,8);
        c.gridy = 0;
        c.gridx = 1;
        p.add(tvName,c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3,8,3,3);
        c.gridy = 1;
        c.gridx = 0;
        p.add(lPartNumber,c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3,3,3,8);
        c.gridy = 1;
        c.gridx = 1;
        p.add(tvPartNumber,c);

        c = new GridBagConstraints();
        c.insets = new Insets(3,8,3,3);
        c.gridy = 2;
        c.gridx = 0;
        p.add(lManufacturer,c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3,3,3,8);
        c.gridy = 2;
        c.gridx = 1;
        p.add(tvManufacturer,c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3,8,0,3);
        c.gridwidth = 2;
        c.gridy = 3;
        c.gridx = 0;
        p.add(lDescription,c);

        // Only the description area has weight, so it takes all extra space in both directions
        // while the rows above keep their natural height.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1d;
        c.weightx = 1d;
        c.insets = new Insets(3,8,8,8);
        c.gridwidth = 2;
        c.gridy = 4;
        c.gridx = 0;
        p.add(taDescription,c);

        // Hands the laid-out panel to the Flex base for display.
        setMainPanel(p);
    }

    @Override
    public ECDataTool parseData() {
        // Field texts overwrite the held object and the same instance is returned, so repeated
        // calls return one object holding the latest values.
        dataTool.setName(tvName.getText());
        dataTool.setPartNumber(tvPartNumber.getText());
        dataTool.setManufacturer(tvManufacturer.getText());
        dataTool.setDescription(taDescription.getText());
        return dataTool;
    }

    public boolean performDataValidation() {
        // Every input is accepted, including an empty name.
        return true;
    }

    @Override
    public void updateData(ECDataTool dataTool) {
        if(dataTool!=null){
            // Works on the object from getCopy rather than on the argument, so edits are written
            // there.
            this.dataTool = (ECDataTool) dataTool.getCopy();
        }else{
            // A null argument starts a fresh tool with its default values.
            this.dataTool = new ECDataTool();
        }
        tvName.setText(this.dataTool.getName());
        taDescription.setText(this.dataTool.getDescription());
        tvManufacturer.setText(this.dataTool.getManufacturer());
        tvPartNumber.setText(this.dataTool.getPartNumber());
    }
}
