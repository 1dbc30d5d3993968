/*
 * Shared color constants: a green mark color, an accent blue, and that same blue at about 30%
 * opacity (alpha 76 of 255).
 */
package com.welreria.ecable.resources;

import java.awt.Color;

public class Colors {

    public static final Color MARK_GREEN_COLOR = Color.decode("#1AE312");
    public static final Color ACCENT_COLOR = new Color(0, 183, 237);
    public static final Color ACCENT_COLOR_30 = new Color(ACCENT_COLOR.getRed(), ACCENT_COLOR.getGreen(), ACCENT_COLOR.getBlue(), 76);
}
