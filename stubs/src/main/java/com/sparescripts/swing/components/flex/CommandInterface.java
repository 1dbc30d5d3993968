/* Stand-in for com.sparescripts.swing.components.flex.CommandInterface, an outside Swing application
   framework that no registry serves: something that receives commands. */
package com.sparescripts.swing.components.flex;

import com.sparescripts.utils.Bundle;

public interface CommandInterface {

    Bundle sendCmd(Command cmd);
}
