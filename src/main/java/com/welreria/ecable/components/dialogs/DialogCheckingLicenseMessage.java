/*
 * Shows a small modeless, fixed-size window titled "Validate License" with a single label saying
 * the license key is being validated. Showing it does not block the caller, which must hide or
 * dispose it itself.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.swing.components.ResizeableLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogCheckingLicenseMessage extends JDialog
{
    private ResizeableLabel lDesc = new ResizeableLabel();

    public DialogCheckingLicenseMessage(JFrame frame)
    {
        super(frame, false);
        this.setTitle("Validate License");
        initComponents();
        pack();
        this.setLocationRelativeTo(this.getOwner());
        // Turned off after pack, so the 200 by 100 preferred size stays fixed.
        setResizable(false);
    }

    private void initComponents()
    {
        this.setPreferredSize(new Dimension(200, 100));
        this.getContentPane().setLayout(new GridBagLayout());

        lDesc.setText("Validating license key...");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The weights center the label in the free space, and the horizontal fill stretches it
        // across the width.
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(lDesc, constraints);
    }
}
