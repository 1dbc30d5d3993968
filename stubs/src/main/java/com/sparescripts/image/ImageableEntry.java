/* Stand-in for com.sparescripts.image.ImageableEntry, an outside library that no registry serves:
   an image held in memory, e.g. one item of an export list. The program never creates one; it only
   drops the image of export items that are one. */
package com.sparescripts.image;

import java.awt.image.BufferedImage;

public class ImageableEntry implements Imageable {
    private BufferedImage image;

    @Override
    public BufferedImage getImage() {
        return image;
    }

    /** Drops the image so its memory can be freed. */
    public void clearImage() {
        image = null;
    }
}
