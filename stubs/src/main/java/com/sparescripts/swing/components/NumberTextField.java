/* Stand-in for com.sparescripts.swing.components.NumberTextField, an outside Swing widget library that no registry serves:
   a text field into which only a decimal number (with a point) can be typed. */
package com.sparescripts.swing.components;

import java.util.regex.Pattern;

public class NumberTextField extends ConfirmTextField {

    private static final long serialVersionUID = 1L;

    private static final Pattern NUMBER = Pattern.compile("-?\\d*(\\.\\d*)?");

    @Override
    Pattern getAcceptPattern() {
        return NUMBER;
    }

    @Override
    void fireChanged() {
    }
}
