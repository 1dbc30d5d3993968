/* Stand-in for com.sparescripts.utils.FontUtils, an outside utility library that no registry serves:
   font helpers. */
package com.sparescripts.utils;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

public class FontUtils {

    /** True when a font family of that name is installed. */
    public static boolean isValidFontFamily(String name) {
        if (name == null)
            return false;
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return Arrays.asList(families).contains(name);
    }
}
