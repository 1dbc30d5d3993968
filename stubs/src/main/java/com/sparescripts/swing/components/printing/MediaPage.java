/* Stand-in for com.sparescripts.swing.components.printing.MediaPage, an outside Swing widget library that no registry serves:
   a named paper size (javax.print MediaSize); a page without a size stands for a custom one. */
package com.sparescripts.swing.components.printing;

import javax.print.attribute.standard.MediaSize;

public class MediaPage {

    private final String name;
    private final MediaSize mediaSize;

    public MediaPage(String name, MediaSize mediaSize) {
        this.name = name;
        this.mediaSize = mediaSize;
    }

    /** The short name, e.g. "A3" or "ANSI B", under which the page is saved. */
    public String getName() {
        return name;
    }

    /** The short name, as saved in the settings. */
    public String getSortName() {
        return name;
    }

    public MediaSize getMediaSize() {
        return mediaSize;
    }

    /** ISO sizes are given in millimetres, ANSI sizes in inches. */
    public boolean isInMM() {
        return mediaSize != null && !name.startsWith("ANSI");
    }

    @Override
    public String toString() {
        if (mediaSize == null) return name;
        if (isInMM()) {
            float[] s = mediaSize.getSize(MediaSize.MM);
            return name + " (" + Math.round(s[0]) + " x " + Math.round(s[1]) + " mm)";
        }
        float[] s = mediaSize.getSize(MediaSize.INCH);
        return name + " (" + fmt(s[0]) + " x " + fmt(s[1]) + " in)";
    }

    private static String fmt(float f) {
        return f == Math.round(f) ? Integer.toString(Math.round(f)) : Float.toString(f);
    }
}
