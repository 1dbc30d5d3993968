/* Stand-in for com.sparescripts.swing.components.popups.PopupTextBoxTableCellEditor, an outside Swing widget library that no registry serves:
   a popup holding a plain text pane for editing the text of a drawn table cell in place, in the
   cell's font and colours; the caller reads the text when the popup hides. */
package com.sparescripts.swing.components.popups;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.sparescripts.containers.TextSettings;

public class PopupTextBoxTableCellEditor extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    private final JTextPane textPane = new JTextPane();

    public PopupTextBoxTableCellEditor() {
        super();
        setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(textPane);
        scroll.setBorder(null);
        add(scroll, BorderLayout.CENTER);
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    /**
     * Loads text in the font, colours and horizontal alignment of settings, the font scaled by
     * zoom.
     */
    public void setData(TextSettings settings, String text, float zoom) {
        textPane.setText(text == null ? "" : text);
        if (settings != null) {
            if (settings.font != null) textPane.setFont(settings.font.deriveFont(settings.size * zoom));
            if (settings.textColor != null) textPane.setForeground(settings.textColor);
            Color back = settings.backColor;
            textPane.setBackground(back == null || back.getAlpha() < 200 ? Color.WHITE : back);
            SimpleAttributeSet align = new SimpleAttributeSet();
            int h = Math.round(settings.horizontalAlign);
            StyleConstants.setAlignment(align, h == 1 ? StyleConstants.ALIGN_CENTER
                    : h == 2 ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_LEFT);
            StyledDocument doc = textPane.getStyledDocument();
            doc.setParagraphAttributes(0, doc.getLength(), align, false);
        }
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }

    public void setSizeValue(int width, int height) {
        setPreferredSize(new Dimension(Math.max(60, width), Math.max(24, height)));
        revalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) SwingUtilities.invokeLater(() -> textPane.requestFocusInWindow());
    }
}
