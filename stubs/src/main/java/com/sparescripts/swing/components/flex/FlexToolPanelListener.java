/* Stand-in for com.sparescripts.swing.components.flex.FlexToolPanelListener, an outside Swing
   application framework that no registry serves: told when the tool manager makes, places and
   removes a tool panel. */
package com.sparescripts.swing.components.flex;

public interface FlexToolPanelListener {

    /** A tool panel has been made, before it is placed. */
    void onNewFlexTool(FlexToolPanel tool, Object thread);

    /** A tool panel has been made for key; tabbedPaneLocation is the location it was asked for. */
    void onToolCreated(FlexToolPanel tool, String key, int tabbedPaneLocation);

    /** A tool panel has been removed. */
    void onToolPurged(FlexToolPanel tool, String key);
}
