/* Stand-in for com.sparescripts.swing.components.IntegerOnlyTextField, an outside Swing widget library that no registry serves:
   a text field that accepts whole numbers only and tells its DataChangeListener of a changed value. */
package com.sparescripts.swing.components;

public class IntegerOnlyTextField extends NumberFieldBase {

    private static final long serialVersionUID = 1L;

    public IntegerOnlyTextField() {
        super("\\d*");
    }

    /** The number shown; 0 when the field is empty or holds only a sign. */
    public int getValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
