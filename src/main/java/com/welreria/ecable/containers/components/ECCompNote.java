/*
 * Shows a note as a filled background, a separate outline and HTML text taken from the "HTML"
 * entry of an ECDataNote. Text-style overrides map CSS attributes to values; revalidate applies
 * them to the source through TextHTML.styleAll and caches that source in styleSource, so it
 * restyles only when the source changes. If the source changes after styling, the overrides are
 * dropped. The overrides are saved in the ECNote child's text field as a prefixed list of
 * attribute=Base64 entries, and fromXDO parses that list back. The border colour and line pattern
 * are exposed through the property, bundle and key-value paths.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.text.TextHTML;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.io.xdo.ECNoteXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.graphics.DGNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.CSS;

import org.apache.logging.log4j.LogManager;

public class ECCompNote extends ECCompAbstractHTML {
	
	/**
	 * Outline only (fill is off); dnBack is the filled background with its stroke disabled.
	 */
	private DGNote dnBackStroke;
	private DGNote dnBack;
	
	private Color borderColor;
	private int linePatternID;
	
	private Dimension min;
	private ECDataNote data;
	/**
	 * Only saved text that starts with this prefix is parsed back as overrides; any other text is
	 * ignored on load.
	 */
	private static final String STYLE_PREFIX = "wp-note-style-v1:";
	/**
	 * Insertion order is kept, so the saved entry order matches the order in which overrides were
	 * added.
	 */
	private final Map<CSS.Attribute,String> textStyleOverrides = new LinkedHashMap<>();
	/**
	 * The HTML source the overrides were last applied to; null means the next revalidate must
	 * restyle.
	 */
	private String styleSource;
	
	public ECCompNote(ECDataNote data) {
		super(ECDataTypes.NOTE);
		
		linePatternID = 0;
		borderColor = Color.BLACK;
		dnBackStroke = new DGNote();
		dnBack = new DGNote();
		
		min = new Dimension(10,10);
		this.data = data;
		if (data != null) {
			dataUID = data.getUID();
		}
		
		dnBackStroke.setFill(false);
		dnText.setAnchor(0.5f, 0.5f);
		dnText.enableBackground(false);
		setBackground(dnBack);
		drawBorderLayer.addNote(dnBackStroke);
		drawBorderLayer.addNote(dnText);
		drawBorderLayer.addNote(dnStyledText);
		
		ts.backColor = new Color(250,250,250);
		dnBack.setColor(ts.backColor);
		dnBack.setStroke(new BasicStroke(0));
		dnBack.enableStroke(false);
		dnBackStroke.setFill(false);
		dnText.setText("");
		dnStyledText.setDrawable(false);
		if (data != null) {
			// The text is set before the first revalidate so that the styled text has a bounding
			// box to size from.
			setText((String)data.getDataWithKey("HTML"));
		}
		margin.setMargins(5f, 5f, 5f, 5f);
		revalidate();
		
		// Adds 10 to each side of the text box, matching the 5 margins; an 80x20 text box gives a
		// 90x30 note.
		setSize(dnStyledText.getBoundingBox().width + 10f,dnStyledText.getBoundingBox().height + 10);
	}
	
	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		if (borderColor != null) {
			this.borderColor = borderColor;
		}
	}

	public int getLinePatternID() {
		return linePatternID;
	}

	public void setLinePatternID(int linePatternID) {
		this.linePatternID = linePatternID;
	}
	
	private void updateTextPosition() {
		float px = 0f;
		float py = 0f;
		
		// horizontal: 0 = left, 2 = right, otherwise centered
		if (ts.horizontalAlign == 0f) {
			dnText.setHorizontalAlign(0f);
			// For left alignment the text centre sits half its width inside the left margin, for
			// example width 40 and margin 5 give px 25.
			px = dnText.getBoundingBox().width/2f + margin.left;
		}
		else if (ts.horizontalAlign == 2f) {
			dnText.setHorizontalAlign(1f);
			px = size.width - dnText.getBoundingBox().width/2f - margin.right;
		}
		else {
			dnText.setHorizontalAlign(0.5f);
			px = size.width/2f;
		}
		
		// vertical: 0 = top, 2 = bottom, otherwise centered
		if (ts.verticalAlign == 0f) {
			py = dnText.getBoundingBox().height/2f + margin.top;
		}
		else if (ts.verticalAlign == 2f) {
			py = size.height-dnText.getBoundingBox().height/2f - margin.bottom;
		}
		else {
			py = size.height/2f;
		}
		
		dnText.setPosition(px, py);
	}
	
	@Override
	public void bundleUIData(Bundle bundle) {
		// A null bundle is ignored.
		if (bundle == null) {
			return;
		}
		bundleTextStyle(bundle);
	}
	
	@Override
	public boolean setDataFromBundle(Map<String,Object> data) {
		if (data != null) {
			// Only the presence of each bundle key counts: the recorded value is taken from ts
			// after the superclass call, so "text_size" with ts.size 12 records FONT_SIZE as
			// "12pt".
			if (super.setDataFromBundle(data)) {
				CSS.Attribute[] styleAttributes = {
						CSS.Attribute.FONT_FAMILY, CSS.Attribute.FONT_SIZE,
						CSS.Attribute.FONT_WEIGHT, CSS.Attribute.FONT_STYLE,
						CSS.Attribute.TEXT_DECORATION, CSS.Attribute.COLOR};
				String[] styleKeys = {"text_font", "text_size",
						"text_bold", "text_italic",
						"text_underline", "text_font_color"};
				String[] styleValues = {ts.font.getFamily(), ts.size + "pt",
						ts.bold ? "bold" : "normal", ts.italic ? "italic" : "normal",
						ts.underline ? "underline" : "none", TextHTML.color(ts.textColor)};
				for (int i = 0; i < styleKeys.length; i++) {
					if (data.get(styleKeys[i]) != null) {
						textStyleOverrides.put(styleAttributes[i], styleValues[i]);
					}
				}
				// Force a restyle from the base text.
				styleSource = null;
			}
			// These casts throw ClassCastException on the wrong value type; the colour and pattern
			// are applied even when the superclass rejected the bundle, and any non-null map
			// returns true.
			Color stroke = (Color)data.get("text_stroke_color");
			Integer type = (Integer)data.get("var_stroke_type");
			if (stroke != null) {
				borderColor = stroke;
			}
			if (type != null) {
				linePatternID = type.intValue();
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean performUpdateWithValue(String field, Object value) {
		if ("var_stroke_type".equals(field)) {
			if (value instanceof Integer) {
				setLinePatternID((int)value);
				return true;
			}
		}
		else if ("text_stroke_color".equals(field)) {
			if (value instanceof Color) {
				setBorderColor((Color)value);
				return true;
			}
		}
		return super.performUpdateWithValue(field, value);
	}
	
	@Override
	public void getDisplayableProperties(LinkedHashMap<String,Object> data) {
		if (data != null) {
			data.put("var_color", ts.backColor);
			data.put("text_stroke_color",borderColor);
			data.put("var_stroke_type", linePatternID);
		}
	}

	@Override
	public Object getDataWithKey(String key) {
		if (key == null) {
			return null;
		}
		// A null key returns null before any comparison.
		if ("var_stroke_type".equals(key)) {
			return linePatternID;
		}
		else if ("text_stroke_color".equals(key)) {
			return borderColor;
		}
		return super.getDataWithKey(key);
	}

	@Override
	public boolean setDataWithKey(Object value, String key) {
		if ("var_stroke_type".equals(key)) {
			if (value instanceof Integer) {
				setLinePatternID((int)value);
				return true;
			}
		}
		else if ("text_stroke_color".equals(key)) {
			if (value instanceof Color) {
				setBorderColor((Color)value);
				return true;
			}
		}
		return super.setDataWithKey(value, key);
	}

	@Override
	public int getResizeableType() {
		return ResizeableGlassPanel.ACTIVE_HORIZONTAL |	ResizeableGlassPanel.ACTIVE_VERTICAL | ResizeableGlassPanel.ACTIVE_SIDES;
	}
	
	@Override
	public Dimension getMinSize() {
		// The same Dimension object is reused on every call; margins of 5 give a minimum of 15x15.
		min.setSize(5f + margin.left + margin.right, 5f + margin.top + margin.bottom);
		return min;
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECNoteXdo note = new ECNoteXdo();
		note.setBackColor(ts.backColor.getRGB());
		note.setBorderColor(borderColor.getRGB());
		note.setMarginLeft(margin.left);
		note.setMarginRight(margin.right);
		note.setMarginTop(margin.top);
		note.setMarginBottom(margin.bottom);
		note.setFont(ts.font.getName());
		note.setFontSize(ts.size);
		note.setTextAlignmentHorizontal(ts.horizontalAlign);
		note.setTextStyle(ts.getTextStyle());
		note.setTextColor(ts.textColor.getRGB());
		note.setLinePatternID(linePatternID);
		// Each entry is the attribute's string form, "=", the Base64 of its UTF-8 value and ";";
		// FONT_SIZE "12pt" becomes font-size, =, the Base64 of 12pt, then a semicolon.
		StringBuilder payload = new StringBuilder(STYLE_PREFIX);
		for (Map.Entry<CSS.Attribute,String> entry : textStyleOverrides.entrySet()) {
			payload.append(entry.getKey()).append('=')
					.append(Base64.getEncoder().encodeToString(
							entry.getValue().getBytes(StandardCharsets.UTF_8)))
					.append(';');
		}
		// With no overrides the text is empty and carries no prefix, so loading restores none.
		note.setText(textStyleOverrides.isEmpty() ? "" : payload.toString());
		xdo.add(note);
		return xdo;
	}
	
	@Override
	public void fromXDO(BaseXDO xdo) {
		super.fromXDO(xdo);
		ECNoteXdo child = (ECNoteXdo)xdo.matchChildToString("ECNote");
		if (child != null) {
			ts.backColor = new Color(child.getBackColor().intValue(),true);
			borderColor = new Color(child.getBorderColor().intValue(), true);
			margin.setMargins(child.getMarginTop(), child.getMarginBottom(), child.getMarginLeft(), child.getMarginRight());
			ts.parseTextStyle(child.getTextStyle());
			ts.horizontalAlign = child.getTextAlignmentHorizontal();
			// Unlike the background and border colours, the text colour is rebuilt without alpha,
			// so it comes back opaque.
			ts.textColor = new Color(child.getTextColor().intValue());
			ts.size = child.getFontSize();
			ts.setFontName(child.getFont());
			linePatternID = child.getLinePatternID();
			// Old overrides are cleared and styleSource reset so that the next revalidate restyles
			// from whatever is loaded.
			textStyleOverrides.clear();
			styleSource = null;
			String styles = child.getText();
			if (styles != null && styles.startsWith(STYLE_PREFIX)) {
				try {
					for (String style : styles.substring(STYLE_PREFIX.length()).split(";")) {
						// Empty pieces between doubled separators are skipped.
						if (style.isEmpty()) {
							continue;
						}
						int split = style.indexOf('=');
						// A missing "=" or an empty name rejects the whole list; bad Base64 raises
						// the same exception, so either way every override is dropped. Unknown
						// attribute names are skipped silently.
						if (split < 1) {
							throw new IllegalArgumentException("Invalid note style entry");
						}
						CSS.Attribute attribute = CSS.getAttribute(style.substring(0, split));
						if (attribute != null) {
							textStyleOverrides.put(attribute, new String(
									Base64.getDecoder().decode(style.substring(split + 1)),
									StandardCharsets.UTF_8));
						}
					}
				}
				catch (IllegalArgumentException ex) {
					textStyleOverrides.clear();
					LogManager.getLogger(ECCompNote.class)
							.warn("Unable to restore note text styling", ex);
					JOptionPane.showMessageDialog(null,
							"Unable to restore this note's text styling. Its description is intact.",
							"Note formatting", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	@Override
	public void revalidate() {
		if (data != null) {
			String source = (String)data.getDataWithKey("HTML");
			// Overrides belong to the text they were applied to: if the source has changed since
			// then, they are discarded and the plain source is shown.
			if (styleSource != null && !Objects.equals(source, styleSource)) {
				textStyleOverrides.clear();
				styleSource = null;
			}
			if (textStyleOverrides.isEmpty()) {
				setText(source);
			}
			else if (!Objects.equals(source, styleSource)) {
				try {
					setText(TextHTML.styleAll(source, ts, textStyleOverrides));
					styleSource = source;
				}
				catch (IOException | BadLocationException ex) {
					LogManager.getLogger(ECCompNote.class)
							.warn("Unable to style note description", ex);
					textStyleOverrides.clear();
					setText(source);
					JOptionPane.showMessageDialog(null,
							"Unable to apply note formatting. The description is intact.",
							"Note formatting", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// The superclass runs after the text is set, and the colours, stroke and text position are
		// applied after it.
		super.revalidate();
		dnBack.setColor(ts.backColor);
		dnBackStroke.setStrokeColor(borderColor);
		
		StrokeEntry entry = SSResources.getStrokeWithID(linePatternID);
		// An unknown pattern ID falls back to the plain line stroke.
		if (entry == null) {
			entry = SSResources.STROKE_LINE;
		}
		
		dnBackStroke.setStroke(entry.getStroke());
		
		updateTextPosition();
		
	}

	@Override
	public ECCompNote getCopy() {
		// The copy shares this note's ECDataNote instance; only the component state is copied.
		ECCompNote copy = new ECCompNote(data);
		copy.updateData(this);
		return copy;
	}

	@Override
	protected void performResize(float offx, float offy) {
		dnBack.setBoundingBox(offx, offy);
		dnBackStroke.setBoundingBox(offx, offy);
		this.revalidate();
		// The text is hidden when either dimension is below 20, but the background and outline are
		// still drawn.
		if (offx < 20 || offy < 20) {
			dnText.setDrawable(false);
		}
		else {
			dnText.setDrawable(true);
		}
	}

	@Override
	public void updateData(ECDataUI data,boolean keepLabels) {
		super.updateData(data,keepLabels);
		if (data instanceof ECCompNote) {
			ECCompNote temp = (ECCompNote)data;
			// The override entries are copied into this note's own map, and styleSource comes
			// across too, so the copy does not restyle text that was already styled.
			this.textStyleOverrides.clear();
			this.textStyleOverrides.putAll(temp.textStyleOverrides);
			this.styleSource = temp.styleSource;
			this.txt = temp.txt;
			this.margin.update(temp.getMargin());
			this.ts.update(temp.getTextSettings());
			this.borderColor = temp.getBorderColor();
			this.linePatternID = temp.getLinePatternID();
			lineListTypes.clear();
			lineListTypes.putAll(((ECCompNote) data).lineListTypes);
			this.revalidate();
		}
	}

	@Override
	protected void performRotate(float offa) {
	}
	
	@Override
	protected void performChangePosition(float dx, float dy) {
	}

	@Override
	public ECDataNote getData() {
		return data;
	}
	
	@Override
	public boolean canHaveLabel() {
		return false;
	}
	
	@Override
	public boolean childLinkSelection() {
		return false;
	}
	
	@Override
	public boolean isLocked() {
		return false;
	}
}
