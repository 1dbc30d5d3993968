/* Stand-in for com.sparescripts.imageloader.SVGImageLoader, an outside library that no registry serves:
   renders SVG bytes to an image with jsvg and hands it to an ImageLoadListener, on a thread of its own
   when asked (the result then arrives on the Swing event thread). */
package com.sparescripts.imageloader;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.geometry.size.FloatSize;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.sparescripts.swing.listeners.ImageLoadListener;

import javax.swing.SwingUtilities;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.apache.logging.log4j.LogManager;

public class SVGImageLoader {
    /** The image is rendered at this many pixels per SVG unit, */
    private static final float SCALE = 4.0F;
    /** but with no side longer than this. */
    private static final int MAX_SIDE = 4096;

    private final byte[] data;
    private ImageLoadListener listener = null;
    private boolean runOnThread = false;

    public SVGImageLoader(byte[] data) {
        this.data = data;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void setRunOnThread(boolean runOnThread) {
        this.runOnThread = runOnThread;
    }

    public void loadImage() {
        if (runOnThread) {
            Thread t = new Thread(() -> {
                BufferedImage image = render();
                SwingUtilities.invokeLater(() -> deliver(image));
            }, "SVG image loader");
            t.setDaemon(true);
            t.start();
        } else {
            deliver(render());
        }
    }

    private void deliver(BufferedImage image) {
        if (image == null) listener.onImageLoadFailed();
        else listener.onImageLoadCompleted(image);
    }

    private BufferedImage render() {
        try {
            SVGDocument doc = new SVGLoader().load(new ByteArrayInputStream(data));
            if (doc == null) return null;
            FloatSize size = doc.size();
            float scale = Math.min(SCALE, MAX_SIDE / Math.max(1.0F, Math.max(size.width, size.height)));
            int w = Math.max(1, Math.round(size.width * scale));
            int h = Math.max(1, Math.round(size.height * scale));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.scale(scale, scale);
            doc.render(null, g);
            g.dispose();
            return image;
        } catch (RuntimeException e) {
            LogManager.getLogger(SVGImageLoader.class).warn("Could not load SVG image", e);
            return null;
        }
    }
}
