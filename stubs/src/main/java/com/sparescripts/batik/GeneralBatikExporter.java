/* Stand-in for com.sparescripts.batik.GeneralBatikExporter, an outside library that no registry serves:
   a small modal progress dialog that writes page images to a PDF file (OpenPDF) in the background. */
package com.sparescripts.batik;

import com.sparescripts.image.Imageable;
import com.sparescripts.image.PDFExporter;

import org.apache.logging.log4j.LogManager;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneralBatikExporter extends JDialog {
    private boolean result = false;

    public GeneralBatikExporter(JFrame frame, String message, Icon icon) {
        super(frame, true);
        setTitle("Export");
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setPreferredSize(new Dimension(260, bar.getPreferredSize().height));
        panel.add(bar, BorderLayout.CENTER);
        setContentPane(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Writes the images as PDF pages to the file while the dialog shows; true when the file was written.
     * The one caller always asks for the "PDF" format.
     */
    public boolean showDialog(List<BufferedImage> images, String format, String file) {
        new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                List<Imageable> pages = new ArrayList<>();
                for (BufferedImage image : images) pages.add(() -> image);
                return new PDFExporter().export(pages, new File(file));
            }

            @Override
            protected void done() {
                try {
                    result = get();
                } catch (Exception e) {
                    LogManager.getLogger(GeneralBatikExporter.class).error("Export failed", e);
                }
                dispose();
            }
        }.execute();
        setVisible(true);
        return result;
    }
}
