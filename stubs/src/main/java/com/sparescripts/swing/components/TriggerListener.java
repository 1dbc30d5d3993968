/* Stand-in for com.sparescripts.swing.components.TriggerListener, an outside Swing widget library that no registry serves:
   told when a widget's edit or choice is confirmed; source is the field or the chosen button. */
package com.sparescripts.swing.components;

public interface TriggerListener {

    void onTriggered(Object source);
}
