/* Stand-in for com.sparescripts.swing.components.NumberOnlyTextField, an outside Swing widget library that no registry serves:
   a text field that accepts decimal numbers only and tells its DataChangeListener of a changed value. */
package com.sparescripts.swing.components;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class NumberOnlyTextField extends NumberFieldBase {

    private static final long serialVersionUID = 1L;

    /** Accepts digits with the separators of the default locale (as String.format and DecimalFormat write them) or a point. */
    public NumberOnlyTextField() {
        super("[\\d.,\\" + DecimalFormatSymbols.getInstance().getGroupingSeparator()
                + "\\" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "]*");
    }

    /**
     * The number shown, read in the default locale's format (so "1,189.5" and, in a German
     * locale, "1.189,5" are both 1189.5); 0 when the field holds no number.
     */
    public float getValue() {
        String text = getText().trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getInstance().parse(text, pos);
        return n == null ? 0f : n.floatValue();
    }
}
