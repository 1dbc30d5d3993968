/* Stand-in for com.sparescripts.batik.GeneralBatikExporter, an outside library that no registry serves:
   a small modal progress dialog that writes page images to a file in the background, as PDF pages
   (OpenPDF) or as one SVG document with the pages one below the other (Batik SVGGraphics2D). */
package com.sparescripts.batik;

import com.sparescripts.image.Imageable;
import com.sparescripts.image.PDFExporter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;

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
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeneralBatikExporter extends JDialog {
    private boolean result = false;
    private boolean finished = false;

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
     * Writes the images in the format ("PDF" or "SVG") to the file while the dialog shows; true when the
     * file was written.
     */
    public boolean showDialog(List<BufferedImage> images, String format, String file) {
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                return export(images, format, new File(file));
            }

            @Override
            protected void done() {
                try {
                    result = get();
                } catch (Exception e) {
                    LogManager.getLogger(GeneralBatikExporter.class).error("Export failed", e);
                    result = false;
                }
                finished = true;
                dispose();
            }
        };
        worker.execute();
        if (!finished) setVisible(true);
        return result;
    }

    private static boolean export(List<BufferedImage> images, String format, File file) {
        if (images == null || images.isEmpty()) return false;
        if ("SVG".equalsIgnoreCase(format)) return exportSVG(images, file);
        List<Imageable> pages = new ArrayList<>();
        for (BufferedImage image : images) pages.add(() -> image);
        return new PDFExporter().export(pages, file);
    }

    private static boolean exportSVG(List<BufferedImage> images, File file) {
        Document doc = GenericDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg", "svg", null);
        SVGGraphics2D g = new SVGGraphics2D(doc);
        int width = 0;
        int y = 0;
        for (BufferedImage image : images) {
            g.drawImage(image, 0, y, null);
            y += image.getHeight();
            width = Math.max(width, image.getWidth());
        }
        g.setSVGCanvasSize(new Dimension(width, y));
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            g.stream(out, true);
            return true;
        } catch (Exception e) {
            LogManager.getLogger(GeneralBatikExporter.class).error("SVG export failed", e);
            return false;
        } finally {
            g.dispose();
        }
    }
}
