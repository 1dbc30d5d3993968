/* Stand-in for com.sparescripts.swing.components.flex.FlexTabbedPane, an outside Swing application
   framework that no registry serves: a tabbed pane of FlexPanels at one location of the client. */
package com.sparescripts.swing.components.flex;

import javax.swing.JTabbedPane;

public class FlexTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    private final int location;

    public FlexTabbedPane(int location) {
        super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        this.location = location;
    }

    /**
     * The client location (FlexClient.LOCATION_*) this pane belongs to.
     */
    public int getFlexLocation() {
        return location;
    }
}
