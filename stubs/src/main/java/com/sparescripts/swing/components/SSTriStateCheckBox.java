/* Stand-in for com.sparescripts.swing.components.SSTriStateCheckBox, an outside Swing widget library that no registry serves:
   a check box with the states 0 (clear), 1 (ticked) and 2 (mixed, drawn as FlatLaf's indeterminate box). */
package com.sparescripts.swing.components;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class SSTriStateCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    private int state = 0;
    private boolean triStateSelection = true;
    private boolean adjusting = false;

    public SSTriStateCheckBox(String text) {
        super(text);
        setModel(new JToggleButton.ToggleButtonModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setSelected(boolean b) {
                if (adjusting) {
                    super.setSelected(b);
                    return;
                }
                // A click: with tri-state selection 0 -> 1 -> 2 -> 0, otherwise ticked <-> clear
                // (a mixed box becomes ticked).
                if (triStateSelection) {
                    setState((state + 1) % 3);
                } else {
                    setState(state == 1 ? 0 : 1);
                }
            }
        });
    }

    /** With false a click only ticks or clears the box; state 2 can still be set by code. */
    public void enableTriStateSelection(boolean enable) {
        this.triStateSelection = enable;
    }

    public void setState(int state) {
        this.state = state;
        adjusting = true;
        getModel().setSelected(state != 0);
        adjusting = false;
        putClientProperty("JButton.selectedState", state == 2 ? "indeterminate" : null);
        repaint();
    }

    public int getState() {
        return state;
    }

    @Override
    public void setSelected(boolean b) {
        setState(b ? 1 : 0);
    }
}
