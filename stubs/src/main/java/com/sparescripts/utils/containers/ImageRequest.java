/* Stand-in for com.sparescripts.utils.containers.ImageRequest, an outside utility library that no
   registry serves: what ImageManager is asked to load (file, size, priority, tint, listener). */
package com.sparescripts.utils.containers;

import java.awt.Color;

import com.sparescripts.swing.listeners.ImageLoadListener;

public class ImageRequest {

    private final String path;
    private final int width;
    private final int height;
    private final int priority;
    private final Color tint;
    private final ImageLoadListener listener;

    /**
     * @param path     image file (raster or SVG)
     * @param width    width to scale to, or 0 or less for the image's own
     * @param height   height to scale to, or 0 or less for the image's own
     * @param priority higher requests are served first when loading in the background
     * @param tint     colour given to every visible pixel, or null to keep the image's colours
     * @param listener told when a background load ends, or null
     */
    public ImageRequest(String path, int width, int height, int priority, Color tint, ImageLoadListener listener) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.priority = priority;
        this.tint = tint;
        this.listener = listener;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPriority() {
        return priority;
    }

    public Color getTint() {
        return tint;
    }

    public ImageLoadListener getListener() {
        return listener;
    }
}
