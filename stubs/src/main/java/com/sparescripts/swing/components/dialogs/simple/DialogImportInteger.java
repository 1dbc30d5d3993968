/* Stand-in for com.sparescripts.swing.components.dialogs.simple.DialogImportInteger, an outside Swing widget library that no registry serves:
   a modal dialog asking for a whole number; showDialog returns it on OK, or null when cancelled. */
package com.sparescripts.swing.components.dialogs.simple;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DialogImportInteger extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
    private Integer result = null;

    public DialogImportInteger(Frame owner, String title, String message) {
        super(owner, title, true);
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        main.add(new JLabel(message), BorderLayout.NORTH);
        main.add(spinner, BorderLayout.CENTER);

        JButton bOk = new JButton("OK");
        JButton bCancel = new JButton("Cancel");
        bOk.addActionListener(e -> {
            try {
                spinner.commitEdit();
            } catch (java.text.ParseException ex) {
                // the last valid value stays
            }
            result = (Integer) spinner.getValue();
            setVisible(false);
        });
        bCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bOk);
        buttons.add(bCancel);

        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(bOk);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Blocks until closed; the field starts at value. */
    public Integer showDialog(int value) {
        result = null;
        spinner.setValue(value);
        setVisible(true);
        return result;
    }
}
