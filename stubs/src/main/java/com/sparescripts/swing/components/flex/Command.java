/* Stand-in for com.sparescripts.swing.components.flex.Command, an outside Swing application
   framework that no registry serves: a command number with its data bundle and sender. */
package com.sparescripts.swing.components.flex;

import com.sparescripts.utils.Bundle;

public class Command {

    private final int cmd;
    private final Bundle bundle;
    private final Object sender;

    public Command(int cmd, Bundle bundle, Object sender) {
        this.cmd = cmd;
        this.bundle = bundle;
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "Command " + cmd + " (0x" + Integer.toHexString(cmd) + ") from " + sender + ": " + bundle;
    }
}
