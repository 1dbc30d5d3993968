/* Stand-in for com.sparescripts.utils.ResourceGenerator, an outside utility library that no registry serves:
   builds mouse cursors from images on the class path or in memory, optionally marked with a short
   text such as "+" or "-". A missing image gives null (the default cursor). */
package com.sparescripts.utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ResourceGenerator {

    public static Cursor getCursorFromJar(String name, String text, boolean bestSize) {
        return getCursorFromJar(name, text, Color.BLACK, 0, 0, -1, -1, bestSize);
    }

    public static Cursor getCursorFromJar(String name, String text, int x, int y, int hotspotX, int hotspotY,
            boolean bestSize) {
        return getCursorFromJar(name, text, Color.BLACK, x, y, hotspotX, hotspotY, bestSize);
    }

    /** A cursor from an image on the class path; null when the image is missing or unreadable. */
    public static Cursor getCursorFromJar(String name, String text, Color textColor, int x, int y, int hotspotX,
            int hotspotY, boolean bestSize) {
        URL url = ClassLoader.getSystemResource(name);
        if (url == null)
            return null;
        BufferedImage image;
        try {
            image = ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
        return createCursor(image, name, text, textColor, x, y, hotspotX, hotspotY, bestSize);
    }

    /**
     * A cursor named cursorName showing the image drawn at (x, y), with the text (if any) drawn in
     * its lower right corner in textColor (black when null). A hotspot coordinate below 0 means 0.
     * With bestSize the picture is placed on the cursor size the platform prefers. Null without an
     * image or where the platform has no custom cursors.
     */
    public static Cursor createCursor(BufferedImage image, String cursorName, String text, Color textColor, int x, int y,
            int hotspotX, int hotspotY, boolean bestSize) {
        if (image == null)
            return null;
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            int w = x + image.getWidth();
            int h = y + image.getHeight();
            if (bestSize) {
                Dimension best = toolkit.getBestCursorSize(w, h);
                if (best.width > 0 && best.height > 0) {
                    w = best.width;
                    h = best.height;
                }
            }
            BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = canvas.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.drawImage(image, x, y, null);
            if (text != null && !text.isEmpty()) {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 10));
                g.setColor(textColor != null ? textColor : Color.BLACK);
                FontMetrics fm = g.getFontMetrics();
                int tx = Math.min(w, x + image.getWidth()) - fm.stringWidth(text);
                int ty = Math.min(h, y + image.getHeight()) - fm.getDescent();
                g.drawString(text, tx, ty);
            }
            g.dispose();
            Point hotspot = new Point(Math.max(0, Math.min(w - 1, hotspotX)), Math.max(0, Math.min(h - 1, hotspotY)));
            return toolkit.createCustomCursor(canvas, hotspot, cursorName);
        } catch (HeadlessException e) {
            return null;
        }
    }
}
