/* Stand-in for com.sparescripts.swing.components.dialogs.TextStyleDialog, an outside Swing widget library that no registry serves:
   a modal dialog choosing font family, size and bold/italic/underline for a TextSettings. showDialog
   returns a new TextSettings with the choice on OK, or null when cancelled. */
package com.sparescripts.swing.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.sparescripts.containers.TextSettings;

public class TextStyleDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final String[] SIZES = { "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20",
            "22", "24", "28", "32", "36", "48", "60", "72" };

    private final JList<String> lFamily = new JList<>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JCheckBox cbBold = new JCheckBox("Bold");
    private final JCheckBox cbItalic = new JCheckBox("Italic");
    private final JCheckBox cbUnderline = new JCheckBox("Underline");
    private final JLabel lPreview = new JLabel("AaBbYyZz 123", JLabel.CENTER);
    private final JComboBox<String> cbSize = new JComboBox<>(SIZES);
    private final JButton bOk = new JButton("OK");
    private final JButton bCancel = new JButton("Cancel");

    private TextSettings input = null;
    private TextSettings result = null;

    public TextStyleDialog(Frame owner) {
        super(owner, "Font", true);
        initComponents();
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents() {
        JPanel main = new JPanel(new GridBagLayout());
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        lFamily.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lFamily.addListSelectionListener(e -> updatePreview());
        JScrollPane scp = new JScrollPane(lFamily);
        scp.setPreferredSize(new Dimension(220, 220));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.insets = new Insets(0, 0, 0, 10);
        main.add(scp, gc);

        // The size and style controls stand in one column beside the list, at its top.
        JPanel pStyle = new JPanel(new GridLayout(0, 1, 0, 3));
        cbSize.setEditable(true);
        cbSize.addActionListener(e -> updatePreview());
        cbBold.addActionListener(e -> updatePreview());
        cbItalic.addActionListener(e -> updatePreview());
        pStyle.add(new JLabel("Size"));
        pStyle.add(cbSize);
        pStyle.add(cbBold);
        pStyle.add(cbItalic);
        pStyle.add(cbUnderline);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTH;
        main.add(pStyle, gc);

        lPreview.setPreferredSize(new Dimension(300, 60));
        lPreview.setBorder(BorderFactory.createTitledBorder("Preview"));
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(10, 0, 0, 0);
        main.add(lPreview, gc);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bOk);
        buttons.add(bCancel);
        bOk.addActionListener(this);
        bCancel.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(bOk);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    private float readSize() {
        try {
            return Float.parseFloat(String.valueOf(cbSize.getEditor().getItem()).trim());
        } catch (NumberFormatException e) {
            return input != null ? input.size : 12f;
        }
    }

    private int selectedStyle() {
        return (cbBold.isSelected() ? Font.BOLD : Font.PLAIN) | (cbItalic.isSelected() ? Font.ITALIC : Font.PLAIN);
    }

    private void updatePreview() {
        String family = lFamily.getSelectedValue();
        if (family == null) return;
        lPreview.setFont(new Font(family, selectedStyle(), 1).deriveFont(Math.min(readSize(), 36f)));
    }

    /**
     * Shows the dialog on the values of data and blocks until it is closed.
     */
    public TextSettings showDialog(TextSettings data) {
        input = data;
        result = null;
        if (data != null) {
            if (data.font != null) lFamily.setSelectedValue(data.font.getFamily(), true);
            float s = data.size;
            cbSize.setSelectedItem(s == (int) s ? Integer.toString((int) s) : Float.toString(s));
            cbBold.setSelected(data.bold);
            cbItalic.setSelected(data.italic);
            cbUnderline.setSelected(data.underline);
        }
        updatePreview();
        setVisible(true);
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bOk) {
            TextSettings ts = new TextSettings();
            if (input != null) ts.update(input);
            ts.size = readSize();
            ts.bold = cbBold.isSelected();
            ts.italic = cbItalic.isSelected();
            ts.underline = cbUnderline.isSelected();
            String family = lFamily.getSelectedValue();
            if (family == null && ts.font != null) family = ts.font.getFamily();
            ts.font = new Font(family, selectedStyle(), 1).deriveFont(ts.size);
            result = ts;
        }
        setVisible(false);
    }
}
