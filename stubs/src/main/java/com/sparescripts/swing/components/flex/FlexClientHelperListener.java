/* Stand-in for com.sparescripts.swing.components.flex.FlexClientHelperListener, an outside Swing
   application framework that no registry serves: marks the client a FlexClientHelper works for. */
package com.sparescripts.swing.components.flex;

public interface FlexClientHelperListener {
}
