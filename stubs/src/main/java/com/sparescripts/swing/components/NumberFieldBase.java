/* Part of the stand-in for the outside Swing widget library com.sparescripts.swing.components, which
   no registry serves: the common base of the number fields, which accept only their number
   pattern (with or without a minus sign) and tell their DataChangeListener of a changed value. */
package com.sparescripts.swing.components;

import java.util.regex.Pattern;

import com.sparescripts.swing.listeners.DataChangeListener;

abstract class NumberFieldBase extends ConfirmTextField {

    private static final long serialVersionUID = 1L;

    private final Pattern signed;
    private final Pattern unsigned;
    private boolean allowNegative = true;
    private DataChangeListener dataChangeListener = null;

    /** number is the pattern of the text without a sign. */
    NumberFieldBase(String number) {
        signed = Pattern.compile("-?" + number);
        unsigned = Pattern.compile(number);
    }

    public void setAllowNegative(boolean allow) {
        this.allowNegative = allow;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    @Override
    Pattern getAcceptPattern() {
        return allowNegative ? signed : unsigned;
    }

    @Override
    void fireChanged() {
        if (dataChangeListener != null) dataChangeListener.onDataChanged(this);
    }
}
