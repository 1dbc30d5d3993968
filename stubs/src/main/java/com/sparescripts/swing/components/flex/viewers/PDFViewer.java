/* Stand-in for com.sparescripts.swing.components.flex.viewers.PDFViewer, an outside Swing
   application framework that no registry serves: a module that shows the pages of a PDF file one
   below the other, drawn with Apache PDFBox. */
package com.sparescripts.swing.components.flex.viewers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFViewer extends FileViewer {

    private static final long serialVersionUID = 1L;

    /** Pages are drawn at 96 dots per inch, the screen size of a page. */
    private static final float DPI = 96f;

    public PDFViewer(String path) {
        this(fileName(path), readFile(path));
    }

    public PDFViewer(String name, byte[] data) {
        super(name);
        JPanel pages = null;
        if (data != null) {
            try (PDDocument document = Loader.loadPDF(data)) {
                PDFRenderer renderer = new PDFRenderer(document);
                pages = new JPanel();
                pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
                pages.setBackground(Color.GRAY);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, DPI);
                    JLabel page = new JLabel(new ImageIcon(image));
                    page.setAlignmentX(CENTER_ALIGNMENT);
                    page.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.GRAY));
                    pages.add(page);
                }
            } catch (IOException e) {
                pages = null;
            }
        }
        if (pages == null)
            showMessage("The PDF document " + name + " cannot be read.");
        else
            showView(pages);
    }
}
