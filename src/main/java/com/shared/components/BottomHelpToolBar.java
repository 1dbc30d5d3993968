/*
 * The fixed tool bar along the bottom of the main window, kept for help text.
 */
package com.shared.components;

import javax.swing.JToolBar;

public class BottomHelpToolBar extends JToolBar {

    public BottomHelpToolBar() {
        setFloatable(false);
    }
}
