/* Stand-in for com.sparescripts.swing.components.flex.FlexTransferHandler, an outside Swing
   application framework that no registry serves: a TransferHandler that tells the application
   when a drag of its own starts and ends. */
package com.sparescripts.swing.components.flex;

import javax.swing.TransferHandler;

public class FlexTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private static volatile boolean globalDND = false;

    /**
     * Records whether a drag started inside the application is in progress.
     */
    protected void notifyGlobalDND(boolean active) {
        globalDND = active;
    }

    public static boolean isGlobalDND() {
        return globalDND;
    }
}
