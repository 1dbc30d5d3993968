/* Stand-in for com.sparescripts.draw.collision.RectangularRayCollision, an outside drawing library that no
   registry serves: finds where a drawn note crosses a rectangle. The note is drawn into a mask the size of
   the rectangle and rays are cast through it: first the horizontal and vertical rays through the centre,
   then every row from the top. */
package com.sparescripts.draw.collision;

import com.sparescripts.containers.DPoint;
import com.sparescripts.draw.DrawNote;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class RectangularRayCollision {
    private float x, y, width, height;

    public void setCollisionRectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The first point of the note hit by a ray, relative to the rectangle's top-left corner, or null.
     */
    public DPoint checkForCollision(DrawNote note) {
        if (note == null) return null;
        int w = (int) Math.ceil(width);
        int h = (int) Math.ceil(height);
        if (w <= 0 || h <= 0) return null;
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = mask.createGraphics();
        g.translate(-x, -y);
        note.draw(g, 1.0f);
        g.dispose();

        int cy = h / 2;
        int cx = w / 2;
        for (int i = 0; i < w; i++) {
            if (hit(mask, i, cy)) return new DPoint(i, cy);
        }
        for (int j = 0; j < h; j++) {
            if (hit(mask, cx, j)) return new DPoint(cx, j);
        }
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if (hit(mask, i, j)) return new DPoint(i, j);
            }
        }
        return null;
    }

    private static boolean hit(BufferedImage mask, int i, int j) {
        return (mask.getRGB(i, j) >>> 24) != 0;
    }
}
