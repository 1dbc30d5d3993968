/* Stand-in for com.sparescripts.swing.listeners.ImageLoadListener, an outside Swing widget library that no registry serves:
   told when an image loaded in the background is ready (null when it could not be loaded). */
package com.sparescripts.swing.listeners;

import java.awt.image.BufferedImage;

public interface ImageLoadListener {

    void onImageLoadCompleted(BufferedImage image);

    /** A failed load is reported as a completed load without an image. */
    default void onImageLoadFailed() {
        onImageLoadCompleted(null);
    }
}
