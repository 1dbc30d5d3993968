/* Stand-in for com.sparescripts.swing.components.dialogs.exporters.GeneralExportDialog, an outside Swing widget library that no registry serves:
   a small modal progress dialog that writes prepared bytes to a file in the background. */
package com.sparescripts.swing.components.dialogs.exporters;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class GeneralExportDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private boolean success = false;

    /** The program passes no icon, so none is shown. */
    public GeneralExportDialog(Frame owner, String title, Icon icon) {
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

    /**
     * Writes bytes to file and blocks until done; true when the file was written.
     */
    public boolean showDialog(final byte[] bytes, final String file) {
        success = false;
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            private Exception error = null;

            @Override
            protected Void doInBackground() {
                try {
                    Files.write(Paths.get(file), bytes);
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
