/* Stand-in for com.sparescripts.swing.listeners.DataChangeListener, an outside Swing widget library that no registry serves:
   told when the value of a number field changed; source is the field. */
package com.sparescripts.swing.listeners;

public interface DataChangeListener {

    void onDataChanged(Object source);
}
