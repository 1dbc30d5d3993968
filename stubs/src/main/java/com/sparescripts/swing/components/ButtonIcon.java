/* Stand-in for com.sparescripts.swing.components.ButtonIcon, an outside Swing widget library that no registry serves:
   a small flat button that shows only its icon. */
package com.sparescripts.swing.components;

import java.awt.Insets;

import javax.swing.JButton;

public class ButtonIcon extends JButton {

    private static final long serialVersionUID = 1L;

    public ButtonIcon() {
        super();
        putClientProperty("JButton.buttonType", "toolBarButton");
        setFocusable(false);
        setMargin(new Insets(1, 1, 1, 1));
    }
}
