/* Stand-in for com.sparescripts.draw.utils.DNUtils, an outside drawing library that no registry
   serves: draws notes into images and icons. */
package com.sparescripts.draw.utils;

import com.sparescripts.draw.DrawNote;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class DNUtils {

    /** An icon of width by height with the note drawn on it at its own place and size. */
    public static ImageIcon iconFromDrawNode(DrawNote note, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        note.draw(g, 1f);
        g.dispose();
        return new ImageIcon(img);
    }

    /**
     * An image of width by height with the note scaled to fit inside the margins, keeping its
     * proportions, and centred; null when the note draws nothing.
     */
    public static BufferedImage rasterizeDrawNodeScaleToFit(DrawNote note, int width, int height, int marginX, int marginY) {
        Rectangle2D b = note.getBounds();
        if (b == null || b.getWidth() <= 0 || b.getHeight() <= 0) return null;
        double aw = width - 2.0 * marginX;
        double ah = height - 2.0 * marginY;
        if (aw <= 0 || ah <= 0) return null;
        double s = Math.min(aw / b.getWidth(), ah / b.getHeight());
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.translate(width / 2.0, height / 2.0);
        g.scale(s, s);
        g.translate(-b.getCenterX(), -b.getCenterY());
        note.draw(g, (float) (1 / s));
        g.dispose();
        return img;
    }
}
