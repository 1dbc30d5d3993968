/* Stand-in for com.sparescripts.swing.components.ResizeableLabel, an outside Swing widget library that no registry serves:
   a read-only text that looks like a label and wraps its words to the width it is given. */
package com.sparescripts.swing.components;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ResizeableLabel extends JTextArea {

    private static final long serialVersionUID = 1L;

    /** Width the text wraps to before the label has been laid out. */
    private static final int START_WIDTH = 360;

    public ResizeableLabel() {
        this("");
    }

    public ResizeableLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    @Override
    public Dimension getPreferredSize() {
        // Before the first layout the wrap width is unknown, so wrap to a start width rather
        // than asking for the whole text on one line.
        if (getWidth() == 0) {
            setSize(START_WIDTH, Short.MAX_VALUE);
        }
        return super.getPreferredSize();
    }
}
