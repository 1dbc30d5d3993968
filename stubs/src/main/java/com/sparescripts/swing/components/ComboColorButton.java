/* Stand-in for com.sparescripts.swing.components.ComboColorButton, an outside Swing widget library that no registry serves:
   a toolbar button that shows its icon over a bar filled with the current colour. */
package com.sparescripts.swing.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

public class ComboColorButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final int BAR_HEIGHT = 4;

    private Color color = Color.BLACK;

    public ComboColorButton() {
        super();
        putClientProperty("JButton.buttonType", "toolBarButton");
        setFocusable(false);
        setMargin(new Insets(1, 2, 1 + BAR_HEIGHT, 2));
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A null colour stands for "none" and is shown as an empty bar outline.
        int x = 4;
        int w = getWidth() - 8;
        int y = getHeight() - BAR_HEIGHT - 2;
        if (color != null) {
            g.setColor(color);
            g.fillRect(x, y, w, BAR_HEIGHT);
        }
        g.setColor(Color.GRAY);
        g.drawRect(x, y, w - 1, BAR_HEIGHT - 1);
    }
}
