/* Stand-in for com.sparescripts.swing.components.flex.viewers.PDFViewer, an outside Swing
   application framework that no registry serves: a module for a PDF file. No library on the
   class path draws PDF pages, so it only says that the file cannot be shown. */
package com.sparescripts.swing.components.flex.viewers;

public class PDFViewer extends FileViewer {

    private static final long serialVersionUID = 1L;

    public PDFViewer(String path) {
        this(fileName(path), null);
    }

    public PDFViewer(String name, byte[] data) {
        super(name);
        showMessage("The PDF document " + name + " cannot be shown here.");
    }
}
