/* Stand-in for com.sparescripts.utils.functions.GlobalDisableOverwriteMode, an outside utility library
   that no registry serves: switches formatted text fields from overwrite to insert typing, for
   every such field that gets the focus. */
package com.sparescripts.utils.functions;

import java.awt.KeyboardFocusManager;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

public class GlobalDisableOverwriteMode {

    private static boolean initialized = false;

    public static synchronized void initialize() {
        if (initialized)
            return;
        initialized = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", evt -> {
            if (evt.getNewValue() instanceof JFormattedTextField) {
                JFormattedTextField.AbstractFormatter formatter = ((JFormattedTextField) evt.getNewValue()).getFormatter();
                if (formatter instanceof DefaultFormatter)
                    ((DefaultFormatter) formatter).setOverwriteMode(false);
            }
        });
    }
}
