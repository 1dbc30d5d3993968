/* Stand-in for com.sparescripts.swing.components.html.HTMLViewerPane, an outside Swing widget library that no registry serves:
   a panel showing a generated HTML page (Swing's HTML editor kit). A subclass writes the page in
   drawForm and its CSS rules in initStylesheet; refreshView shows it, printHTML gives it as a
   stand-alone HTML file text and generateImages renders it as A4-proportioned page images. */
package com.sparescripts.swing.components.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import com.sparescripts.swing.components.printing.PrintableInterface;

public abstract class HTMLViewerPane extends JPanel implements PrintableInterface {

    private static final long serialVersionUID = 1L;

    /** Width of an exported page in points (A4). */
    private static final int PAGE_WIDTH = 595;
    /** Pixels per point in exported page images. */
    private static final int IMAGE_SCALE = 2;

    private final JEditorPane editor = new JEditorPane();
    /** The CSS rules as initStylesheet added them, for printHTML. */
    private final List<String> rules = new ArrayList<>();

    public HTMLViewerPane(boolean editable) {
        super(new BorderLayout());
        editor.setContentType("text/html");
        editor.setEditable(editable);
        add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    /** The whole page, from &lt;html&gt; to &lt;/html&gt;. */
    protected abstract String drawForm();

    /** Adds the page's CSS rules to s. */
    protected abstract void initStylesheet(StyleSheet s);

    /** Regenerates the page and shows it. */
    public void refreshView() {
        rules.clear();
        StyleSheet ss = new StyleSheet() {
            private static final long serialVersionUID = 1L;

            @Override
            public void addRule(String rule) {
                rules.add(rule);
                super.addRule(rule);
            }
        };
        initStylesheet(ss);
        // The rules go into this page's own document; the kit's style sheet is shared by every
        // HTML view of the program and stays untouched.
        HTMLEditorKit kit = new HTMLEditorKit();
        editor.setEditorKit(kit);
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        doc.getStyleSheet().addStyleSheet(ss);
        editor.setDocument(doc);
        editor.setText(drawForm());
        editor.setCaretPosition(0);
    }

    /**
     * The page as a stand-alone HTML text with its CSS rules in the head. Characters beyond ASCII
     * are written as character references, so the text reads the same in any encoding it is saved
     * in.
     */
    public String printHTML() {
        if (rules.isEmpty()) refreshView();
        StringBuilder css = new StringBuilder();
        for (String rule : rules) {
            // A rule may already come wrapped in its own style element.
            if (rule.contains("<style")) {
                css.append(rule).append('\n');
            } else {
                css.append("<style type=\"text/css\">").append(rule).append("</style>\n");
            }
        }
        String html = drawForm();
        String head = "<head>\n" + css + "</head>";
        int i = html.toLowerCase().indexOf("<html>");
        String page = i < 0 ? "<html>" + head + html + "</html>" : html.substring(0, i + 6) + head + html.substring(i + 6);
        StringBuilder ascii = new StringBuilder(page.length());
        page.codePoints().forEach(c -> {
            if (c < 128) ascii.append((char) c);
            else ascii.append("&#").append(c).append(';');
        });
        return ascii.toString();
    }

    /**
     * Renders the page at A4 width (wider if the content needs it) and cuts it into page images
     * of A4 proportion, top to bottom.
     */
    public List<BufferedImage> generateImages() {
        if (rules.isEmpty()) refreshView();
        // The page is laid out by an editor of its own on the same document, on white paper: the
        // shown editor follows its scroll pane's width and the look and feel's background.
        JEditorPane page = new JEditorPane();
        page.setEditorKit(editor.getEditorKit());
        page.setDocument(editor.getDocument());
        page.setEditable(false);
        page.setBackground(Color.WHITE);
        page.setSize(new Dimension(PAGE_WIDTH, Short.MAX_VALUE));
        Dimension pref = page.getPreferredSize();
        int width = Math.max(PAGE_WIDTH, pref.width);
        page.setSize(width, Short.MAX_VALUE);
        int height = page.getPreferredSize().height;
        page.setSize(width, height);

        int pageHeight = (int) Math.round(width * Math.sqrt(2));
        List<BufferedImage> pages = new ArrayList<>();
        for (int top = 0; top < height || pages.isEmpty(); top += pageHeight) {
            BufferedImage img = new BufferedImage(width * IMAGE_SCALE, pageHeight * IMAGE_SCALE, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.scale(IMAGE_SCALE, IMAGE_SCALE);
            g.translate(0, -top);
            g.clipRect(0, top, width, pageHeight);
            page.printAll(g);
            g.dispose();
            pages.add(img);
        }
        return pages;
    }
}
