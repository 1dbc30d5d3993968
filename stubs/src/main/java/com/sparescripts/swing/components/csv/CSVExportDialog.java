/* Stand-in for com.sparescripts.swing.components.csv.CSVExportDialog, an outside Swing widget library that no registry serves:
   the progress dialog of GeneralExportDialog, writing the text of a CSVExport to a file in UTF-8. */
package com.sparescripts.swing.components.csv;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;

import com.sparescripts.swing.components.dialogs.exporters.GeneralExportDialog;

public class CSVExportDialog extends GeneralExportDialog {

    private static final long serialVersionUID = 1L;

    private char delim = ',';

    public CSVExportDialog(Frame owner) {
        this(owner, "Exporting csv...");
    }

    public CSVExportDialog(Frame owner, String title) {
        super(owner, title, null);
    }

    public void setDelim(char delim) {
        this.delim = delim;
    }

    /**
     * Writes the text of data to file and blocks until done; true when the file was written.
     */
    public boolean showDialog(CSVExport data, String file) {
        return showDialog(data.getCSVText(delim).getBytes(StandardCharsets.UTF_8), file);
    }
}
