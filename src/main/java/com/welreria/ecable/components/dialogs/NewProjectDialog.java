/*
 * Modal dialog that asks for a new project's name and returns it as a ProjectEntry. The OK button,
 * inherited as bOk, stays enabled only while the name field is not empty, because every document
 * change re-checks that. Pressing Enter in the field clicks OK when it is enabled. parseData
 * builds the result from the field's text when the dialog is confirmed.
 */
package com.welreria.ecable.components.dialogs;

import com.shared.xdo.ProjectEntry;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewProjectDialog extends FlexDialogOkCancel<ProjectEntry, Bundle> implements DocumentListener, ActionListener {

    /**
     * Label for the name field. It sits in the first column of the grid, left of the field.
     */
    private JLabel lName = new JLabel("Project Name: ");
    /**
     * Pre-filled with a default name, so OK starts enabled.
     */
    private JTextField tvName = new JTextField("New Project");

    private ProjectEntry project = null;

    public NewProjectDialog(JFrame parent){
        super(parent, true);

        setTitle("New Wiring Planner Project");

        initComponents();

        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    private void initComponents(){
        // Set before pack() is called in the constructor, so the dialog opens at this fixed size.
        setPreferredSize(new Dimension(300, 150));

        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        GridBagConstraints gc;

        gc = new GridBagConstraints();
        gc.insets = new Insets(3,13,3,0);
        main.add(lName, gc);

        gc = new GridBagConstraints();
        gc.insets = new Insets(3,0,3,13);
        // Only the field stretches (weightx 1), so it takes all extra width while the label keeps
        // its natural size.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        main.add(tvName, gc);

        setMainPanel(main);

        tvName.getDocument().addDocumentListener(this);
        tvName.addActionListener(this);
    }

    private void updatePanelOnTextChanged(){
        // Checks length only, so a name made of spaces still enables OK.
        bOk.setEnabled(tvName.getText().length() > 0);
    }

    @Override
    public ProjectEntry parseData() {
        // A new ProjectEntry is made on every call, so earlier results are never changed.
        project = new ProjectEntry();
        project.setName(tvName.getText());
        return project;
    }

    public boolean performDataValidation() {
        // Same rule as the OK button's enabled state: only an empty name is rejected.
        if(tvName.getText().isEmpty()){
            return false;
        }

        return true;
    }

    @Override
    public void updateData(Bundle bundle) {
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        updatePanelOnTextChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        updatePanelOnTextChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        updatePanelOnTextChanged();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Enter goes through bOk.doClick(), so it follows the same confirm path as a mouse click,
        // and it does nothing while the name is empty.
        if(ae.getSource() == tvName){
            if(bOk.isEnabled() == true)
                bOk.doClick();
        }
    }
}
