/* Stand-in for com.sparescripts.swing.components.flex.FlexTransferHandler, an outside Swing
   application framework that no registry serves: a TransferHandler that is told when a drag of
   the application's own starts and ends. Nothing in this program asks for that state, so it is
   not kept. */
package com.sparescripts.swing.components.flex;

import javax.swing.TransferHandler;

public class FlexTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    protected void notifyGlobalDND(boolean active) {
    }
}
