/* Stand-in for com.sparescripts.swing.components.colorpicker.ColorPreviewPanel, an outside Swing widget library that no registry serves:
   a small panel filled with the colour it holds; the callers open a picker when it is clicked. */
package com.sparescripts.swing.components.colorpicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ColorPreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private Color color = Color.BLACK;

    public ColorPreviewPanel() {
        super();
        setPreferredSize(new Dimension(40, 20));
        setMinimumSize(new Dimension(20, 16));
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    public Color getColor() {
        return color;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (color != null) {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
