/* Stand-in for com.sparescripts.swing.components.colorpicker.ColorPicker, an outside Swing widget library that no registry serves:
   a modal colour dialog built on JColorChooser; showDialog returns the chosen colour, or null when cancelled. */
package com.sparescripts.swing.components.colorpicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ColorPicker extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JColorChooser chooser = new JColorChooser();
    private Color result = null;

    public ColorPicker(Frame owner) {
        super(owner, "Choose Color", true);
        JButton bOk = new JButton("OK");
        JButton bCancel = new JButton("Cancel");
        bOk.addActionListener(e -> {
            result = chooser.getColor();
            setVisible(false);
        });
        bCancel.addActionListener(e -> setVisible(false));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bOk);
        buttons.add(bCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(chooser, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(bOk);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Blocks until the user closes the dialog. The chooser starts at color (white when null).
     */
    public Color showDialog(Color color) {
        result = null;
        chooser.setColor(color != null ? color : Color.WHITE);
        setVisible(true);
        return result;
    }
}
