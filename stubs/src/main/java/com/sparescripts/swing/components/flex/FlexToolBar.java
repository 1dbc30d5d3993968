/* Stand-in for com.sparescripts.swing.components.flex.FlexToolBar, an outside Swing application
   framework that no registry serves: a tool bar placed in one of the client's tool bar rows. */
package com.sparescripts.swing.components.flex;

import javax.swing.JToolBar;

public class FlexToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    public FlexToolBar() {
        super();
        setFloatable(false);
    }
}
