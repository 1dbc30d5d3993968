/* Stand-in for com.sparescripts.utils.ImageFormat, an outside utility library that no registry serves:
   an image file format, its name and the file extensions it is read from. */
package com.sparescripts.utils;

public class ImageFormat {

    public static final ImageFormat PNG = new ImageFormat("PNG", "png");
    public static final ImageFormat JPEG = new ImageFormat("JPEG", "jpg", "jpeg");
    public static final ImageFormat BMP = new ImageFormat("BMP", "bmp");
    public static final ImageFormat WBMP = new ImageFormat("WBMP", "wbmp");
    public static final ImageFormat GIF = new ImageFormat("GIF", "gif");

    private final String name;
    private final String[] extensions;

    public ImageFormat(String name, String... extensions) {
        this.name = name;
        this.extensions = extensions;
    }

    public String getName() {
        return name;
    }

    public String[] getExtensions() {
        return extensions;
    }
}
