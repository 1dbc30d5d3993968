/*
 * Draws a text string at position either as HTML or as plain lines, using the color, font family,
 * size, alignment and three global style flags set through the setters. draw chooses the path.
 * Text whose trimmed form begins with "<" is loaded into a lazily created JTextPane, using
 * ConsistentHTMLEditorKit and a TextHTML document built from those settings, and the measured pane
 * size is kept in paneSize. Any other text is split on newlines and drawn with drawString. A
 * second chain is also present: parseHTML turns simple markup into StyledSegment runs,
 * createAttributedString maps them onto one AttributedString, and drawAttributedString wraps and
 * aligns that string line by line.
 */
package com.welreria.ecable.draw;

import com.welreria.ecable.components.text.ConsistentHTMLEditorKit;
import com.welreria.ecable.components.text.TextHTML;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DNStyledText is a DrawNote component that displays HTML-formatted text.
 * For text without HTML tags, uses direct drawString which respects all font properties.
 * For HTML content, uses a JTextPane.
 */
public class DNStyledText extends DrawNote {

    private String text = "";
    private Color color = Color.BLACK;
    private String fontFamily = "Arial";
    private float fontSize = 12.0f;
    /**
     * Values other than 1 and 2 behave as left alignment in every path, and the horizontal
     * reference point is always position.x.
     */
    private int horizontalAlign = 1; // 0=left, 1=center, 2=right
    /**
     * Read only in drawWithTextPane. The plain path treats position.y as the first baseline, and
     * drawAttributedString treats it as the top of the first line.
     */
    private int verticalAlign = 0; // 0=top, 1=center, 2=bottom

    /**
     * Used as the pane width in drawWithTextPane and as the wrap width in drawAttributedString,
     * and both replace values of zero or less with 200. Plain text ignores it and never wraps.
     */
    private float maxWidth = 200.0f; // Maximum width for text wrapping
    
    // Global formatting settings - apply to entire text or segments without specific formatting
    private boolean globalBold = false;
    private boolean globalItalic = false;
    private boolean globalUnderline = false;

    /**
     * Created on the first HTML draw and reused afterwards; only its document and size change per
     * call.
     */
    private JTextPane textPane; // Used for HTML content
    private HTMLEditorKit editorKit; // Used for HTML content
    /**
     * Overwritten in place at the end of every HTML draw, so an object obtained from getPaneSize
     * also reflects later draws.
     */
    private BoundingBox paneSize = new BoundingBox();

    public DNStyledText() {
        setBoundingBox(200, 100); // Set reasonable defaults
    }

    public void setText(String text) {
        // Null is stored as empty, and draw returns without painting anything for empty text.
        this.text = text != null ? text : "";
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(float fontSize) {
        // Kept as a float for TextSettings.size, but truncated to int whenever a Font is built, so
        // 12.7 draws as 12.
        this.fontSize = fontSize;
    }

    public void setHorizontalAlign(int align) {
        this.horizontalAlign = align;
    }

    public void setVerticalAlign(int align) {
        this.verticalAlign = align;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Set global bold formatting - applies to entire text or segments without specific formatting
     * 
     * @param globalBold true to apply bold globally
     */
    public void setGlobalBold(boolean globalBold) {
        this.globalBold = globalBold;
    }

    /**
     * Set global italic formatting - applies to entire text or segments without specific formatting
     * 
     * @param globalItalic true to apply italic globally
     */
    public void setGlobalItalic(boolean globalItalic) {
        this.globalItalic = globalItalic;
    }

    /**
     * Set global underline formatting - applies to entire text or segments without specific formatting
     * 
     * @param globalUnderline true to apply underline globally
     */
    public void setGlobalUnderline(boolean globalUnderline) {
        this.globalUnderline = globalUnderline;
    }

    /**
     * Get the size of the pane after the last HTML drawing
     * Useful for adjusting bounding box to match actual content size
     *
     * @return the size of the rendered pane
     */
    public BoundingBox getPaneSize() {
        // Keeps its initial value until the first HTML draw; plain-text drawing never updates it.
        return paneSize;
    }

    /**
     * Parse HTML content and build a list of styled text segments
     * Supports basic HTML tags: b/strong, i/em, u, p, ul, ol, li, br
     *
     * @param html the HTML text to parse
     * @return list of styled segments
     */
    private List<StyledSegment> parseHTML(String html) {
        // Walks the markup once with a regex, tracking bold, italic and underline flags and list
        // state. Whenever a b/strong, i/em or u tag or a styled p changes a flag, the text
        // collected so far is flushed as a segment with the old flags, so every segment has one
        // uniform style.
        List<StyledSegment> segments = new ArrayList<>();
        
        // Null or empty input yields an empty list, which createAttributedString turns into a
        // single space.
        if (html == null || html.isEmpty()) {
            return segments;
        }

        // Remove HTML/head/body wrapper tags
        html = html.replaceAll("(?i)<html[^>]*>", "");
        html = html.replaceAll("(?i)</html>", "");
        // The dotall flag lets the head element and its contents be removed even when it spans
        // several lines.
        html = html.replaceAll("(?si)<head[^>]*>.*?</head>", "");
        html = html.replaceAll("(?i)<body[^>]*>", "");
        html = html.replaceAll("(?i)</body>", "");

        // Current state
        boolean isBold = false;
        boolean isItalic = false;
        boolean isUnderline = false;
        // Text collects here until a style change or the end of input flushes it as a segment.
        StringBuilder currentText = new StringBuilder();
        String listType = null; // "ul" or "ol" or null
        // Restarted at 1 on each ul or ol opening. A nested list overwrites the outer list's type
        // and count, and closing any list sets listType to null.
        int listItemNumber = 1;
        
        // Set while inside a paragraph or list item, where inline whitespace is preserved
        boolean inWhitespaceContext = false;

        // Pattern to match HTML tags
        Pattern tagPattern = Pattern.compile("<(/?)([a-z]+)([^>]*)>|([^<]+)", Pattern.CASE_INSENSITIVE);
        // Each match is either a tag or a run of text up to the next <. For a tag, group 1 is the
        // optional slash, group 2 a letter-only name and group 3 the rest up to >. A < that begins
        // neither form is passed over by find, so in "a < b" the < is dropped and " b" is read as
        // text.
        Matcher matcher = tagPattern.matcher(html);

        while (matcher.find()) {
            String isClosing = matcher.group(1);
            String tag = matcher.group(2);
            String attributes = matcher.group(3);
            String textContent = matcher.group(4);

            if (textContent != null) {
                // Regular text content
                String decoded = decodeHTMLEntities(textContent);
                // Example: "\n   Hello world\n" becomes "Hello world", while " world" keeps its
                // leading space because it holds no newline.
                if (inWhitespaceContext) {
                    // We're inside p/li, preserve whitespace but clean up formatting whitespace
                    // Remove leading/trailing whitespace that contains newlines (formatting whitespace)
                    // but keep single spaces that are part of actual text
                    String cleaned = decoded;
                    // Only remove whitespace if it contains newlines
                    if (cleaned.contains("\n")) {
                        cleaned = cleaned.replaceAll("^[\\s]*\\n+[\\s]*", ""); // Remove leading whitespace with newlines
                        cleaned = cleaned.replaceAll("[\\s]*\\n+[\\s]*$", ""); // Remove trailing whitespace with newlines
                    }
                    if (!cleaned.isEmpty()) {
                        currentText.append(cleaned);
                    }
                    // If cleaned is empty (was all whitespace with newlines), skip it entirely
                } else {
                    // Not inside p/li, preserve inline spaces but skip whitespace-only (formatting)
                    if (!decoded.trim().isEmpty()) {
                        // Outside p and li, text with any visible character is kept whole, spaces
                        // and newlines included. Whitespace-only runs between tags are dropped.
                        currentText.append(decoded);
                    }
                    // Skip whitespace-only content between tags
                }
            } else if (tag != null) {
                // HTML tag
                String tagLower = tag.toLowerCase();
                boolean closing = "/".equals(isClosing);

                // A br becomes a newline at any depth and stays inside the current segment without
                // splitting the style.
                if ("br".equals(tagLower)) {
                    currentText.append("\n");
                } else if ("p".equals(tagLower)) {
                    // Only p and li tags set this flag, and a closing li clears it even inside an
                    // open paragraph.
                    inWhitespaceContext = !closing;
                    if (closing) {
                        // Add newline after paragraph
                        if (!currentText.toString().endsWith("\n")) {
                            currentText.append("\n");
                        }
                    }
                    if (!closing && attributes != null) {
                        Pattern stylePattern = Pattern.compile("style=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
                        Matcher styleMatcher = stylePattern.matcher(attributes);
                        if (styleMatcher.find()) {
                            String styleValue = styleMatcher.group(1).toLowerCase();
                            // The style test is substring-based: "font-weight: bold" or
                            // "font-weight:700" turns bold on. These flags are not reset by </p>;
                            // they stay on until a closing b/strong, i/em or u tag sets them
                            // false.
                            if (styleValue.contains("font-weight:") && (styleValue.contains("bold") || styleValue.contains("700"))) {
                                if (currentText.length() > 0) {
                                    segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                                    currentText = new StringBuilder();
                                }
                                isBold = true;
                            }
                            if (styleValue.contains("font-style:") && styleValue.contains("italic")) {
                                if (currentText.length() > 0) {
                                    segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                                    currentText = new StringBuilder();
                                }
                                isItalic = true;
                            }
                            if (styleValue.contains("text-decoration:") && styleValue.contains("underline")) {
                                if (currentText.length() > 0) {
                                    segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                                    currentText = new StringBuilder();
                                }
                                isUnderline = true;
                            }
                        }
                    }
                } else if ("ul".equals(tagLower) || "ol".equals(tagLower)) {
                    if (!closing) {
                        listType = tagLower;
                        listItemNumber = 1;
                    } else {
                        listType = null;
                        // Add newline after list
                        if (currentText.length() > 0 && !currentText.toString().endsWith("\n")) {
                            currentText.append("\n");
                        }
                    }
                } else if ("li".equals(tagLower)) {
                    if (!closing) {
                        inWhitespaceContext = true; // Entering list item, preserve whitespace
                        // Add list bullet or number
                        if ("ul".equals(listType)) {
                            // An li outside any list gets no marker. Under ul it gets a bullet and
                            // a space; under ol it gets "1. ", "2. " and so on.
                            currentText.append("\u2022 ");
                        } else if ("ol".equals(listType)) {
                            currentText.append(listItemNumber).append(". ");
                            listItemNumber++;
                        }
                    } else {
                        inWhitespaceContext = false;
                        // Add newline after list item
                        currentText.append("\n");
                    }
                } else if ("b".equals(tagLower) || "strong".equals(tagLower)) {
                    // Save current segment before changing style
                    if (currentText.length() > 0) {
                        segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                        currentText = new StringBuilder();
                    }
                    // Flags are plain booleans, not counters. In <b><b>x</b>y</b> the first
                    // closing tag turns bold off, so y is plain.
                    isBold = !closing;
                } else if ("i".equals(tagLower) || "em".equals(tagLower)) {
                    // Save current segment before changing style
                    if (currentText.length() > 0) {
                        segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                        currentText = new StringBuilder();
                    }
                    isItalic = !closing;
                } else if ("u".equals(tagLower)) {
                    // Save current segment before changing style
                    if (currentText.length() > 0) {
                        segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
                        currentText = new StringBuilder();
                    }
                    isUnderline = !closing;
                }
            }
        }

        // Add final segment
        if (currentText.length() > 0) {
            // Text left after the last tag is flushed with whatever flags are still on.
            segments.add(new StyledSegment(currentText.toString(), isBold, isItalic, isUnderline));
        }

        return segments;
    }

    /**
     * Decode HTML entities
     */
    private String decodeHTMLEntities(String text) {
        // Null becomes empty. Decimal numeric references are replaced first (for example &#65;
        // gives A), then the named ones.
        if (text == null) return "";
        
        // Decode numeric entities like &#39;
        Pattern numericPattern = Pattern.compile("&#(\\d+);");
        Matcher matcher = numericPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int code = Integer.parseInt(matcher.group(1));
            // quoteReplacement stops a decoded $ or backslash, such as one from &#36;, from being
            // read as a group reference by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : String.valueOf((char) code)));
        }
        matcher.appendTail(sb);
        text = sb.toString();
        
        // Decode common entities
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" yields the literal "&lt;" rather
        // than "<".
        text = text.replace("&amp;", "&");
        text = text.replace("&quot;", "\"");
        text = text.replace("&nbsp;", " ");
        
        return text;
    }

    /**
     * Create an AttributedString from styled segments
     * Note: We do NOT replace \n with spaces here - we need to preserve newlines
     * so they can be used for paragraph breaks.
     */
    private AttributedString createAttributedString(List<StyledSegment> segments) {
        // Empty segments or empty combined text give a one-space string instead, so the result is
        // never empty.
        if (segments.isEmpty()) {
            return new AttributedString(" ");
        }

        // Build the complete text
        StringBuilder fullText = new StringBuilder();
        for (StyledSegment segment : segments) {
            fullText.append(segment.text);
        }

        if (fullText.length() == 0) {
            return new AttributedString(" ");
        }

        AttributedString attrStr = new AttributedString(fullText.toString());
        int startPos = 0;

        for (StyledSegment segment : segments) {
            // Segments are laid end to end in list order. For example, bold "Hi " followed by
            // plain "there" covers [0,3) and [3,8).
            int endPos = startPos + segment.text.length();

            // Zero-length segments are skipped because AttributedString rejects attributes over an
            // empty range.
            if (startPos < endPos) {
                // Determine font style - combine global settings with segment-specific formatting
                boolean isBold = globalBold || segment.bold;
                boolean isItalic = globalItalic || segment.italic;
                boolean isUnderline = globalUnderline || segment.underline;

                int fontStyle = Font.PLAIN;
                if (isBold && isItalic) {
                    fontStyle = Font.BOLD | Font.ITALIC;
                } else if (isBold) {
                    fontStyle = Font.BOLD;
                } else if (isItalic) {
                    fontStyle = Font.ITALIC;
                }

                Font segmentFont = new Font(fontFamily, fontStyle, (int) fontSize);
                attrStr.addAttribute(TextAttribute.FONT, segmentFont, startPos, endPos);
                // Every character gets the same color; only font style and underline vary by
                // segment.
                attrStr.addAttribute(TextAttribute.FOREGROUND, color, startPos, endPos);

                // Apply underline if needed
                if (isUnderline) {
                    attrStr.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, startPos, endPos);
                }
            }

            startPos = endPos;
        }

        return attrStr;
    }

    /**
     * Chooses the rendering path on every call. Neither path reads the scale argument.
     */
    @Override
    public void draw(Graphics2D g, float scale) {
        if (text == null || text.isEmpty()) {
            return;
        }
        
        // Check if text contains HTML tags
        boolean hasHTML = text.trim().startsWith("<");
        
        // For example, "  <b>x</b>" takes the HTML path, while "x <b>y</b>" is drawn as plain text
        // with the tags visible.
        if (hasHTML) {
            // Use JTextPane for HTML content
            drawWithTextPane(g);
        } else {
            // For plain text, we can use simpler rendering that fully respects Font objects
            // Create font from family, size, and style (bold/italic)
            int fontStyle = Font.PLAIN;
            // Only the global bold and italic flags set the style here; underline has no effect on
            // plain text.
            if (globalBold && globalItalic) {
                fontStyle = Font.BOLD | Font.ITALIC;
            } else if (globalBold) {
                fontStyle = Font.BOLD;
            } else if (globalItalic) {
                fontStyle = Font.ITALIC;
            }
            
            // The color and font stay set on g after drawing.
            g.setColor(color);
            Font drawFont = new Font(fontFamily, fontStyle, (int) fontSize);
            g.setFont(drawFont);
            
            // Split text by newlines and draw each line
            String[] lines = text.split("\n");
            FontMetrics fm = g.getFontMetrics(drawFont);
            float lineHeight = fm.getHeight();
            // position.y is the baseline of the first line, and each following line moves down by
            // the font's full height. split drops trailing empty lines.
            float currentY = position.y;
            
            for (String line : lines) {
                // Calculate X position based on alignment
                float x = position.x;
                if (horizontalAlign == 1) { // Center
                    float textWidth = fm.stringWidth(line);
                    x = position.x - textWidth / 2;
                } else if (horizontalAlign == 2) { // Right
                    float textWidth = fm.stringWidth(line);
                    x = position.x - textWidth;
                }
                
                g.drawString(line, x, currentY);
                currentY += lineHeight;
            }
        }
    }
    
    /**
     * Draw text using JTextPane for HTML content
     */
    private void drawWithTextPane(Graphics2D g) {
        // Initialize JTextPane and HTMLEditorKit if needed
        if (textPane == null) {
            // Built once and reused. The pane is non-editable and non-opaque, so only the text is
            // painted, with no background.
            textPane = new JTextPane();
            editorKit = new ConsistentHTMLEditorKit();
            textPane.setEditorKit(editorKit);
            textPane.setEditable(false);
            textPane.setOpaque(false);
        }

        // Create TextSettings from current properties
        TextSettings textSettings = new TextSettings();
        // Settings are rebuilt from the current fields on every draw, so setter changes take
        // effect on the next paint.
        textSettings.setFontName(fontFamily);
        textSettings.size = fontSize;
        textSettings.textColor = color;
        textSettings.bold = globalBold;
        textSettings.italic = globalItalic;
        textSettings.underline = globalUnderline;
        textSettings.horizontalAlign = horizontalAlign;

        // Update the HTMLDocument with the formatted text
        try {
            // The whole document is rebuilt from text on every call, even when nothing changed.
            textPane.setDocument(TextHTML.document(text, textSettings));
        } catch (IOException | BadLocationException e) {
            Logger logger = LogManager.getLogger(DNStyledText.class);
            logger.warn("Unable to render formatted text", e);
            // On failure the pane shows a fixed message instead, and layout and painting continue
            // with that message.
            textPane.setText("Unable to display formatted text.");
        }

        // Set size to match maxWidth and calculate preferred height
        int width = (int) maxWidth;
        // The width is truncated to int before the check, so a maxWidth of 0.5 also becomes 200.
        if (width <= 0) {
            width = 200; // Default width if not set
        }
        
        // Laying the pane out at this width with unbounded height lets getPreferredSize report the
        // height the wrapped content needs. The pane is then resized to that height before
        // painting.
        textPane.setSize(width, Integer.MAX_VALUE);
        textPane.validate();
        int height = textPane.getPreferredSize().height;

        // Update the pane size
        textPane.setSize(width, height);

        // Calculate position based on alignment
        float x = position.x;
        // Alignment moves the whole pane box, not each line: a 200-wide pane centered on x 300
        // starts at 200. horizontalAlign is also passed to the document through textSettings.
        if (horizontalAlign == 1) { // Center
            x = position.x - width / 2.0f;
        } else if (horizontalAlign == 2) { // Right
            x = position.x - width;
        }
        
        float y = position.y;
        // Vertical centering uses the measured height, so a height of 60 at position.y 100 puts
        // the top at 70.
        if (verticalAlign == 1) { // Center
            y = position.y - height / 2.0f;
        } else if (verticalAlign == 2) { // Bottom
            y = position.y - height;
        }

        // Translate and paint the text pane
        Graphics2D g1 = (Graphics2D) g.create();
        // Painting through a copy keeps the translation off the caller's Graphics2D, and the copy
        // is disposed right after.
        g1.translate(x, y);
        textPane.paint(g1);
        g1.dispose();

        // Update the size info
        paneSize.set(width, height);
    }
    
    /**
     * Helper method to draw AttributedString with alignment support
     * Splits by newline and draws each line separately
     */
    private void drawAttributedString(Graphics2D g, AttributedString attrStr, float scale) {
        // Split AttributedString by newlines into multiple AttributedStrings
        AttributedCharacterIterator iter = attrStr.getIterator();
        // Build the full text by iterating through all characters
        StringBuilder fullText = new StringBuilder();
        // Text is rebuilt character by character from the iterator, so it can be split while its
        // offsets still match the original attributes.
        char c = iter.first();
        while (c != AttributedCharacterIterator.DONE) {
            fullText.append(c);
            c = iter.next();
        }
        String textStr = fullText.toString();
        // For example, "A\n\nB" splits into "A", "" and "B".
        String[] lines = textStr.split("\n", -1); // -1 to preserve trailing empty strings
        
        FontRenderContext frc = g.getFontRenderContext();
        // Here position.y is the top of the first line; each layout's ascent is added to it to
        // find the baseline.
        float currentY = position.y;
        
        // Use maxWidth if set, otherwise use a reasonable default
        float wrapWidth = maxWidth > 0 ? maxWidth : 200.0f;
        
        // Must advance by each line's length plus one newline. In "A\n\nB" the lines start at
        // offsets 0, 2 and 3.
        int charOffset = 0; // Track character offset in the original AttributedString
        
        for (String line : lines) {
            if (line.isEmpty()) {
                // Empty line - just add spacing
                currentY += fontSize * 0.8f; // Adjust spacing based on font size
                // An empty line moves down by 0.8 times the font size and consumes only its
                // newline.
                charOffset++; // Account for the newline character
                continue;
            }
            
            // Calculate the character offset for this line
            int lineStart = charOffset;
            int lineEnd = charOffset + line.length();
            
            // Make sure we don't go beyond the string length
            if (lineEnd > iter.getEndIndex()) {
                lineEnd = iter.getEndIndex();
            }
            
            // Create a new AttributedString for this line by extracting attributes from the iterator
            AttributedString lineAttrStr = new AttributedString(line);
            
            // Extract attributes for this line's portion
            iter.setIndex(lineStart);
            int pos = 0;
            // Copies attributes one run at a time. getRunLimit gives where the current attribute
            // set ends; that index is made line-relative and capped at the line length, and the
            // loop resumes there.
            while (pos < line.length() && (lineStart + pos) < iter.getEndIndex()) {
                iter.setIndex(lineStart + pos);
                Map<AttributedCharacterIterator.Attribute, Object> attributes = iter.getAttributes();
                int runEnd = Math.min(iter.getRunLimit() - lineStart, line.length());
                
                // Apply all attributes to the line substring
                if (runEnd > pos) {
                    for (Map.Entry<AttributedCharacterIterator.Attribute, Object> entry : attributes.entrySet()) {
                        lineAttrStr.addAttribute(entry.getKey(), entry.getValue(), pos, runEnd);
                    }
                }
                
                pos = runEnd;
            }
            
            // Create iterator for this line
            AttributedCharacterIterator lineIter = lineAttrStr.getIterator();
            
            // Wrap text if it exceeds maxWidth
            LineBreakMeasurer measurer = new LineBreakMeasurer(lineIter, frc);
            
            // Check if line starts with a bullet or number list marker
            boolean isListItem = line.startsWith("\u2022 ") || line.matches("^\\d+\\.\\s.*");
            
            // Each pass takes as much of the line as fits in wrapWidth, so a long line becomes
            // several layouts drawn one under another.
            while (measurer.getPosition() < line.length()) {
                TextLayout layout = measurer.nextLayout(wrapWidth);
                
                // Calculate X position based on alignment
                // List items should be left-aligned to prevent bullet/number overlap
                float lineX = position.x;
                float layoutWidth = (float) layout.getBounds().getWidth();
                
                // Lines that start with a bullet and a space, or with digits, a dot and
                // whitespace, are left-aligned whatever horizontalAlign says. Other lines use the
                // layout's visual bounds for centering or right alignment.
                if (isListItem) {
                    // For list items, always left-align to prevent bullet/number overlap
                    lineX = position.x;
                } else if (horizontalAlign == 1) { // Center
                    lineX = position.x - layoutWidth / 2;
                } else if (horizontalAlign == 2) { // Right
                    lineX = position.x - layoutWidth;
                }
                
                // Wrapped lines are spaced by ascent plus half the descent, with no leading, so an
                // ascent of 10 and a descent of 4 advance 12 per line.
                float baseline = currentY + layout.getAscent();
                layout.draw(g, lineX, baseline);
                
                // Move down for next wrapped line
                currentY = baseline + layout.getDescent() * 0.5f;
            }
            
            // Skips the newline that followed this line in the original text.
            charOffset = lineEnd + 1; // Account for the newline character
        }
    }

    /**
     * Internal class to represent a styled text segment
     */
    private static class StyledSegment {
        /**
         * One run from parseHTML: its text plus the flags in force when it was flushed.
         */
        String text;
        boolean bold;
        boolean italic;
        boolean underline;

        StyledSegment(String text, boolean bold, boolean italic, boolean underline) {
            this.text = text;
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
        }
    }
}
