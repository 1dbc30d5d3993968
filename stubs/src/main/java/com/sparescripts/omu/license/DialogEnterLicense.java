/* Stand-in for com.sparescripts.omu.license.DialogEnterLicense, an outside licence library that no
   registry serves: a modal dialog in which the user types a licence key, with OK and Cancel. */
package com.sparescripts.omu.license;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogEnterLicense extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField tfLicense = new JTextField(32);
    private String result = null;

    public DialogEnterLicense(Frame owner) {
        super(owner, "Enter License Key", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("License key:"), BorderLayout.NORTH);
        content.add(tfLicense, BorderLayout.CENTER);

        JButton bOk = new JButton("OK");
        JButton bCancel = new JButton("Cancel");
        bOk.addActionListener(e -> {
            result = tfLicense.getText().trim();
            dispose();
        });
        bCancel.addActionListener(e -> dispose());
        tfLicense.addActionListener(e -> bOk.doClick());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bOk);
        buttons.add(bCancel);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(bOk);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the dialog with the given text filled in and waits; returns the typed key on OK, or
     * null on Cancel or close.
     */
    public Object showDialog(String license) {
        result = null;
        tfLicense.setText(license == null ? "" : license);
        setVisible(true);
        return result;
    }
}
