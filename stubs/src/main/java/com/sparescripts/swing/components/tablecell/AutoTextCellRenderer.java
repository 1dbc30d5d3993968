/* Stand-in for com.sparescripts.swing.components.tablecell.AutoTextCellRenderer, an outside Swing widget library that no registry serves:
   a table cell renderer. The program only declares a field of this type and never makes one, so
   it adds nothing to the default renderer. */
package com.sparescripts.swing.components.tablecell;

import javax.swing.table.DefaultTableCellRenderer;

public class AutoTextCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
}
