/*
 * Modal dialog with three radio buttons that lets the user pick the scope of table data: model,
 * diagram or current selection. updateData must be called before the dialog is shown, because it
 * sets the starting choice. A ButtonGroup keeps only one option selected. parseData then turns the
 * selected button into one of the ACTION_ constants.
 */
package com.welreria.ecable.components.dialogs.choice;

import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DialogSelectTableData extends FlexDialogOkCancel<Integer, Boolean> {

    /**
     * Result codes returned by parseData. 0 means no button is selected.
     */
    public static final int ACTION_MODEL = 1;
    public static final int ACTION_DIAGRAM = 2;
    public static final int ACTION_SELECTION = 3;

    private JRadioButton bModel = new JRadioButton("Model");
    private JRadioButton bDiagram = new JRadioButton("Diagram");
    private JRadioButton bSelection = new JRadioButton("Current Selection");
    /**
     * Makes the three radio buttons mutually exclusive.
     */
    private ButtonGroup bg = new ButtonGroup();

    public DialogSelectTableData(JFrame parent){
        super(parent, true);

        setTitle("Select table scope");

        initComponents();

        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    private void initComponents(){
        // Set before pack() is called in the constructor, so the dialog opens at this fixed size.
        setPreferredSize(new Dimension(250, 170));

        JPanel main = new JPanel();
        GridBagConstraints gc;

        main.setLayout(new GridBagLayout());

        bg.add(bSelection);
        bg.add(bDiagram);
        bg.add(bModel);

        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        // Only the top row has weightx. That lets the single column take the dialog's width, while
        // the WEST anchor keeps every button left-aligned.
        gc.weightx = 1;
        gc.insets = new Insets(3, 10, 0, 3);
        gc.gridy = 0;
        gc.gridx = 0;
        main.add(bSelection, gc);

        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(3, 10, 0, 3);
        gc.gridy = 1;
        gc.gridx = 0;
        main.add(bDiagram, gc);

        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(3, 10, 3, 3);
        gc.gridy = 2;
        gc.gridx = 0;
        main.add(bModel, gc);

        setMainPanel(main);
    }

    @Override
    public Integer parseData() {
        if(bModel.isSelected()){
            return ACTION_MODEL;
        }

        if(bDiagram.isSelected()){
            return ACTION_DIAGRAM;
        }

        if(bSelection.isSelected()){
            return ACTION_SELECTION;
        }

        return 0;
    }

    /**
     * Always accepts, because the radio buttons cannot produce an invalid choice.
     */
    public boolean performDataValidation() {
        return true;
    }

    @Override
    public void updateData(Boolean bundle) {
        boolean isSelection = false;

        // A null argument is treated as false.
        if(bundle != null) isSelection = bundle;

        // When the argument is true, the Current Selection option is disabled and Diagram is
        // preselected. When it is false or null, Current Selection is preselected.
        if(isSelection){
            bSelection.setEnabled(false);
            bDiagram.setSelected(true);
        }else{
            bSelection.setSelected(true);
        }
    }
}
