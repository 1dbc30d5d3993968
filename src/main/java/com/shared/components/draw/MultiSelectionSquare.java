/*
 * Layer that outlines each added component with a square around its collision box, drawn the same
 * size on screen at any zoom. Used to show the components that conductor end points collide with.
 */
package com.shared.components.draw;

import com.sparescripts.draw.DNLayer;
import com.welreria.ecable.containers.components.ECDataUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class MultiSelectionSquare extends DNLayer {
    /**
     * Gap between the collision box and the square, on screen.
     */
    private static final float MARGIN = 3.0F;
    private final List<ECDataUI> dataList = new ArrayList<>();
    private static final Color COLOR = new Color(0, 160, 60);

    public MultiSelectionSquare() {
        super("Multi Selection Square", 1);
    }

    public void addData(ECDataUI data) {
        if (data != null && !dataList.contains(data)) {
            dataList.add(data);
        }
    }

    public void removeAll() {
        dataList.clear();
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        if (!isDrawable() || dataList.isEmpty()) return;
        float px = scale > 0 ? scale : 1.0F;
        float m = MARGIN * px;
        g.setColor(COLOR);
        g.setStroke(new BasicStroke(1.5F * px));
        for (ECDataUI data : dataList) {
            g.draw(new Rectangle2D.Float(data.getCollisionX() - m, data.getCollisionY() - m,
                    data.getCollisionWidth() + 2 * m, data.getCollisionHeight() + 2 * m));
        }
    }
}
