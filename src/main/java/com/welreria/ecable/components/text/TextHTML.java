/*
 * Turns stored text and its TextSettings into a Swing HTMLDocument. The text is converted to HTML
 * and parsed, reparsed when RichTextPane normalizes it, and the settings are added as body CSS
 * plus bold, italic and underline on runs that do not set them. firstTextStyle lays that document
 * out in an off-screen pane to read back the font and color of the first text. styleAll applies
 * CSS to all body text and serializes the result. color supplies the hex colors used here and in
 * the list markers.
 */
package com.welreria.ecable.components.text;

import com.welreria.ecable.utils.HtmlUtils;
import com.sparescripts.containers.TextSettings;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/** Builds styled Swing HTML documents from stored text and its text settings. */
public final class TextHTML
{
	
	private TextHTML()
	{}
	
	/**
	 * Sets the font name and then assigns the same Font object, so the copy shares the source's
	 * Font instance.
	 */
	public static TextSettings copySettings(TextSettings source)
	{
		TextSettings result = new TextSettings();
		result.update(source);
		result.setFontName(source.font.getName());
		result.font = source.font;
		return result;
	}
	
	public static HTMLDocument document(String html, TextSettings settings) throws IOException, BadLocationException
	{
		ConsistentHTMLEditorKit kit = new ConsistentHTMLEditorKit();
		HTMLDocument document = readDocument(kit, HtmlUtils.plainTextToHTML(html));
		// A non-null result is a normalized HTML string, and the document is rebuilt from it.
		String migrated = RichTextPane.normalizedDocument(document);
		if (migrated != null)
			document = readDocument(kit, migrated);
		StyleSheet styles = new StyleSheet();
		// Single quotes are removed from the family so the quoted CSS value stays well-formed;
		// horizontalAlign 1 maps to center, 2 to right, anything else to left.
		styles.addRule("body { font-family: '" + settings.font.getFamily().replace("'", "")
				+ "'; font-size: " + settings.size + "pt; color: "
				+ TextHTML.color(settings.textColor) + "; text-align: "
				+ (settings.horizontalAlign == 1.0f ? "center"
				: settings.horizontalAlign == 2.0f ? "right" : "left") + "; }");
		document.getStyleSheet().addStyleSheet(styles);
		List<Element> leaves = new ArrayList<Element>();
		collectLeaves(document.getDefaultRootElement(), leaves);
		for (Element leaf : leaves)
		{
			int start = leaf.getStartOffset();
			// Clamped because the last leaf can end past the document length; empty leaves and
			// leaves outside the body are skipped.
			int length = Math.min(leaf.getEndOffset(), document.getLength()) - start;
			if (length <= 0 || !insideBody(leaf))
				continue;
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			AttributeSet present = leaf.getAttributes();
			// Settings fill in only where a run has no value of its own, so inline markup wins;
			// merging (replace false) keeps the run's other attributes.
			if (present.getAttribute(CSS.Attribute.FONT_WEIGHT) == null && settings.bold)
				document.getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_WEIGHT, "bold");
			if (present.getAttribute(CSS.Attribute.FONT_STYLE) == null && settings.italic)
				document.getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_STYLE, "italic");
			if (present.getAttribute(CSS.Attribute.TEXT_DECORATION) == null && settings.underline)
				document.getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.TEXT_DECORATION, "underline");
			if (attributes.getAttributeCount() > 0)
				document.setCharacterAttributes(start, length, attributes, false);
		}
		return document;
	}
	
	private static HTMLDocument readDocument(ConsistentHTMLEditorKit kit, String html)
			throws IOException, BadLocationException
	{
		HTMLDocument document = (HTMLDocument)kit.createDefaultDocument();
		// Tells the Swing HTML reader to ignore charset meta tags, since the source is already a
		// Java string.
		document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try (StringReader reader = new StringReader(html))
		{
			kit.read(reader, document, 0);
		}
		return document;
	}
	
	private static boolean insideBody(Element element)
	{
		for (Element parent = element; parent != null; parent = parent.getParentElement())
		{
			if ("body".equals(parent.getName()))
				return true;
		}
		return false;
	}
	
	private static void collectLeaves(Element element, List<Element> leaves)
	{
		if (element.isLeaf())
			leaves.add(element);
		else
		{
			for (int i = 0; i < element.getElementCount(); i++)
				collectLeaves(element.getElement(i), leaves);
		}
	}
	
	public static String color(Color color)
	{
		// Drops alpha and keeps the 24 RGB bits, so opaque red gives "#ff0000".
		return String.format("#%06x", color.getRGB() & 0xFFFFFF);
	}
	
	/** Returns a copy of the settings with the style of the first non-blank text, or else the first text. */
	public static TextSettings firstTextStyle(String html, TextSettings settings)
			throws IOException, BadLocationException
	{
		TextSettings result = copySettings(settings);
		if (html == null || html.isEmpty())
			return result;
		JTextPane probe = new JTextPane();
		probe.setEditorKit(new ConsistentHTMLEditorKit());
		probe.setDocument(document(html, settings));
		// The fixed size plus the preferred-size query makes the pane build its view tree, so
		// glyph views and resolved fonts exist before the search.
		probe.setSize(600, 800);
		probe.getPreferredSize();
		View root = probe.getUI().getRootView(probe);
		// Looks first for text that is not blank, treating non-breaking spaces as spaces, and only
		// then accepts any text such as a lone space.
		GlyphView text = firstText(root, true);
		if (text == null)
			text = firstText(root, false);
		if (text != null)
		{
			Font font = text.getFont();
			result.setFontName(font.getFamily());
			result.size = font.getSize2D();
			result.bold = font.isBold();
			result.italic = font.isItalic();
			result.underline = text.isUnderline();
			result.textColor = text.getForeground();
		}
		return result;
	}
	
	private static GlyphView firstText(View view, boolean nonBlank) throws BadLocationException
	{
		if (view instanceof GlyphView && insideBody(view.getElement()))
		{
			int start = view.getStartOffset();
			int end = Math.min(view.getEndOffset(), view.getDocument().getLength());
			if (!nonBlank || (end > start && !view.getDocument().getText(start, end - start)
					.replace('\u00A0', ' ').trim().isEmpty()))
				return (GlyphView)view;
		}
		for (int i = 0; i < view.getViewCount(); i++)
		{
			GlyphView found = firstText(view.getView(i), nonBlank);
			if (found != null)
				return found;
		}
		return null;
	}
	
	/** Applies the given CSS attributes to all body text and returns the serialized HTML. */
	public static String styleAll(String html, TextSettings settings,
			Map<CSS.Attribute, String> lineStyle)
			throws IOException, BadLocationException
	{
		HTMLDocument document = document(html, settings);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		for (Map.Entry<CSS.Attribute, String> entry : lineStyle.entrySet())
			document.getStyleSheet().addCSSAttribute(attributes, entry.getKey(), entry.getValue());
		// Takes the root's last child as the body, and styles from its start to the end of the
		// document.
		Element body = document.getDefaultRootElement().getElement(document.getDefaultRootElement().getElementCount() - 1);
		document.setCharacterAttributes(body.getStartOffset(), document.getLength() - body.getStartOffset(), attributes, false);
		return RichTextPane.serializeDocument(document);
	}
}
