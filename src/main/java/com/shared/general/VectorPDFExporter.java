/*
 * Writes diagrams to PDF as vector pages through OpenPDF's PdfGraphics2D: every DiagramExportEntry
 * becomes one page of its own size (one diagram unit per point) with lines and text kept as
 * vectors. Text fonts are looked up in the font directories set at start-up. With compression
 * on, images drawn on a page are scaled down to at most 200 DPI; the file itself is always
 * compressed losslessly.
 */
package com.shared.general;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfWriter;
import com.sparescripts.image.AbstractImageExporter;
import com.sparescripts.image.Imageable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VectorPDFExporter extends AbstractImageExporter {
    private static final Logger log = LogManager.getLogger(VectorPDFExporter.class);
    private static final float MAX_DPI = 200f;
    /**
     * PDF pages can be at most 14400 points on a side; larger diagrams are scaled down to fit.
     */
    private static final float MAX_PAGE = 14400f;

    private static List<File> fontDirectories = new ArrayList<>();

    private boolean compressImages = true;
    private String lastError = null;

    public static void setFontDirectories(List<File> directories) {
        fontDirectories = directories == null ? new ArrayList<>() : new ArrayList<>(directories);
    }

    public void setCompressImages(boolean compressImages) {
        this.compressImages = compressImages;
    }

    /**
     * Why the last export failed, or null.
     */
    public String getLastError() {
        return lastError;
    }

    @Override
    public String getExt() {
        return "pdf";
    }

    @Override
    public String getExtDesc() {
        return "Vector PDF (.pdf)";
    }

    @Override
    public boolean export(List<Imageable> images, File file) {
        lastError = null;
        DefaultFontMapper fontMapper = new DefaultFontMapper();
        for (File dir : fontDirectories) {
            if (dir.isDirectory()) {
                fontMapper.insertDirectory(dir.getPath());
            }
        }
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            writer.setFullCompression();
            writer.setCompressionLevel(9);
            if (images.isEmpty()) {
                lastError = "Nothing to export.";
                return false;
            }
            for (Imageable item : images) {
                DiagramExportEntry entry = (DiagramExportEntry) item;
                float fit = Math.min(1f, MAX_PAGE / Math.max(entry.getWidth(), entry.getHeight()));
                float w = entry.getWidth() * fit;
                float h = entry.getHeight() * fit;
                newPage(document, w, h);
                PdfContentByte cb = writer.getDirectContent();
                PdfGraphics2D g = compressImages ? new ImageCompressingGraphics(cb, w, h, fontMapper) : new PdfGraphics2D(cb, w, h, fontMapper, false, false, 0f);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.scale(fit, fit);
                entry.paint(g);
                g.dispose();
            }
            document.close();
            return true;
        } catch (Exception e) {
            log.error("Vector PDF export failed", e);
            lastError = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            return false;
        }
    }

    private static void newPage(Document document, float width, float height) {
        document.setPageSize(new Rectangle(width, height));
        document.setMargins(0, 0, 0, 0);
        if (!document.isOpen()) document.open();
        else document.newPage();
    }

    /**
     * PDF graphics that scale every image down to at most 200 pixels per inch of the page before it is
     * embedded.
     */
    private static class ImageCompressingGraphics extends PdfGraphics2D {

        ImageCompressingGraphics(PdfContentByte cb, float width, float height, DefaultFontMapper fontMapper) {
            super(cb, width, height, fontMapper, false, false, 0f);
        }

        ImageCompressingGraphics(ImageCompressingGraphics parent) {
            super(parent);
        }

        @Override
        protected PdfGraphics2D createChild() {
            return new ImageCompressingGraphics(this);
        }

        @Override
        public boolean drawImage(java.awt.Image img, AffineTransform xform, ImageObserver obs) {
            int iw = img.getWidth(obs);
            int ih = img.getHeight(obs);
            AffineTransform total = new AffineTransform(getTransform());
            if (xform != null) total.concatenate(xform);
            double f = reduction(iw, ih, Math.sqrt(Math.abs(total.getDeterminant())));
            if (f >= 1) return super.drawImage(img, xform, obs);
            BufferedImage small = scale(img, iw, ih, f, obs);
            AffineTransform t = xform == null ? new AffineTransform() : new AffineTransform(xform);
            t.scale(iw / (double) small.getWidth(), ih / (double) small.getHeight());
            return super.drawImage(small, t, obs);
        }

        @Override
        public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver obs) {
            int iw = img.getWidth(obs);
            int ih = img.getHeight(obs);
            if (iw <= 0 || ih <= 0) return super.drawImage(img, x, y, width, height, bgcolor, obs);
            double pointsPerPixel = Math.sqrt(Math.abs(getTransform().getDeterminant()) * Math.abs((double) width * height / ((double) iw * ih)));
            double f = reduction(iw, ih, pointsPerPixel);
            if (f >= 1) return super.drawImage(img, x, y, width, height, bgcolor, obs);
            return super.drawImage(scale(img, iw, ih, f, obs), x, y, width, height, bgcolor, obs);
        }

        /**
         * The factor that brings the image to 200 DPI, when one image pixel covers pointsPerPixel
         * points of the page (72 points per inch); 1 or more when it already is at or below.
         */
        private static double reduction(int iw, int ih, double pointsPerPixel) {
            if (iw <= 0 || ih <= 0 || pointsPerPixel <= 0) return 1;
            double dpi = 72.0 / pointsPerPixel;
            return MAX_DPI / dpi;
        }

        private static BufferedImage scale(java.awt.Image img, int iw, int ih, double f, ImageObserver obs) {
            int w = Math.max(1, (int) Math.round(iw * f));
            int h = Math.max(1, (int) Math.round(ih * f));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(img, 0, 0, w, h, obs);
            g.dispose();
            return out;
        }
    }
}
