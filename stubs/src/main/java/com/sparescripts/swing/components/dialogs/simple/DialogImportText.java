/* Stand-in for com.sparescripts.swing.components.dialogs.simple.DialogImportText, an outside Swing widget library that no registry serves:
   a modal dialog for editing a longer text; showDialog returns the text on OK, or null when cancelled. */
package com.sparescripts.swing.components.dialogs.simple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogImportText extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextArea taText = new JTextArea();
    private String result = null;

    public DialogImportText(Frame owner, String title, String message) {
        super(owner, title, true);
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        main.add(new JLabel(message), BorderLayout.NORTH);
        JScrollPane scp = new JScrollPane(taText);
        scp.setPreferredSize(new Dimension(400, 250));
        main.add(scp, BorderLayout.CENTER);

        JButton bOk = new JButton("OK");
        JButton bCancel = new JButton("Cancel");
        bOk.addActionListener(e -> {
            result = taText.getText();
            setVisible(false);
        });
        bCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bOk);
        buttons.add(bCancel);

        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setResizable(true);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Wraps long lines at word boundaries. */
    public void enableTextWrap(boolean wrap) {
        taText.setLineWrap(wrap);
        taText.setWrapStyleWord(wrap);
    }

    /** Blocks until closed; the area starts with text. */
    public String showDialog(String text) {
        result = null;
        taText.setText(text != null ? text : "");
        taText.setCaretPosition(0);
        setVisible(true);
        return result;
    }
}
