/* Stand-in for com.sparescripts.swing.components.NumberOnlyTextField, an outside Swing widget library that no registry serves:
   a text field that accepts decimal numbers only and tells its DataChangeListener of a changed value. */
package com.sparescripts.swing.components;

import java.util.regex.Pattern;

import com.sparescripts.swing.listeners.DataChangeListener;

public class NumberOnlyTextField extends ConfirmTextField {

    private static final long serialVersionUID = 1L;

    private static final Pattern SIGNED = Pattern.compile("-?\\d*([.,]\\d*)?");
    private static final Pattern UNSIGNED = Pattern.compile("\\d*([.,]\\d*)?");

    private boolean allowNegative = true;
    private DataChangeListener dataChangeListener = null;

    public NumberOnlyTextField() {
        super();
    }

    public void setAllowNegative(boolean allow) {
        this.allowNegative = allow;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    /** The number shown; 0 when the field is empty or holds only a sign or a point. */
    public float getValue() {
        try {
            return Float.parseFloat(getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    Pattern getAcceptPattern() {
        return allowNegative ? SIGNED : UNSIGNED;
    }

    @Override
    void fireChanged() {
        if (dataChangeListener != null) dataChangeListener.onDataChanged(this);
    }
}
