/* Stand-in for com.sparescripts.swing.components.flex.Command, an outside Swing application
   framework that no registry serves: a command handed to a CommandInterface. The program only
   passes it on and prints it, so it carries nothing here. */
package com.sparescripts.swing.components.flex;

public class Command {
}
