/* Stand-in for com.sparescripts.swing.components.flex.FlexClientHelper, an outside Swing application
   framework that no registry serves: the client's helper that builds a module for a key. */
package com.sparescripts.swing.components.flex;

public abstract class FlexClientHelper {

    /**
     * Returns the module that shows object, or null when there is none.
     */
    public abstract FlexModule buildModule(Object object);
}
