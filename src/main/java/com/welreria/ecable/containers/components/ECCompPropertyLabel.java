/*
 * Displays one key/value property as a styled text label with an optional background box, where
 * the string shown is value, returned by getText. revalidate applies the TextSettings to the text
 * element, sizes the component to the text bounds rounded to steps of 5 and made even, then places
 * the text and box from the alignment fractions. Style edits arrive through setDataFromBundle and
 * leave through bundleUIData, while toXDO and fromXDO persist the TextSettings, one StringProperty
 * and the alignment. Alignment lives in two linked forms, fractions alignX/alignY in 0..1 and
 * 0/1/2 codes in TextSettings, and each setter keeps both in step.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.comparators.StringPropertyIndexComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECLabelXdo;
import com.welreria.ecable.io.xdo.PropertyList;
import com.welreria.ecable.io.xdo.StringProperty;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DNMultilineText;
import com.sparescripts.draw.DNRect;
import com.sparescripts.utils.ArithmUtils;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.utils.StringToKey;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ECCompPropertyLabel extends ECDataUI {

	private DNMultilineText dnText = new DNMultilineText();
	private DNRect dnTextBack = new DNRect();
	private String key = "";
	private String value = "";
	private boolean horizontal = true;
	private String text = "";
	/**
	 * Holds colour, font, size and alignment codes; marginTop also acts as the background box
	 * switch, since revalidate hides the box while it is 0.
	 */
	private TextSettings ts = new TextSettings();
	private FPoint labelOffset = new FPoint(0, 0);
	private DNLayer outerLayer = new DNLayer("outer", 25);
	
	/**
	 * Fractions from 0 to 1, where 0.5 centres; reculculateTextPosition uses them to shift the
	 * text inside any spare space.
	 */
	private float alignX = 0.5f, alignY = 0.5f;

	public ECCompPropertyLabel() {

		super(ECDataTypes.PROPERTY_LABEL);

		// Lines are split on the unit separator character U+001F.
		dnText.setSeparateRegex("\\x1F");
		dnText.setAnchor(0.5f, 0.5f);

		ts.size = 7f;
		ts.revalfont();
		dnText.setFont(ts.font);
		dnText.enableBackground(false);
		outerLayer.addNote(dnTextBack);
		outerLayer.addNote(dnText);
		drawBorderLayer.addNote(outerLayer);
		dnText.setPosition(0f, 0f);
		dnText.enalbeTextBoxForHeight(true);
		dnTextBack.enableStroke(false);
		dnTextBack.setAnchor(0.5f, 0.5f);
		setTextJustificationX(0.5f);
		setTextJustificationY(0.5f);
		// Running revalidate here gives a new label a size and position before any property is
		// set.
		revalidate();
	}

	public TextSettings getTextSettings() {

		return ts;
	}

	public String getText() {

		return value;
	}

	public void setHorizontalOrientation(boolean horizontal) {

		this.horizontal = horizontal;
	}

	public boolean getHorizontalOrientation() {

		return horizontal;
	}

	@Override
	protected void performConnection(ECDataUI ecData, boolean connect) {

		revalidate();
	}

	public FPoint getOffset() {

		return labelOffset;
	}

	public String getKey() {

		return key;
	}

	public String getValue() {

		return value;
	}

	public void setKey(String key) {

		this.key = key;
	}

	public void setValue(String value) {

		this.value = value;
	}

	public float getTextJustificationX() {

		return alignX;
	}

	public float getTextJustificationY() {

		return alignY;
	}

	public void setTextJustificationX(float alignX) {

		// Values outside 0..1 are clamped first; exactly 0.5 then maps to code 1, anything below
		// to 0 and above to 2, so 0.3 is left and 0.8 right.
		this.alignX = ArithmUtils.limit(alignX, 0f, 1f);

		// 0 = left, 1 = middle, 2 = right
		if (this.alignX == 0.5f) {

			ts.horizontalAlign = 1f;

		} else if (this.alignX < 0.5f) {

			ts.horizontalAlign = 0f;

		} else {

			ts.horizontalAlign = 2f;
		}
	}

	public void setTextJustificationY(float alignY) {

		// Same mapping as the horizontal case: 0.2 gives code 0 (top), 0.5 code 1, 0.9 code 2.
		this.alignY = ArithmUtils.limit(alignY, 0f, 1f);

		// 0 = top, 1 = middle, 2 = bottom
		if (this.alignY == 0.5f) {

			ts.verticalAlign = 1f;

		} else if (this.alignY < 0.5f) {

			ts.verticalAlign = 0f;

		} else {

			ts.verticalAlign = 2f;
		}
	}

	private void reculculateTextPosition() {

		// Spare space is component size minus text bounds, shifted by the alignment: width 30,
		// text 20, alignX 0 gives x 15 - 5 = 10 and alignX 1 gives 20; height 20, text 10, alignY
		// 0.5 gives y -10, the middle of the background box, and alignY 0 gives -12.5.
		float xDiff = size.width - dnText.getBoundingBox().width;
		float yDiff = size.height - dnText.getBoundingBox().height;
		dnText.setPosition(size.width / 2f + (alignX - 0.5f) * xDiff, -size.height / 2f - (0.5f - alignY) * yDiff / 2f);
		
		float width = size.width, height = size.height;
		// Box margin is a fifth of the font size per side, so size 7 adds 1.4 per side and the box
		// is 2.8 wider than the component.
		float mx = ts.size * 0.2f;

		width = size.width + mx * 2;
		height = dnText.getBoundingBox().height + mx * 2;

		dnTextBack.setBoundingBox(width, height);
		dnTextBack.setPosition(size.width / 2f, -size.height / 2f);
	}

	@Override
	public boolean requiredData() {

		return false;
	}

	@Override
	public void bundleUIData(Bundle b) {

		if (b == null) {

			return;
		}

		// Keys match those read by setDataFromBundle, so a bundle filled here can be fed back in.
		b.put("text_font_color", ts.textColor);
		b.put("var_color", ts.backColor);
		b.put("text_bold", ts.bold);
		b.put("text_italic", ts.italic);
		b.put("text_underline", ts.underline);
		b.put("text_font", ts.font.getName());
		b.put("text_size", ts.size);
		b.put("text_horizontal_align", ts.horizontalAlign);
		b.put("text_vertical_align", ts.verticalAlign);
	}

	@Override
	public boolean setDataFromBundle(Map<String, Object> m) {

		// Each entry is cast to a fixed type, so a value of another type throws
		// ClassCastException; absent keys leave their setting unchanged, and the result tells
		// whether anything changed.
		if (m != null) {

			boolean mod = false;
			Color textColor = (Color) m.get("text_font_color");
			Color backColor = (Color) m.get("var_color");
			Color strokeColor = (Color) m.get("text_stroke_color");
			Float ver = (Float) m.get("text_vertical_align");
			Float hor = (Float) m.get("text_horizontal_align");
			String fontname = (String) m.get("text_font");
			Float size = (Float) m.get("text_size");
			String text = (String) m.get("text");
			Boolean bold = (Boolean) m.get("text_bold");
			Boolean italic = (Boolean) m.get("text_italic");
			Boolean underline = (Boolean) m.get("text_underline");

			if (textColor != null) {

				ts.textColor = textColor;
				mod = true;
			}

			if (backColor != null) {

				ts.backColor = backColor;
				// Giving a background colour turns marginTop on, which makes revalidate draw the
				// background box.
				ts.marginTop = 1f;
				mod = true;
			}

			if (ver != null) {

				ts.verticalAlign = ver;

				// Inverse of setTextJustificationY: code 1 gives 0.5, code 2 gives 1, and any
				// other value, 0 included, gives 0.
				if (ts.verticalAlign == 1f) {

					alignY = 0.5f;

				} else if (ts.verticalAlign == 2f) {

					alignY = 1F;

				} else {

					alignY = 0f;
				}

				mod = true;
			}

			if (hor != null) {

				ts.horizontalAlign = hor;

				if (ts.horizontalAlign == 1f) {

					alignX = 0.5f;

				} else if (ts.horizontalAlign == 2f) {

					alignX = 1F;

				} else {

					alignX = 0f;
				}

				mod = true;
			}

			if (size != null) {

				// Sizes below 1 are raised to 1.
				if (size < 1) {

					ts.size = 1f;

				} else {

					ts.size = size;
				}

				mod = true;
			}

			if (bold != null) {

				ts.bold = bold;
				mod = true;
			}

			if (italic != null) {

				ts.italic = italic;
				mod = true;
			}

			if (underline != null) {

				ts.underline = underline;
				mod = true;
			}

			if (fontname != null && !fontname.equals(ts.font.getName())) {

				ts.setFontName(fontname);
				mod = true;
			}

			if (text != null) {

				// Kept in the text field, while revalidate draws value through getText.
				this.text = text;
				mod = true;
			}

			return mod;
		}

		return false;
	}

	@Override
	public void fromXDO(BaseXDO bx) {

		super.fromXDO(bx);

		BaseXDO b = null;

		b = bx.matchChildToString("TextSettings");
		ts.fromXDO(b);

		if ((b = bx.matchChildToString("ECLabel")) instanceof ECLabelXdo) {

			ECLabelXdo labelx = (ECLabelXdo) b;
			
			setTextJustificationX(labelx.getAlignX());
			setTextJustificationY(labelx.getAlignY());
		}

		PropertyList pl = (PropertyList) bx.matchChildToString("PropertyList");

		if (pl != null) {

			List<StringProperty> list = new ArrayList<>(pl.countChildren());

			Iterator<?> it = pl.getChildren();

			while (it.hasNext()) {

				Object xdo = it.next();

				if (xdo instanceof StringProperty) {

					StringProperty sp = (StringProperty) xdo;
					list.add(sp);
				}
			}

			// Properties are ordered by StringPropertyIndexComparator and the loop stops after the
			// first; its key passes through StringToKey.getKey before being stored.
			Collections.sort(list, new StringPropertyIndexComparator());
			Iterator<StringProperty> spIt = list.iterator();

			// only the first property by index is used
			while (spIt.hasNext()) {

				StringProperty sp = spIt.next();

				key = StringToKey.getKey(sp.getKey());
				value = sp.getValue();
				break;
			}

			// getText returns value, so the text element shows the property value just read.
			text = getText();
			dnText.setText(text);
		}
	}

	@Override
	public BaseXDO toXDO() {

		BaseXDO bx = super.toXDO();

		BaseXDO bxTextSettings = ts.toXDO();

		bx.add(bxTextSettings);

		PropertyList pl = new PropertyList();

		// Written as a single StringProperty, so fromXDO, which takes the first by index, reads
		// back the same key and value.
		StringProperty sp = new StringProperty();
		sp.setKey(key);
		sp.setValue(value);

		pl.add(sp);

		bx.add(pl);

		ECLabelXdo xlabel = new ECLabelXdo();
		xlabel.setAlignX(alignX);
		xlabel.setAlignY(alignY);
		bx.add(xlabel);

		return bx;
	}

	@Override
	public void updateData(ECDataUI source, boolean preserveCanvasState) {

		super.updateData(source, preserveCanvasState);

		ECCompPropertyLabel dse = null;

		if (source instanceof ECCompPropertyLabel) {

			dse = (ECCompPropertyLabel) source;

		} else {

			return;
		}

		// Reached only when the source is also a property label; any other source gets just the
		// base class update.
		this.ts.update(dse.getTextSettings());
		this.horizontal = dse.getHorizontalOrientation();
		this.alignX = dse.getTextJustificationX();
		this.alignY = dse.getTextJustificationY();
		this.key = dse.getKey();
		this.value = dse.getValue();
	}

	@Override
	public void recalcSize() {

		// Uses the raw text bounds, without the rounding that revalidate applies.
		setSize(dnText.getBoundingBox().width, dnText.getBoundingBox().height);
	}

	@Override
	public void revalidate() {

		super.revalidate();

		dnText.setColor(ts.textColor);
		dnText.setBold(ts.bold);
		dnText.setItalic(ts.italic);
		dnText.setUnderline(ts.underline);
		dnText.setHorizontalAlign(ts.horizontalAlign);
		dnText.setFontSizeType(ts.size, ts.font.getName());

		if (ts.marginTop == 0) {

			dnTextBack.setDrawable(false);

		} else {

			dnTextBack.setColor(ts.backColor);
			// Box is drawn only when the background colour is not fully transparent.
			dnTextBack.setDrawable(ts.backColor.getAlpha() != 0);
		}

		dnText.setText(getText());

		// Bounds are rounded with a step of 5 and, when the int part is odd, raised by 5 more, so
		// a rounded 25 becomes 30 while 20 stays; a multiple of 5 therefore ends as a multiple of
		// 10 with a half that is a multiple of 5.
		float rWidth = (float) GeoUtils.roundUp(dnText.getBoundingBox().width, 5.0);
		float rHeight = (float) GeoUtils.roundUp(dnText.getBoundingBox().height, 5.0);

		if ((int) rWidth % 2 != 0) {

			rWidth += 5;
		}

		if ((int) rHeight % 2 != 0) {

			rHeight += 5;
		}

		setSize(rWidth, rHeight);
		reculculateTextPosition();
		dnText.setRotation(rotation);
		dnTextBack.setRotation(rotation);
	}

	@Override
	protected void performResize(float x, float y) {

	}

	@Override
	protected void performRotate(float angle) {

	}

	@Override
	protected void performChangePosition(float x, float y) {

	}

	@Override
	public float getUIOffsetY() {

		// Places the UI offset above the label by the text height plus 2.5 units.
		return -dnText.getBoundingBox().height - 2.5f;
	}

	@Override
	public String toString() {

		return "Property Label (" + value + ")";
	}

	@Override
	public ECCompPropertyLabel getCopy() {

		ECCompPropertyLabel dse = new ECCompPropertyLabel();
		dse.updateData(this);
		dse.setHorizontalOrientation(horizontal);

		return dse;
	}

	@Override
	public boolean connectionListSelection(ECDataUI compare) {
		
		return true;
	}

	@Override
	public boolean canHaveLabel() {

		return false;
	}

	@Override
	public boolean canBeMultiCopy() {
		
		return true;
	}
	
	@Override
	public boolean canBeRotated() {
		
		return true;
	}
}
