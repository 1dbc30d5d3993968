/* Stand-in for com.sparescripts.image.PDFExporter, an outside library that no registry serves:
   writes each image as one page of a PDF file, the page the size of the image (OpenPDF). */
package com.sparescripts.image;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;

public class PDFExporter extends AbstractImageExporter {

    @Override
    public String getExt() {
        return "pdf";
    }

    @Override
    public String getExtDesc() {
        return "PDF (.pdf)";
    }

    @Override
    public boolean export(List<Imageable> images, File file) {
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out).setFullCompression();
            boolean pages = false;
            for (Imageable imageable : images) {
                BufferedImage image = imageable.getImage();
                if (image == null) continue;
                Rectangle page = new Rectangle(image.getWidth(), image.getHeight());
                document.setPageSize(page);
                document.setMargins(0, 0, 0, 0);
                if (!document.isOpen()) document.open();
                else document.newPage();
                Image pdfImage = Image.getInstance(image, null);
                pdfImage.setAbsolutePosition(0, 0);
                pdfImage.scaleAbsolute(page.getWidth(), page.getHeight());
                document.add(pdfImage);
                pages = true;
            }
            if (!pages) return false;
            document.close();
            return true;
        } catch (Exception e) {
            LogManager.getLogger(PDFExporter.class).error("PDF export failed", e);
            return false;
        }
    }
}
