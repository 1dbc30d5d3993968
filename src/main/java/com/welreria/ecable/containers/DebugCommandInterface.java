/*
 * Provides one shared CommandInterface that prints each command it receives to standard output and
 * returns no Bundle.
 */
package com.welreria.ecable.containers;

import com.sparescripts.swing.components.flex.Command;
import com.sparescripts.swing.components.flex.CommandInterface;
import com.sparescripts.utils.Bundle;

public class DebugCommandInterface implements CommandInterface
{
    public static DebugCommandInterface getInstance(){
        return DebugCommandInterfaceInstance.INSTANCE;
    }

    /**
     * Holder class: the JVM initialises this nested class once, when getInstance first reads
     * INSTANCE, so the singleton is created lazily.
     */
    private static class DebugCommandInterfaceInstance
    {
        private static final DebugCommandInterface INSTANCE =  new DebugCommandInterface();
    }

    public Bundle sendCmd(Command cmd)
    {

        System.out.println("Debug ci: "+cmd.toString());
        return null;
    }
}
