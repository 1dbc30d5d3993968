/*
 * Non-modal dialog titled "Import to Harness", with a GridBagLayout center panel and a
 * right-aligned Close button that disposes the window.
 */
package com.welreria.ecable.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DialogHarnessError extends JDialog implements ActionListener {
    private JButton bClose = new JButton("Close");

    public DialogHarnessError(JFrame parent) {
        // Passing false makes it non-modal, so the owner frame stays usable while this dialog is
        // open.
        super(parent, false);
        setTitle("Import to Harness");
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void initComponents() {
        setPreferredSize(new Dimension(250, 150));
        getContentPane().setLayout(new BorderLayout());

        // A new JPanel uses FlowLayout by default, which is why the cast on the next line works;
        // TRAILING aligns Close to the trailing edge.
        JPanel ppBottom = new JPanel();
        ((FlowLayout) ppBottom.getLayout()).setAlignment(FlowLayout.TRAILING);

        JPanel ppCenter = new JPanel();

        //buttons
        ppBottom.add(bClose);

//center layout
        ppCenter.setLayout(new GridBagLayout());

        //add to panel
        getContentPane().add(ppCenter, BorderLayout.CENTER);
        getContentPane().add(ppBottom, BorderLayout.SOUTH);

        //add actions
        bClose.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bClose) {
            // dispose releases the window instead of only hiding it.
            dispose();
        }
    }
}
