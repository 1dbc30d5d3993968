/* Stand-in for com.sparescripts.swing.components.csv.CSVExportDialog, an outside Swing widget library that no registry serves:
   a small modal progress dialog that writes the text of a CSVExport to a file in UTF-8, in the background. */
package com.sparescripts.swing.components.csv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class CSVExportDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private char delim = ',';
    private boolean success = false;

    public CSVExportDialog(Frame owner) {
        this(owner, "Exporting csv...");
    }

    public CSVExportDialog(Frame owner, String title) {
        super(owner, title, true);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        getContentPane().add(bar, BorderLayout.CENTER);
        setPreferredSize(new Dimension(300, 90));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setDelim(char delim) {
        this.delim = delim;
    }

    /**
     * Writes data to file and blocks until done; true when the file was written.
     */
    public boolean showDialog(final CSVExport data, final String file) {
        success = false;
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            private Exception error = null;

            @Override
            protected Void doInBackground() {
                try {
                    // The text is built on the event thread, since it reads the source's tables.
                    final String[] text = new String[1];
                    javax.swing.SwingUtilities.invokeAndWait(() -> text[0] = data.getCSVText(delim));
                    Files.write(Paths.get(file), text[0].getBytes(StandardCharsets.UTF_8));
                    success = true;
                } catch (Exception e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void done() {
                setVisible(false);
                if (error != null) {
                    JOptionPane.showMessageDialog(getOwner(), "Export failed: " + error.getMessage(), getTitle(),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        worker.execute();
        setVisible(true);
        return success;
    }
}
