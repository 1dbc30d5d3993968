/* Stand-in for com.sparescripts.image.Imageable, an outside library that no registry serves:
   an item that hands over an image of itself, e.g. for export. */
package com.sparescripts.image;

import java.awt.image.BufferedImage;

public interface Imageable {
    BufferedImage getImage();
}
