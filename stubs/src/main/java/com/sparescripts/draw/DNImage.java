/* Stand-in for com.sparescripts.draw.DNImage, an outside drawing library that no registry serves:
   an image drawn into its box (stretched to it when scaling is on, else at its own size). Until an
   image is there the box is filled with the loading colour, if one is set. It also takes the result
   of a background image load and passes it on to its own load listener. */
package com.sparescripts.draw;

import com.sparescripts.swing.listeners.ImageLoadListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DNImage extends DNPrimitive implements ImageLoadListener {

    private BufferedImage image = null;
    private boolean scaling = false;
    private Color loadingColor = null;
    private ImageLoadListener imageLoadListener = null;

    public BufferedImage getImage() {
        return image;
    }

    /** Shows the image; without scaling the box takes the image's size. */
    public void setImage(BufferedImage image) {
        this.image = image;
        if (image != null && !scaling) bbox.set(image.getWidth(), image.getHeight());
    }

    public void enableScaling(boolean enable) {
        this.scaling = enable;
    }

    public void setLoadingColor(Color color) {
        this.loadingColor = color;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    /** Result of a background load: shows the image and tells the load listener. */
    @Override
    public void onImageLoadCompleted(BufferedImage image) {
        if (image != null) setImage(image);
        if (imageLoadListener != null) imageLoadListener.onImageLoadCompleted(image);
    }

    @Override
    public void onImageLoadFailed() {
        if (imageLoadListener != null) imageLoadListener.onImageLoadFailed();
    }

    /** The image box, used for bounds and the selection outline. */
    @Override
    protected java.awt.Shape getShape() {
        return new Rectangle2D.Float(0, 0, bbox.width, bbox.height);
    }

    @Override
    protected void drawShape(Graphics2D g) {
        if (image == null) {
            if (loadingColor != null) {
                g.setColor(loadingColor);
                g.fill(new Rectangle2D.Float(0, 0, bbox.width, bbox.height));
            }
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (scaling) {
            g.drawImage(image, java.awt.geom.AffineTransform.getScaleInstance(
                    bbox.width / image.getWidth(), bbox.height / image.getHeight()), null);
        } else {
            g.drawImage(image, 0, 0, null);
        }
    }
}
