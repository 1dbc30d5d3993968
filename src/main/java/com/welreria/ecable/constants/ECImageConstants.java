/*
 * The image formats the program reads from files and project archives.
 */
package com.welreria.ecable.constants;

import com.sparescripts.utils.ImageFormat;

public class ECImageConstants {

    public static final ImageFormat[] formats = {ImageFormat.JPEG, ImageFormat.PNG, ImageFormat.BMP,
            ImageFormat.WBMP, ImageFormat.GIF};

    /**
     * True when a format lists the extension, ignoring case.
     */
    public static boolean acceptedFormat(String ext) {
        if (ext == null) {
            return false;
        }
        for (ImageFormat format : formats) {
            for (String formatExt : format.getExtensions()) {
                if (formatExt.equalsIgnoreCase(ext)) {
                    return true;
                }
            }
        }
        return false;
    }
}
