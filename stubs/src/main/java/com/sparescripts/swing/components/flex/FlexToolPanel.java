/* Stand-in for com.sparescripts.swing.components.flex.FlexToolPanel, an outside Swing application
   framework that no registry serves: a side panel (explorer, search, properties) that the client's
   tool manager makes by key. Its content (mainView) sits in a scroll pane. */
package com.sparescripts.swing.components.flex;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public abstract class FlexToolPanel extends FlexPanel {

    private static final long serialVersionUID = 1L;

    protected JScrollPane scrollPane = new JScrollPane(mainView);

    public FlexToolPanel() {
        super();
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
    }
}
