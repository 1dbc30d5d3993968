/* Stand-in for com.sparescripts.swing.components.flex.FlexModuleListener, an outside Swing
   application framework that no registry serves: told when the module manager takes in and
   removes a module. */
package com.sparescripts.swing.components.flex;

public interface FlexModuleListener {

    void onNewFlexModule(FlexModule module, Object thread);

    void onModuleAdded(FlexModule module, Object thread);

    void onModulePurged(FlexModule module, Object thread);
}
