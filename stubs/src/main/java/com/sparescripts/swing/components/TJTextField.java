/* Stand-in for com.sparescripts.swing.components.TJTextField, an outside Swing widget library that no registry serves:
   a text field that tells its TriggerListener when an edit is confirmed with Enter or by leaving the field. */
package com.sparescripts.swing.components;

public class TJTextField extends ConfirmTextField {

    private static final long serialVersionUID = 1L;

    private TriggerListener triggerListener = null;

    public TJTextField() {
        super();
        setActiveOnlyOnTrigger(true);
    }

    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    @Override
    void fireChanged() {
        if (triggerListener != null) triggerListener.onTriggered(this);
    }
}
