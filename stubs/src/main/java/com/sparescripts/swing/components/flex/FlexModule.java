/* Stand-in for com.sparescripts.swing.components.flex.FlexModule, an outside Swing application
   framework that no registry serves: a document shown as a tab in the centre of the client (a
   diagram canvas or a file viewer). It takes the commands meant for it and can be printed. */
package com.sparescripts.swing.components.flex;

import java.awt.BorderLayout;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.swing.components.printing.PrintableInterface;
import com.sparescripts.utils.Bundle;

public abstract class FlexModule extends FlexPanel implements PrintableInterface {

    private static final long serialVersionUID = 1L;

    public FlexModule() {
        super();
        add(mainView, BorderLayout.CENTER);
        setFocusable(true);
    }

    /**
     * Handles a command meant for this module; returns its answer or null.
     */
    public Bundle parseCmd(int cmd, Bundle data) {
        return null;
    }

    /**
     * Redraws the module after its data changed.
     */
    public void refresh() {
        repaint();
    }

    /**
     * One step of the client's main loop; dt is the time since the last step in seconds.
     */
    public void animLoop(double dt) {
    }

    public BaseXDO toXDO() {
        return null;
    }
}
