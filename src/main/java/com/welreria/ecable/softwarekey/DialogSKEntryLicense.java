/*
 * Modal dialog that asks for a license ID and a password and returns them joined as one string.
 * The constructor builds and centers the window, and showDialog then blocks inside setVisible
 * until actionPerformed disposes the dialog. OK sets license only after isLicenseValid passes,
 * while Close leaves it null. SKLicenseHelper splits the returned text back apart at the first
 * underscore.
 */
package com.welreria.ecable.softwarekey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogSKEntryLicense extends JDialog implements ActionListener {

    private JLabel lID = new JLabel("License ID:");
    private JLabel lAP = new JLabel("Password:");
    private JTextField tvID = new JTextField();
    private JTextField tvAP = new JTextField();
    private JButton bClose = new JButton("Close");
    private JButton bOk = new JButton("OK");

    /**
     * Stays null unless OK is pressed with both fields filled, so a null result from showDialog
     * means the user cancelled or closed the dialog.
     */
    private String license = null;
    private JFrame frame = null;

    public DialogSKEntryLicense(JFrame frame) {
        // Passing true makes the dialog modal, which is what lets showDialog block and then read
        // license once the dialog is disposed.
        super(frame, true);
        this.frame = frame;

        setTitle("Add license");
        initComponents();

        pack();

        setLocationRelativeTo(getOwner());

        setResizable(true);
    }

    private void initComponents() {
        this.setPreferredSize(new Dimension(200, 150));

        getContentPane().setLayout(new BorderLayout());
        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new GridBagLayout());
        JPanel panelButtons = new JPanel();
        panelButtons.add(bOk);
        panelButtons.add(bClose);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        panelCenter.add(lID, gbc);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 1;
        panelCenter.add(tvID, gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 1;
        gbc.gridx = 0;
        panelCenter.add(lAP, gbc);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 1;
        gbc.gridx = 1;
        panelCenter.add(tvAP, gbc);

        getContentPane().add(panelCenter, BorderLayout.CENTER);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);

        bOk.addActionListener(this);
        bClose.addActionListener(this);
    }

    /**
     * Must be called on a fresh instance: setVisible blocks here until dispose, so the return
     * value reflects the final button press. For ID 123 and password "ab_c", it returns
     * "123_ab_c".
     */
    public String showDialog() {
        setVisible(true);
        return license;
    }

    /**
     * Checks only that neither field is blank; the ID is not checked to be numeric here. The first
     * empty field found gets an error box, and the dialog stays open.
     */
    public boolean isLicenseValid() {
        if (tvID.getText().isBlank()) {
            JOptionPane.showMessageDialog(frame, "License ID is empty.", "Invalid license", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (tvAP.getText().isBlank()) {
            JOptionPane.showMessageDialog(frame, "Password is empty.", "Invalid license", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bOk) {
            if (isLicenseValid()) {
                // Both parts are trimmed before joining, so surrounding spaces never reach the
                // stored license text.
                license = tvID.getText().trim() + "_" + tvAP.getText().trim();
                dispose();
            }
        } else if (e.getSource() == bClose) {
            // Closing leaves license unchanged, so a caller sees null unless an earlier OK already
            // set it.
            dispose();
        }
    }
}
