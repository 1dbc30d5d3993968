/*
 * Implements a resizable text box made of a filled background rectangle, a separate unfilled
 * border rectangle whose colour and dash pattern can be edited, and a plain text note aligned
 * inside the margins. The border colour and line pattern are exposed through the keys
 * "var_stroke_type" and "text_stroke_color" in the bundle, property, value-update and get/set
 * paths, while the rest of the text style goes to the superclass. toXDO and fromXDO carry colours,
 * margins, font, alignment, text and pattern in an ECTextBoxXdo child. revalidate pushes colours
 * and stroke to the drawables and then repositions the text.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECTextBoxXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

public class ECCompTextBox extends ECCompAbstractHTML {
	private DNRect dnBackStroke = new DNRect();
	private DNRect dnBack = new DNRect();
    private Color borderColor = Color.BLACK;
    private int linePatternID = 0;

	/**
	 * getMinSize returns this single Dimension, which is refreshed on each call rather than
	 * allocated anew.
	 */
	private Dimension min = new Dimension(5, 5);

	/**
	 * Creates an Arial font and checks which family AWT actually resolved. If Arial is not
	 * installed the family differs, and SansSerif is returned instead.
	 */
	public static String getDefaultFontFamily() {
		if("Arial".equals(new Font("Arial", Font.PLAIN, 10).getFamily())) return "Arial";
		return "SansSerif";
	}

	public ECCompTextBox() {
		super(ECDataTypes.TEXT_BOX);
		dnText.setAnchor(.5f, .5f);
		dnText.enableBackground(false);
		// The fill rectangle becomes the superclass background. The border rectangle and both text
		// notes live on the border layer, and only the plain text is drawable at first.
		setBackground(dnBack);

		drawBorderLayer.addNote(dnBackStroke);
		drawBorderLayer.addNote(dnText);
		drawBorderLayer.addNote(dnStyledText);
		dnBack.setColor(new Color(255,255,153));
		dnBack.enableStroke(false);
		dnBackStroke.setFill(false);

		dnText.setSeparateRegex("\n");

		dnText.setText("");

		ts.size = 10;
		ts.setFontName(getDefaultFontFamily());
		// The font is created at size 10 and then derived at ts.size, so the float size is kept
		// exactly.
		ts.font = new Font(getDefaultFontFamily(), Font.PLAIN, (int)10f).
													deriveFont(ts.size);
		dnText.setFontSize(ts.size);
		dnStyledText.setDrawable(false);

		margin.setMargins(5,5,5,5);

		revalidate();
	}

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color newC) {
        // Null is ignored, and every other assignment in this class also uses a non-null colour,
        // so borderColor is never null when toXDO calls getRGB.
        if(newC != null) {
            borderColor = newC;
        }
    }

    public int getLinePatternID() {
        return linePatternID;
    }

    public void setLinePatternID(int newID) {
        linePatternID = newID;
    }

	/**
	 * Sets the text centre in box coordinates. For horizontalAlign, 0 means left, 2 means right
	 * and anything else means centred. verticalAlign uses 0 for top, 2 for bottom and anything
	 * else for centre. Example: in a box 100 wide with margins of 5 and text 40 wide, left
	 * alignment puts the centre at 40/2+5 = 25 and right alignment at 100-20-5 = 75.
	 */
	private void updateTextPosition() {
		float x = 0f;
		float y = 0f;
		
		if(ts.horizontalAlign == 0f) {
			dnText.setHorizontalAlign(0f);
			x = dnText.getBoundingBox().width/2f + margin.left;
		}
		else
		if(ts.horizontalAlign == 2f) {
			// The drawable takes a 0 to 1 fraction, so the style value 2 maps to 1.
			dnText.setHorizontalAlign(1f);
			x = size.width - dnText.getBoundingBox().width/2f-margin.right;
		}
		else {
			dnText.setHorizontalAlign(0.5f);
			x = size.width/2f;
		}
		
		if(ts.verticalAlign == 0f) {
			y = dnText.getBoundingBox().height/2f + margin.top;
		}
		else
		if(ts.verticalAlign == 2f) {
			y = size.height - dnText.getBoundingBox().height/2f-margin.bottom;
		}
		else {
			y = size.height/2f;
		}
		
		dnText.setPosition(x, y);
	}

    @Override
	public boolean canBeMultiCopy() {
		return true;
	}

	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	public void bundleUIData(Bundle bnd) {
		// Only the text style goes into the bundle here.
		if(bnd == null) return;
		
		bundleTextStyle(bnd);
	}

	@Override
	public boolean updateFromBundle(Bundle bnd) {
		if(bnd == null) return false;
		// For a non-null bundle setDataFromBundle always returns true, so revalidate always runs.
		boolean s = setDataFromBundle(bnd);
		if(s) {
			revalidate();
		}
		return s;
	}

	@Override
	public boolean setDataFromBundle(Map<String,Object> bnd) {
		if(bnd == null) return false;

	    super.setDataFromBundle(bnd);
		// Entries are cast directly, so a value of another class under these keys throws
		// ClassCastException. Missing keys leave the current values in place.
		Color bstc = (Color)bnd.get("text_stroke_color");
		Integer lpid = (Integer)bnd.get("var_stroke_type");
		if(bstc != null) {
		    setBorderColor(bstc);
		}
		if(lpid != null) {
		    setLinePatternID(lpid);
		}
		return true;
	}

    @Override
    protected boolean performUpdateWithValue(String key, Object value) {
        // A matching key with a value of the wrong class falls through to the superclass with the
        // same key and value.
        if("var_stroke_type".equals(key)) {
            if(value instanceof Integer) {
                setLinePatternID((Integer)value);
                return true;
            }
        }
        else if("text_stroke_color".equals(key)) {
            if(value instanceof Color) {
                setBorderColor((Color)value);
                return true;
            }
        }
        return super.performUpdateWithValue(key, value);
    }

    @Override
    public void getDisplayableProperties(LinkedHashMap<String,Object> list) {
        if(list == null) return;

        // The superclass is not called here, so this method adds only the background colour, the
        // border colour and the line pattern.
        list.put("var_color", ts.backColor);
        list.put("text_stroke_color", borderColor);
        list.put("var_stroke_type", linePatternID);
    }

	@Override
	public Object getDataWithKey(String key) {
		if(key == null) return null;
		if("var_stroke_type".equals(key)) {
		    return linePatternID;
		}
		else if("text_stroke_color".equals(key)) {
		    return borderColor;
		}
		return super.getDataWithKey(key);
	}

	@Override
	public boolean setDataWithKey(Object data, String key) {
		if("var_stroke_type".equals(key)) {
		    if(data instanceof Integer) {
		        setLinePatternID((Integer)data);
		        return true;
		    }
		}
        else if("text_stroke_color".equals(key)) {
            if(data instanceof Color) {
                setBorderColor((Color)data);
                return true;
            }
        }
		return super.setDataWithKey(data, key);
	}

	@Override
	public int getResizeableType() {
		// The box can be resized on both axes and from its sides.
		return ResizeableGlassPanel.ACTIVE_HORIZONTAL | ResizeableGlassPanel.ACTIVE_VERTICAL | ResizeableGlassPanel.ACTIVE_SIDES;
	}

	@Override
	public Dimension getMinSize() {
		// The minimum size is 5 units of content plus the margins. With the default margins of 5
		// on each side this gives 15 by 15.
		min.setSize(5f+margin.left+margin.right, 5f+margin.top+margin.bottom);
		return min;
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		ECTextBoxXdo ecTextBoxXdo = new ECTextBoxXdo();
		// Colours are stored as packed ARGB ints, and fromXDO rebuilds them with the alpha channel
		// kept.
		ecTextBoxXdo.setBackColor(ts.backColor.getRGB());
		ecTextBoxXdo.setBorderColor(borderColor.getRGB());
		
		ecTextBoxXdo.setMarginLeft(margin.left);
		ecTextBoxXdo.setMarginRight(margin.right);
		ecTextBoxXdo.setMarginTop(margin.top);
		ecTextBoxXdo.setMarginBottom(margin.bottom);
		
		ecTextBoxXdo.setFont(ts.font.getName());
        ecTextBoxXdo.setFontSize(ts.size);
		ecTextBoxXdo.setTextAlignmentHorizontal(ts.horizontalAlign);
		ecTextBoxXdo.setTextAlignmentVertical(ts.verticalAlign);
		ecTextBoxXdo.setTextStyle(ts.getTextStyle());
		ecTextBoxXdo.setTextColor(ts.textColor.getRGB());
		ecTextBoxXdo.setText(txt);
        ecTextBoxXdo.setLinePatternID(linePatternID);

		xdo.add(ecTextBoxXdo);
		return xdo;
	}


	@Override
	public void fromXDO(BaseXDO xdo) {
		super.fromXDO(xdo);
		
		ECTextBoxXdo ecTextBoxXdo = (ECTextBoxXdo)xdo.
								matchChildToString("ECTextBox");
		// If there is no ECTextBox child, every text-box field keeps its previous value.
		if(ecTextBoxXdo != null) {
			ts.backColor = new Color(ecTextBoxXdo.getBackColor(), true);
			borderColor = new Color(ecTextBoxXdo.getBorderColor(), true);
			margin.setMargins(ecTextBoxXdo.getMarginTop(),
					ecTextBoxXdo.getMarginBottom(),
					ecTextBoxXdo.getMarginLeft(),
					ecTextBoxXdo.getMarginRight());
			ts.parseTextStyle(ecTextBoxXdo.getTextStyle());
			ts.horizontalAlign = ecTextBoxXdo.getTextAlignmentHorizontal();
			ts.verticalAlign = ecTextBoxXdo.getTextAlignmentVertical();
			ts.textColor = new Color(ecTextBoxXdo.getTextColor(), true);
			ts.size = ecTextBoxXdo.getFontSize();
			txt = cleanNonBreakableChars(ecTextBoxXdo.getText());
			ts.setFontName(ecTextBoxXdo.getFont());
            linePatternID = ecTextBoxXdo.getLinePatternID();
		}
	}

	@Override
	public void revalidate() {
		super.revalidate();

		dnBack.setColor(ts.backColor);
        dnBackStroke.setStrokeColor(borderColor);
        
        StrokeEntry se = 
                SSResources.getStrokeWithID(linePatternID);
        if(se == null) {
            se = SSResources.STROKE_LINE;
        }
        dnBackStroke.setStroke(se.getStroke());
		
		// The text is repositioned on every revalidate, so changes to size, margins or alignment
		// take effect here.
		updateTextPosition();
	}

	@Override
	protected void performResize(float width, float height) {
		dnBack.setBoundingBox(width, height);
		dnBackStroke.setBoundingBox(width, height);
		revalidate();
		// Boxes narrower or shorter than 20 hide the plain text. Otherwise the plain text is drawn
		// exactly when the styled text is not, so at most one of the two is shown.
		if(width < 20 || height < 20) {
			dnText.setDrawable(false);
		}
		else {
			dnText.setDrawable(!dnStyledText.isDrawable());
		}
	}

	@Override
	protected void performRotate(float rAngle) {
		// Do NOT allow rotation
	}

	@Override
	protected void performChangePosition(float deltaX, float deltaY) {
	}

	@Override
	public void updateData(ECDataUI copy, boolean nodeOnly) {
		super.updateData(copy, nodeOnly);

		if(copy instanceof ECCompTextBox) {
			ECCompTextBox other = (ECCompTextBox)copy;
			margin.update(other.getMargin());

			ts.update(other.getTextSettings());
			borderColor = other.getBorderColor();

			txt = other.getText();
			linePatternID = other.getLinePatternID();

            // The line-type map is cleared before refilling, so entries that only this box had do
            // not survive the copy.
            lineListTypes.clear();
            lineListTypes.putAll(other.lineListTypes);

			revalidate();
		}
	}

	@Override
	public ECCompTextBox getCopy() {
		// A box with default settings is built first and then overwritten with this box's state by
		// updateData.
		ECCompTextBox copy = new ECCompTextBox();
		copy.updateData(this);
		return copy;
	}

	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
}
