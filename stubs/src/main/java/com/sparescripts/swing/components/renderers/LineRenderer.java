/* Stand-in for com.sparescripts.swing.components.renderers.LineRenderer, an outside Swing widget library that no registry serves:
   a list cell renderer that draws a StrokeEntry as a sample line in its pattern. */
package com.sparescripts.swing.components.renderers;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import com.sparescripts.swing.containers.StrokeEntry;

public class LineRenderer extends JPanel implements ListCellRenderer<Object> {

    private static final long serialVersionUID = 1L;

    private BasicStroke stroke = null;

    public LineRenderer() {
        super();
        setOpaque(true);
        setPreferredSize(new Dimension(40, 16));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        stroke = value instanceof StrokeEntry ? ((StrokeEntry) value).getStroke() : null;
        setToolTipText(value != null ? value.toString() : null);
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (stroke == null) return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The pattern is drawn two pixels wide so that dots stay visible.
        float[] dash = stroke.getDashArray();
        if (dash != null) {
            float[] wide = new float[dash.length];
            for (int i = 0; i < dash.length; i++) wide[i] = Math.max(dash[i] * 2f, 1f);
            dash = wide;
        }
        g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
        g2.setColor(getForeground());
        int y = getHeight() / 2;
        g2.drawLine(4, y, getWidth() - 4, y);
        g2.dispose();
    }
}
