/* Stand-in for com.sparescripts.swing.components.printing.PrintableInterface, an outside Swing widget library that no registry serves:
   something SSPrintDialog can print: a number of pages, each drawn at its own size and scaled by the
   dialog onto the paper. A component (e.g. a module panel) prints its own painting as one page unless
   it says otherwise. */
package com.sparescripts.swing.components.printing;

import java.awt.Component;
import java.awt.Graphics2D;

public interface PrintableInterface {

    /** Whether it can be printed now; not unless it says so. */
    default boolean printingEnable() {
        return false;
    }

    /** The name shown in the print dialog. */
    default String getPrintableName() {
        return toString();
    }

    /** Width of a page in its own units (pixels). */
    default int getPrintableWidth() {
        return this instanceof Component ? ((Component) this).getWidth() : 0;
    }

    /** Height of a page in its own units (pixels). */
    default int getPrintableHeight() {
        return this instanceof Component ? ((Component) this).getHeight() : 0;
    }

    default int getPrintablePageCount() {
        return 1;
    }

    /**
     * Draws page pageIndex with its top left corner at 0,0 and the size getPrintableWidth x
     * getPrintableHeight.
     */
    default void printPage(Graphics2D g, int pageIndex) {
        if (this instanceof Component) ((Component) this).printAll(g);
    }
}
