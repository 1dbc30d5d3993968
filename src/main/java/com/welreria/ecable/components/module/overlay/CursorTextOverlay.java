/*
 * A DNText preset to red at font size 8.
 */
package com.welreria.ecable.components.module.overlay;

import com.sparescripts.draw.DNText;

import java.awt.Color;

public class CursorTextOverlay extends DNText
{
 public CursorTextOverlay() {super();this.setColor(Color.RED);setFontSize(8f);}
}
