/* Stand-in for com.sparescripts.image.ImageableEntry, an outside library that no registry serves:
   a named image held in memory, e.g. one item of an export list. */
package com.sparescripts.image;

import java.awt.image.BufferedImage;

public class ImageableEntry implements Imageable {
    private final String name;
    private BufferedImage image;

    public ImageableEntry(String name, BufferedImage image) {
        this.name = name;
        this.image = image;
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /** Drops the image so its memory can be freed. */
    public void clearImage() {
        image = null;
    }

    @Override
    public String toString() {
        return name;
    }
}
