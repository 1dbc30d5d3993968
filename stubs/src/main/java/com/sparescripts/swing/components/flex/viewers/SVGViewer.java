/* Stand-in for com.sparescripts.swing.components.flex.viewers.SVGViewer, an outside Swing
   application framework that no registry serves: a module that shows an SVG file at its own size,
   drawn with the jsvg library. */
package com.sparescripts.swing.components.flex.viewers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.ByteArrayInputStream;

import javax.swing.JComponent;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.geometry.size.FloatSize;
import com.github.weisj.jsvg.parser.SVGLoader;

public class SVGViewer extends FileViewer {

    private static final long serialVersionUID = 1L;

    public SVGViewer(String path) {
        this(fileName(path), readFile(path));
    }

    public SVGViewer(String name, byte[] data) {
        super(name);
        SVGDocument document = null;
        if (data != null) {
            try {
                document = new SVGLoader().load(new ByteArrayInputStream(data));
            } catch (RuntimeException e) {
                // shown as unreadable below
            }
        }
        if (document == null)
            showMessage("The drawing " + name + " cannot be read.");
        else
            showView(new SVGView(document));
    }

    /** Draws the document on a white ground. */
    private static class SVGView extends JComponent {
        private static final long serialVersionUID = 1L;
        private final SVGDocument document;

        SVGView(SVGDocument document) {
            this.document = document;
            FloatSize size = document.size();
            setPreferredSize(new Dimension((int) Math.ceil(size.width), (int) Math.ceil(size.height)));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            document.render(this, g2);
            g2.dispose();
        }
    }
}
