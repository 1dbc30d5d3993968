/*
 * Base for a text component whose txt is either HTML (trimmed text starting with "<") or plain
 * text, styled by the TextSettings ts and inset by margin. revalidate picks one drawable: HTML or
 * tab-containing text goes to dnStyledText, and anything else is list-prefixed, word-wrapped and
 * sent to dnText. setDataFromBundle is the edit path: it writes bundle values into ts, restyles
 * HTML with matching CSS (rolling ts back on failure), replaces the text, and records bullet or
 * numbered lists per line in lineListTypes. applyListFormatting turns those entries into prefixes
 * at render time, and bundleTextStyle reports the current style back into a bundle.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.text.TextHTML;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.draw.DNStyledText;
import com.welreria.ecable.utils.HtmlUtils;
import com.sparescripts.containers.Margin;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNMultilineText;
import com.sparescripts.utils.Bundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.CSS;

import org.apache.logging.log4j.LogManager;

public abstract class ECCompAbstractHTML extends ECDataUI
{
	/**
	 * Indices count the lines of txt split on "\n", and a missing key means no list;
	 * setDataFromBundle does not renumber the keys when the text is replaced.
	 */
	protected Map<Integer, Integer> lineListTypes = new HashMap<>(); // List types per line key=line index value=list type: 0=no list, 1=bullet, 2=numbered
	protected List<StyledSegment> styledSegments = new ArrayList<>();
	protected String txt = "";
	protected TextSettings ts = new TextSettings();
	protected DNStyledText dnStyledText = new DNStyledText();
	protected DNMultilineText dnText = new DNMultilineText();
	protected Margin margin = new Margin();

	public ECCompAbstractHTML(int sketchType)
	{
		super(sketchType, ECDataTypes.SUB_TYPE_HTML); // node type 7
		// Splitting on newlines lets the "\n" joins made by wrapText and applyListFormatting
		// become separate drawn lines.
		dnText.setSeparateRegex("\n");
	}

	public void setText(String t)
	{
		txt = t;
	}

	public String getText() { return txt; }
	public Color getBackColor() { return ts.backColor; }
	public TextSettings getTextSettings() { return ts; }

	public void setBackColor(Color c)
	{
		if (c != null)
			ts.backColor = c;
	}

	public void setTextColor(Color c)
	{
		if (c != null)
			ts.textColor = c;
	}

	public Margin getMargin() { return margin; }

	/**
	 * The component itself goes into the bundle so its receiver can reach it. The style values
	 * come from the first styled run of the text, or from ts when reading that run fails.
	 */
	protected void bundleTextStyle(Bundle bundle)
	{
		bundle.put("ec_comp", this);

		TextSettings txtStyle = ts;
		try
		{
			txtStyle = TextHTML.firstTextStyle(getText(), ts);
		}
		catch(IOException | BadLocationException e)
		{
			LogManager.getLogger(ECCompAbstractHTML.class).warn("Unable to read displayed text formatting; using its defaults", e);
		}
		bundle.put("text_font", txtStyle.font.getFamily());
		bundle.put("text_size", txtStyle.size);
		bundle.put("text_font_color", txtStyle.textColor);
		bundle.put("text_bold", txtStyle.bold);
		bundle.put("text_italic", txtStyle.italic);
		bundle.put("text_underline", txtStyle.underline);
	}

	// ***********************************************
	// Methods for revalidation of sketch positioning
	// ***********************************************
	@Override
	public void revalidate()
	{
		super.revalidate();

		// Usable width inside the margins; it can be zero or negative when the margins exceed the
		// width, and the plain branch then skips wrapping.
		float maxWidth = size.width - margin.left - margin.right;

		// Check if text is HTML or plain text
		boolean isHTML = txt != null && txt.trim().startsWith("<");

		// Tabs send plain text down the styled path too: list prefixes are added first and the
		// result is converted to HTML, so "a\tb" is drawn by dnStyledText, not dnText.
		if (isHTML || (txt != null && txt.indexOf('\t') >= 0))
		{
			dnText.setDrawable(false);
			dnStyledText.setDrawable(true);
			dnStyledText.setText(isHTML ? txt : HtmlUtils.plainTextToHTML(applyListFormatting(txt)));
			dnStyledText.setColor(ts.textColor);
			dnStyledText.setFontFamily(ts.font.getFamily());
			dnStyledText.setFontSize(ts.size);
			dnStyledText.setGlobalBold(ts.bold);
			dnStyledText.setGlobalItalic(ts.italic);
			dnStyledText.setGlobalUnderline(ts.underline);
			dnStyledText.setMaxWidth(maxWidth);

			// Horizontal alignment: 0=left, 1=centered, 2=right
			int hAlign = 0;
			// Alignment is a float compared exactly against 0, 1 and 2; any other value is sent to
			// the drawable as left.
			if (ts.horizontalAlign == 1.0f)
				hAlign = 1;
			else if (ts.horizontalAlign == 2.0f)
				hAlign = 2;
			dnStyledText.setHorizontalAlign(hAlign);
			// The cast truncates, so 1.0f gives 1.
			dnStyledText.setVerticalAlign((int) ts.verticalAlign);

			// Position based on alignment
			float x = 0;
			// The anchor follows the alignment: with width 200 and side margins of 10, left gives
			// x 10, right gives 190, and any value other than 0 or 2 gives the centre, 100.
			if (ts.horizontalAlign == 0.0f)
				x = margin.left;
			else if (ts.horizontalAlign == 2.0f)
				x = size.width - margin.right;
			else // CENTERED
				x = size.width / 2.0f;

			float y = 0;
			// The vertical anchor follows the same rule, using the top margin, the bottom margin
			// and the height.
			if (ts.verticalAlign == 0.0f)
				y = margin.top;
			else if (ts.verticalAlign == 2.0f)
				y = size.height - margin.bottom;
			else // CENTERED
				y = size.height / 2.0f;

			dnStyledText.setPosition(x, y);
		}
		else
		{
			dnStyledText.setDrawable(false);
			dnText.setDrawable(true);
			
			// List prefixes are added before wrapping so their width counts toward the line; a "1.
			// " prefix can push a word onto the next line.
			String plainText = applyListFormatting(txt);
			// Wrapping needs more than 10 units of width and some text; otherwise the lines are
			// drawn as given.
			if (maxWidth > 10 && plainText != null && !plainText.isEmpty())
			{
				int style = Font.PLAIN;
				// BOLD and ITALIC are separate bits, so their sum is the bold-italic style.
				if (ts.bold && ts.italic) style = Font.BOLD + Font.ITALIC;
				else if (ts.bold) style = Font.BOLD;
				else if (ts.italic) style = Font.ITALIC;
				
				// The size is truncated to whole points for measuring, so 11.5 measures as 11,
				// while dnText still gets the float size below.
				Font font = new Font(ts.font.getFontName(), style, (int) ts.size);
				plainText = wrapText(plainText, maxWidth, font);
			}

			dnText.setText(plainText);
			dnText.setColor(ts.textColor);
			dnText.setBold(ts.bold);
			dnText.setItalic(ts.italic);
			dnText.setUnderline(ts.underline);
			dnText.setHorizontalAlign(ts.horizontalAlign);
			dnText.setFontSizeType(ts.size, ts.font.getName());
		}
	}

	/**
	 * Flattens HTML into runs of text that carry bold, italic and underline flags taken from b, i
	 * and u tags. The html, head and body wrappers are stripped first, and every other tag is
	 * dropped without splitting a run. Null or empty input gives an empty list.
	 */
	protected List<StyledSegment> parseHTML(String html)
	{
		List<StyledSegment> segments = new ArrayList<>();
		if (html == null || html.isEmpty())
			return segments;

		// Extract body content
		String content = html;
		content = content.replaceAll("(?i)<html[^>]*>", "");
		content = content.replaceAll("(?i)</html>", "");
		content = content.replaceAll("(?i)<head[^>]*>.*?</head>", "");
		content = content.replaceAll("(?i)<body[^>]*>", "");
		content = content.replaceAll("(?i)</body>", "");

		// Parse tags
		boolean inBold = false;
		boolean inItalic = false;
		boolean inUnderline = false;

		// Simple tag parser
		StringBuilder textBuffer = new StringBuilder();

		// Regex to match HTML tags
		Pattern tagPattern = Pattern.compile("<(/?)([biu])>|([^<]+)|<[^>]+>", Pattern.CASE_INSENSITIVE);
		// Each match is one of three things: a b, i or u open or close tag (groups 1 and 2), a run
		// of text up to the next "<" (group 3), or any other tag, which sets no group and is
		// skipped.
		Matcher tagMatcher = tagPattern.matcher(content);

		while (tagMatcher.find())
		{
			String closing = tagMatcher.group(1);
			String tagName = tagMatcher.group(2);
			String plainText = tagMatcher.group(3);

			if (plainText != null)
			{
				// Plain text - decode HTML entities
				textBuffer.append(decodeHTMLEntities(plainText));
			}
			else if (tagName != null)
			{
				// Style tag
				tagName = tagName.toLowerCase();
				boolean isClosing = "/".equals(closing);

				// Save current segment if we have text
				if (textBuffer.length() > 0)
				{
					// Buffered text is saved with the flags in force before this tag, so
					// "a<b>c</b>" gives ("a", plain) then ("c", bold). A close tag clears its flag
					// even when it sits inside another tag of the same kind.
					segments.add(new StyledSegment(textBuffer.toString(), inBold, inItalic, inUnderline));
					textBuffer = new StringBuilder();
				}

				// Update style state
				if ("b".equals(tagName))
					inBold = !isClosing;
				else if ("i".equals(tagName))
					inItalic = !isClosing;
				else if ("u".equals(tagName))
					inUnderline = !isClosing;
			}
		}

		// Add final segment
		if (textBuffer.length() > 0)
		{
			// Text after the last style tag would otherwise be lost.
			segments.add(new StyledSegment(textBuffer.toString(), inBold, inItalic, inUnderline));
		}

		return segments;
	}

	/**
	 * Removes b, strong, i, em, u and span tags but keeps their text. The optional part after the
	 * tag name must start with whitespace, so tags such as br or body are left alone.
	 */
	protected String stripAllCharacterStyles(String html)
	{
		if (html == null || html.isEmpty())
			return html;
		// Remove b, i, u, strong, em tags and span tags
		String result = html.replaceAll("(?i)</?(?:b|strong|i|em|u)(?:\\s[^>]*)?>", "");
		result = result.replaceAll("(?i)<span[^>]*>", "");
		result = result.replaceAll("(?i)</span>", "");
		return result;
	}

	/**
	 * Returns the style with every declaration of the property removed (case-insensitive, name
	 * matched literally) and the new declaration appended; a null style, or one left empty, gives
	 * just the new declaration. For example ("color: red; font-size: 12pt", "color", "blue") gives
	 * "font-size: 12pt; color: blue;".
	 */
	protected String setCssProperty(String style, String property, String value)
	{
		if (style == null)
			return property + ": " + value + ";";
		String s = style.replaceAll("(?i)(?<![\\w-])" + Pattern.quote(property) + "\\s*:[^;]*;?", "").trim();
		if (s.isEmpty())
			return property + ": " + value + ";";
		// A semicolon is added before appending so the kept declarations stay separated.
		if (!s.endsWith(";"))
			s += ";";
		return (s + " " + property + ": " + value + ";").trim();
	}

	protected String decodeHTMLEntities(String text)
	{
		if (text == null)
			return "";

		// Decode numeric character references &#NNN;
		Pattern p = Pattern.compile("&#(\\d+);");
		// Numeric references are decoded first, each code to its full character. quoteReplacement
		// keeps a decoded dollar sign or backslash from being read as replacement syntax. A digit
		// run too long for an int makes parseInt throw NumberFormatException.
		Matcher m = p.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find())
		{
			int code = Integer.parseInt(m.group(1));
			m.appendReplacement(result, Matcher.quoteReplacement(Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : String.valueOf((char) code)));
		}
		m.appendTail(result);

		// Decode common HTML entities
		String decoded = result.toString();
		decoded = decoded.replace("&lt;", "<");
		decoded = decoded.replace("&gt;", ">");
		// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" becomes the literal "&lt;" rather
		// than "<".
		decoded = decoded.replace("&amp;", "&");
		decoded = decoded.replace("&quot;", "\"");
		decoded = decoded.replace("&nbsp;", " ");

		return decoded;
	}

	/**
	 * Plain text (not starting with "<" after trimming) comes back unchanged and untrimmed. HTML
	 * is flattened through parseHTML, which drops the style flags, and the joined result is
	 * trimmed.
	 */
	protected String htmlToPlainText(String html)
	{
		if (html == null || html.isEmpty())
			return "";

		if (!html.trim().startsWith("<"))
			return html;

		List<StyledSegment> segments = parseHTML(html);

		StringBuilder sb = new StringBuilder();
		for (StyledSegment segment : segments)
		{
			sb.append(segment.text);
		}
		return sb.toString().trim();
	}

	/**
	 * Prefixes lines whose index has a list type: type 1 gets a bullet, type 2 a running number,
	 * and blank lines get no prefix. The counter resets only on lines with no entry or type 0, so
	 * blank or bullet lines inside a list keep the count. With types {0:2, 1:2, 3:2} and lines a,
	 * b, c, d, the result is "1. a", "2. b", "c", "1. d".
	 */
	protected String applyListFormatting(String text)
	{
		if (text == null || text.isEmpty())
			return text;

		// Check if we have any list types set
		if (lineListTypes.isEmpty())
			return text;

		// The -1 limit keeps trailing empty lines, so the line count, the index mapping and any
		// final newline are preserved.
		String[] lines = text.split("\n", -1);
		StringBuilder result = new StringBuilder();
		int numberedCounter = 1;

		for (int i = 0; i < lines.length; i++)
		{
			Integer listType = lineListTypes.get(i);

			if (listType != null && listType > 0 && !lines[i].trim().isEmpty())
			{
				if (listType == 1) // Bullet
				{
					result.append("\u2022 ").append(lines[i]);
				}
				else if (listType == 2) // Numbered
				{
					result.append(numberedCounter).append(". ").append(lines[i]);
					numberedCounter++;
				}
				else
				{
					result.append(lines[i]);
				}
			}
			else
			{
				result.append(lines[i]);
				if (listType == null || listType == 0)
				{
					numberedCounter = 1; // Reset counter when list ends
				}
			}

			if (i < lines.length - 1)
				result.append("\n");
		}

		return result.toString();
	}

	/**
	 * Greedy word wrap: words are added to the current line while its measured width fits
	 * maxWidth; then the line is closed and the word starts the next one. A single word wider than
	 * maxWidth gets its own line unbroken, empty lines are kept, and the text comes back unchanged
	 * when maxWidth is under 10.
	 */
	protected String wrapText(String text, float maxWidth, Font font)
	{
		if (text == null || text.isEmpty())
			return text;

		if (maxWidth < 10)
			return text;

		// Create temporary graphics context for text measurement
		java.awt.image.BufferedImage tempImage = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		// The 1 by 1 image only supplies a graphics context for font metrics; that context is
		// disposed once all lines are measured.
		Graphics2D g2d = tempImage.createGraphics();
		FontMetrics fm = g2d.getFontMetrics(font);

		String[] lines = text.split("\n", -1); // Keep trailing empty strings
		List<String> wrappedLines = new ArrayList<>();

		for (String line : lines)
		{
			if (line.isEmpty())
			{
				wrappedLines.add("");
				continue;
			}

			// Splitting on one space turns runs of spaces into empty words, so inner spacing
			// survives when it fits, but split drops trailing spaces.
			String[] words = line.split(" ");
			StringBuilder currentLine = new StringBuilder();

			for (String word : words)
			{
				String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
				int testWidth = fm.stringWidth(testLine);

				if (testWidth <= maxWidth)
				{
					currentLine = new StringBuilder(testLine);
				}
				else
				{
					if (currentLine.length() > 0)
					{
						wrappedLines.add(currentLine.toString());
						currentLine = new StringBuilder(word);
					}
					else
					{
						// Single word too long, add anyway
						wrappedLines.add(word);
					}
				}
			}

			if (currentLine.length() > 0)
			{
				wrappedLines.add(currentLine.toString());
			}
		}

		g2d.dispose();
		return String.join("\n", wrappedLines);
	}

	/**
	 * One run of text with the styles in force across all of it, as produced by parseHTML.
	 */
	protected static class StyledSegment
	{
		String text;
		boolean bold;
		boolean italic;
		boolean underline;

		StyledSegment(String text, boolean bold, boolean italic, boolean underline)
		{
			this.text = text;
			this.bold = bold;
			this.italic = italic;
			this.underline = underline;
		}
	}

	/**
	 * Applies an edit bundle and returns true when anything was set; null data returns false.
	 * Values are cast by key, so a value of the wrong type throws ClassCastException. isChange
	 * marks only the character styles that can be written into HTML, while background and
	 * alignment only mark the component dirty.
	 */
	@Override
	public boolean setDataFromBundle(Map<String, Object> data)
	{
		if (data != null)
		{
			boolean dirty = false;
			Color textColor = (Color)data.get("text_font_color");
			Color backColor = (Color)data.get("var_color");
			Float verticalAlign = (Float)data.get("text_vertical_align");
			Float horizontalAlign = (Float)data.get("text_horizontal_align");
			String fontFamily = (String)data.get("text_font");
			Float size = (Float)data.get("text_size");
			String text = (String)data.get("text");
			Boolean bold = (Boolean)data.get("text_bold");
			Boolean italic = (Boolean)data.get("text_italic");
			Boolean underline = (Boolean)data.get("text_underline");
			Boolean listBullet = (Boolean)data.get("text_list_type_bullet");
			Boolean listNumber = (Boolean)data.get("text_list_type_number");

			boolean isChange = false;
			// Snapshot of the settings before any change; it serves as the base style for styleAll
			// and restores ts if restyling fails.
			TextSettings undoTextSettings = TextHTML.copySettings(ts);

			if (textColor != null)
			{
				ts.textColor = textColor;
				isChange = true;
				dirty = true;
			}
			if (backColor != null)
			{
				ts.backColor = backColor;
				dirty = true;
			}
			if (verticalAlign != null)
			{
				ts.verticalAlign = verticalAlign;
				dirty = true;
			}
			if (horizontalAlign != null)
			{
				ts.horizontalAlign = horizontalAlign;
				dirty = true;
			}
			if (size != null)
			{
				ts.size = size;
				// Size is clamped to at least 1, so 0 becomes 1.
				ts.size = Math.max(ts.size, 1);
				isChange = true;
				dirty = true;
			}
			if (bold != null)
			{
				ts.bold = bold;
				isChange = true;
				dirty = true;
			}
			if (italic != null)
			{
				ts.italic = italic;
				isChange = true;
				dirty = true;
			}
			if (underline != null)
			{
				ts.underline = underline;
				isChange = true;
				dirty = true;
			}

			if (fontFamily != null)
			{
				ts.setFontName(fontFamily);
				isChange = true;
				dirty = true;
			}

			// Only HTML text is restyled: each changed property becomes a CSS value applied across
			// the whole text, so bold true becomes font-weight bold.
			if (isChange && txt != null && txt.trim().startsWith("<"))
			{
				Map<CSS.Attribute, String> styles = new LinkedHashMap<>();

				if (bold != null) styles.put(CSS.Attribute.FONT_WEIGHT, bold ? "bold" : "normal");
				if (italic != null) styles.put(CSS.Attribute.FONT_STYLE, italic ? "italic" : "normal");
				if (underline != null) styles.put(CSS.Attribute.TEXT_DECORATION, underline ? "underline" : "none");
				if (size != null) styles.put(CSS.Attribute.FONT_SIZE, ts.size + "pt");
				if (fontFamily != null) styles.put(CSS.Attribute.FONT_FAMILY, ts.font.getFamily());
				if (textColor != null) styles.put(CSS.Attribute.COLOR, TextHTML.color(textColor));

				try
				{
					txt = TextHTML.styleAll(txt, undoTextSettings, styles);
				}
				catch(IOException | BadLocationException e)
				{
					// On failure ts is rolled back, txt keeps its old value, and false is returned
					// even if fields such as background were set.
					ts.update(undoTextSettings);
					LogManager.getLogger(ECCompAbstractHTML.class).warn("Unable to apply text style", e);
					JOptionPane.showMessageDialog(null, "Unable to apply this text style. The original text has been kept.",
												  "Text formatting", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// New text is set after restyling, so when both arrive, the restyled old text is
			// replaced by the converted new text.
			if (text != null)
			{
				txt = convertToHtmlText(text);
				dirty = true;
			}

			// Handle list formatting
			if (listBullet != null || listNumber != null)
			{
				// Bullet wins when both flags are true. Both false or absent means list formatting
				// is removed from the selection, or from every line when no selection is given.
				boolean makeBullet = listBullet != null && listBullet;
				boolean makeNumber = listNumber != null && listNumber;
				Integer lineS = (Integer)data.get("text_selection_start_line");
				Integer lineE = (Integer)data.get("text_selection_end_line");

				// If we're toggling off both types, remove the list from the selected lines
				if (!makeBullet && !makeNumber)
				{
					// Determine which lines to unformat
					if (lineS != null && lineE != null)
					{
						String plainText = txt;
						String[] lines = plainText.split("\n", -1);
						// Selection lines are clamped into the line range of txt as stored, HTML
						// markup included. With 3 lines, a start of 5 becomes 2, and a start after
						// the end removes nothing.
						int startLine = Math.max(0, Math.min(lineS, lines.length - 1));
						int endLine = Math.max(0, Math.min(lineE, lines.length - 1));

						// Remove list type from specified lines
						for (int i = startLine; i <= endLine; i++)
						{
							lineListTypes.remove(i);
						}
					}
					else
					{
						// Remove all list formatting
						lineListTypes.clear();
					}
				}
				else
				{
					// Apply selected list type
					String plainText = txt;
					String[] lines = plainText.split("\n", -1);
					int listType = makeBullet ? 1 : 2;

					// Determine which lines to format
					int startLine = lineS != null ? lineS : 0;
					// Without a selection the whole text is formatted; blank lines get no entry.
					int endLine = lineE != null ? lineE : (lines.length - 1);

					startLine = Math.max(0, Math.min(startLine, lines.length - 1));
					endLine = Math.max(0, Math.min(endLine, lines.length - 1));

					for (int i = startLine; i <= endLine; i++)
					{
						if (!lines[i].trim().isEmpty())
						{
							lineListTypes.put(i, listType);
						}
					}
				}
				dirty = true;
			}

			return dirty;
		}
		return false;
	}

    /**
     * Null and empty text are returned as is; anything else goes through
     * HtmlUtils.plainTextToHTML.
     */
    protected String convertToHtmlText(String plainText)
    {
        // convert plain text to HTML format
        if(plainText == null)
        {
            return plainText;
        }
        if(plainText.isEmpty())
        {
            return plainText;
        }

        return HtmlUtils.plainTextToHTML(plainText);
    }

    /**
     * Replaces the &nbsp; entity text with a plain space; null gives null.
     */
    protected String cleanNonBreakableChars(String text)
    {
        if(text == null)
        {
            return null;
        }

        return text.replaceAll("&nbsp;", " ");
    }
}
