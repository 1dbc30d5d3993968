/* Stand-in for com.sparescripts.swing.components.NSButtonGroup, an outside Swing widget library that no registry serves:
   a button group in which at most one button is selected and clicking the selected one releases it, so none may be. */
package com.sparescripts.swing.components;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class NSButtonGroup extends ButtonGroup {

    private static final long serialVersionUID = 1L;

    @Override
    public void setSelected(ButtonModel model, boolean selected) {
        if (!selected && model != null && model == getSelection()) {
            clearSelection();
        } else {
            super.setSelected(model, selected);
        }
    }
}
