/* Stand-in for com.sparescripts.swing.components.flex.viewers.ImageViewer, an outside Swing
   application framework that no registry serves: a module that shows an image file (read with
   ImageIO) at its own size. */
package com.sparescripts.swing.components.flex.viewers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageViewer extends FileViewer {

    private static final long serialVersionUID = 1L;

    public ImageViewer(String path) {
        this(fileName(path), readFile(path));
    }

    public ImageViewer(String name, byte[] data) {
        super(name);
        BufferedImage image = null;
        if (data != null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (IOException e) {
                // shown as unreadable below
            }
        }
        if (image == null)
            showMessage("The image " + name + " cannot be read.");
        else
            showView(new JLabel(new ImageIcon(image)));
    }
}
