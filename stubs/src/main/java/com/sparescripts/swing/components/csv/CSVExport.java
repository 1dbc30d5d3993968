/* Stand-in for com.sparescripts.swing.components.csv.CSVExport, an outside Swing widget library that no registry serves:
   a source of delimited text: the whole table, header first, with the given delimiter and its own quoting. */
package com.sparescripts.swing.components.csv;

public interface CSVExport {

    String getCSVText(char delimiter);
}
