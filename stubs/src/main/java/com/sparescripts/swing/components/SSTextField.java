/* Stand-in for com.sparescripts.swing.components.SSTextField, an outside Swing widget library that no registry serves:
   a text field that shows a grey hint while it is empty (the FlatLaf placeholder). */
package com.sparescripts.swing.components;

import javax.swing.JTextField;

public class SSTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public void setTextHint(String hint) {
        putClientProperty("JTextField.placeholderText", hint);
        repaint();
    }
}
