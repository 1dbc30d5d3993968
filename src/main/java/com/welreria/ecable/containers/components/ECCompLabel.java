/*
 * Displays a multiline text label that attaches to one other element and follows it. The text
 * lines live in the ordered map sMap, which getText joins into one string with ID and Type first.
 * revalidate turns that string and the TextSettings into node sizes, then places the label at the
 * first connected element's attach point plus labelOffset. Direct position, resize, rotate and
 * move calls are ignored, so only revalidate moves the label. Settings round-trip through bundles,
 * XDO trees and updateData, and alignX and alignY are kept in step with the 0/1/2 alignment codes
 * in TextSettings.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECCompLabel extends ECDataUI
{
	private DNMultilineText					dnText					= new DNMultilineText();
	private DNRect							dnTextBack				= new DNRect();
	private LinkedHashMap<String, String>	sMap					= new LinkedHashMap<>();
	/**
	 * Chooses between two spaces and the line separator after each entry in getText.
	 */
	private boolean							horizontal				= true;															//NOT SAVED
	private String							text					= "";
	private TextSettings					ts						= new TextSettings();
	/**
	 * Offset from the first connected element's attach point, or a plain position when nothing is
	 * connected; revalidate adds it to that attach point.
	 */
	private FPoint							labelOffset				= new FPoint( 0, 0 );
	/**
	 * Holds the background box and the text so both go onto the border layer as one node.
	 */
	private DNLayer							outerLayer				= new DNLayer( "outer", 25 );

	/**
	 * Justification fractions, kept in 0..1 by the setters: 0 is one side, 0.5 is centred and 1 is
	 * the other side; they shift the text inside the label box.
	 */
	private float							alignX					= 0 ;												// manual 
	private float							alignY					= 0 ;

	/**
	 * Attach point of the first connected element, as of the last revalidate that had a
	 * connection; copied in updateData.
	 */
	private float							bufX					= 0;
	private float							bufY					= 0;
	// --------------------------------------------------------------------------------------------------------

	public void setText( LinkedHashMap<String, String> m ) {
		// A null map is ignored. Otherwise the map is adopted by reference, so later addLine calls
		// on it show up on the next revalidate.
		if (m==null)
			return;
		sMap = m;
		text = getText();
		dnText.setText( text );
	}

	public TextSettings getTextSettings() {
		return ts;
	}
	
	public String getText() {
		if (sMap.size()==0)
			return "";

		String text = "";

		String type = sMap.get( "Type" );
		String id = sMap.get( "ID" );

		// line separator understood by the multiline text node
		char separator = (char)0x1F;

		// ID and Type lead, as "ID : Type" or whichever of them exists, then every other value in
		// insertion order, each followed by two spaces when horizontal or by the separator
		// otherwise. ID W1, Type Cable and one more value 5m give "W1 : Cable  5m  ".
		if (id!=null)
			text += id;
		if (type!=null) {
			if (id==null) {
				text += type;
			} else {
				text += " : " + type;
			}
		}

		if (!text.isEmpty()) {
			if (horizontal) {
				text += "  ";
			} else {
				text += separator;
			}
		}

		String text2 = null;
		for (Map.Entry<String, String> e : sMap.entrySet()) {
			if (!"Type".equals( e.getKey() ) && !"ID".equals( e.getKey() )) {
				text2 = (String)e.getValue() + (horizontal ? "  " : separator);
				text += text2;
			}
		}

		return text;
	}

	public void addLine( String id, String line ) {
		// Null id or line is ignored; an existing id keeps its place in the order and gets the new
		// text.
		if (id==null || line==null)
			return;
		sMap.put( id, line );
	}

	public boolean containsLineWithID( String id ) {
		return sMap.containsKey( id );
	}

	public void removeLine( String id ) {
		sMap.remove( id );
	}

	public void clearAll() {
		sMap.clear();
	}

	public LinkedHashMap<String, String> getPropertyMap() {
		return sMap;
	}

	public void setHorizontalOrientation( boolean val ) {
		horizontal = val;
	}

	public boolean getHorizontalOrientation() {
		return horizontal;
	}

	@Override
	protected void performConnection( ECDataUI to, boolean connect ) {
		// Connecting or disconnecting re-runs revalidate, so the label moves to the new attach
		// point.
		revalidate();
	}

	// ==========================================================================================================
	//
	// CONSTUCTOR
	//
	// ==========================================================================================================

	public ECCompLabel() {
		// 100 is also the type that both acceptsConnection methods here use to recognise a label.
		super( ECDataTypes.LABEL );
		// The regex matches the separator getText inserts for vertical labels, so each entry
		// becomes its own line.
		dnText.setSeparateRegex( "\\x1F" );
		dnText.setAnchor( .5f, .5f );
		ts.size = 7;
		ts.revalfont();
		dnText.setFont( ts.font );
		dnText.enableBackground( false );
		outerLayer.addNote( dnTextBack );
		outerLayer.addNote( dnText );
		drawBorderLayer.addNote( outerLayer );
		dnText.setPosition( 0, 0 );
		dnText.enalbeTextBoxForHeight( true );
		dnTextBack.enableStroke( false );
		dnTextBack.setAnchor( .5f, .5f );
		revalidate();
	}

	// ==========================================================================================================
	//
	// Label Offset
	//
	// ==========================================================================================================

	public void moveLabelOffset( float x, float y ) {
		// Stores the offset relative to the first connected element. With an attach point at (100,
		// 50), a move to (120, 40) stores (20, -10), and revalidate puts the label back at (120,
		// 40). When unconnected, the point is stored as given.
		ECDataUI con = null;
		if (connectedList!=null && connectedList.size()>0)
			con = connectedList.get( 0 );
		if (con==null) {
			labelOffset.set( x, y );
		} else {
			labelOffset.set( x - con.getLabelAttachX(), y - con.getLabelAttachY() );
		}
	}
	public void setLabelOffset( float _x, float _y ) {
		labelOffset.set( _x, _y );
	}

	public FPoint getOffset() {
		return labelOffset;
	}

	// ==========================================================================================================
	//
	// Calulcate
	//
	// ==========================================================================================================

	private void reculculateTextPosition() {
		float dx = 0;
		float dy = 0;
		
		// Spare room inside the label box is shared out by alignX: with a box 30 wide and text 23
		// wide, alignX 0 gives x = 15 - 3.5 = 11.5 and alignX 1 gives 18.5.
		dx = size.width - dnText.getBoundingBox().width;
		dy = size.height - dnText.getBoundingBox().height;
		
		// Vertically, with a box 20 high and text 12 high, alignY 0 gives -12, 0.5 gives -10 (the
		// middle of the background box) and 1 gives -8.
		dnText.setPosition( size.width/2 + dx * (-.5f + alignX), -size.height/2-dy/2*(.5f-alignY));

		dx = size.width;
		dy = size.height;
		// Background padding is a fifth of the font size on each side: size 7 gives 1.4, so a box
		// 30 wide with text 12 high gets a 32.8 by 14.8 background centred on the label box.
		float padding = 1*.2f*ts.size;
		dx = size.width + padding*2;
		dy = dnText.getBoundingBox().height + padding*2;
		
		dnTextBack.setBoundingBox( dx, dy );
		dnTextBack.setPosition(size.width/2, -size.height/2);
	}

	public float getBufferedRealPositionX() {
		return bufX;
	}
	public float getBufferedRealPositionY() {
		return bufY;
	}

	public float getTextJustificationX() {
		return alignX;
	}

	public float getTextJustificationY() {
		return alignY;
	}

	public void setTextJustificationX( float _f ) {
		// Clamped to 0..1 and mapped to the alignment code: below 0.5 gives 0, exactly 0.5 gives
		// 1, and above gives 2. setDataFromBundle maps the code back only to 0, 0.5 or 1.
		this.alignX = ArithmUtils.limit( _f, 0, 1 );
		if (alignX==.5f) {
			ts.horizontalAlign = 1;
		} else if (alignX<.5f) {
			ts.horizontalAlign = 0;
		} else {
			ts.horizontalAlign = 2;
		}
	}

	public void setTextJustificationY( float _f ) {
		// Same mapping as setTextJustificationX, applied to the vertical code.
		this.alignY = ArithmUtils.limit( _f, 0, 1 );
		if (alignY==.5f) {
			ts.verticalAlign = 1;
		} else if (alignY<.5f) {
			ts.verticalAlign = 0;
		} else {
			ts.verticalAlign = 2;
		}
	}


	@Override
	public boolean requiredData() {
		return false;
	}

		
	// ==========================================================================================================
	//
	// Move 
	//
	// ==========================================================================================================
	
	@Override public void setPositionAbsolute( float x, float y ) {
		// Outside absolute moves are ignored; revalidate calls the superclass version directly, so
		// the position is set from the attach point plus labelOffset.
		return;
	}
		
	
	// ==========================================================================================================
	//
	// BUNDLEING / XDO / COPY
	//
	// ==========================================================================================================

	@Override
	public void bundleUIData( Bundle b ) {
		// A null bundle writes nothing. The keys match those setDataFromBundle reads.
		if (b==null)
			return;
		b.put( "text_font_color", ts.textColor );
		b.put( "var_color", ts.backColor );

		b.put( "text_bold", ts.bold );
		b.put( "text_italic", ts.italic );
		b.put( "text_underline", ts.underline );
		b.put( "text_font", ts.font.getName() );
		b.put( "text_size", ts.size );
		b.put( "text_horizontal_align", ts.horizontalAlign );
		b.put( "text_vertical_align", ts.verticalAlign );

	}

	@SuppressWarnings ("unused")
	@Override
	public boolean setDataFromBundle( Map<String, Object> map ) {
		if (map==null)
			return false;
		// flg reports whether any key was applied. Each key is optional, and only the ones present
		// overwrite settings.
		boolean flg = false;
		Color c = null;

		c = (Color)map.get( "text_font_color" );
		Color bc = (Color)map.get( "var_color" );
		Color stc = (Color)map.get( "text_stroke_color" );

		Float vi = (Float)map.get( "text_vertical_align" );
		Float hi = (Float)map.get( "text_horizontal_align" );
		String name = (String)map.get( "text_font" );
		Float size = (Float)map.get( "text_size" );
		String text = (String)map.get( "text" );

		Boolean bd = (Boolean)map.get( "text_bold" );
		Boolean it = (Boolean)map.get( "text_italic" );
		Boolean ul = (Boolean)map.get( "text_underline" );

		if (c!=null) {
			ts.textColor = c;
			flg = true;
		}
		// Giving a background colour also sets marginTop to 1, which revalidate treats as the
		// switch to draw the background box.
		if (bc!=null) {
			ts.backColor = bc;
			flg = true;
			ts.marginTop = 1;
		}

		// The code becomes alignY: 1 gives 0.5, 2 gives 1 and anything else gives 0. The
		// horizontal code maps to alignX the same way.
		if (vi!=null) {
			ts.verticalAlign = vi;
			if (ts.verticalAlign == 1) {
				alignY = .5f;
			} else if (ts.verticalAlign == 2) {
				alignY = 1;
			} else {
				alignY = 0;
			}

			flg = true;
		}
		if (hi!=null) {
			ts.horizontalAlign = hi;
			if (ts.horizontalAlign == 1) {
				alignX = .5f;
			} else if (ts.horizontalAlign == 2) {
				alignX = 1;
			} else {
				alignX = 0;
			}
			flg = true;
		}
		if (size!=null) {
			// Sizes below 1 are raised to 1.
			if (size<1) {
				size = 1f;
			}
			ts.size = size;
			flg = true;
		}
		if (bd!=null) {
			ts.bold = bd;
			flg = true;
		}
		if (it!=null) {
			ts.italic = it;
			flg = true;
		}
		if (ul!=null) {
			ts.underline = ul;
			flg = true;
		}

		// The font changes only when the name differs from the current one.
		if (name!=null && !name.equals( ts.font.getName() )) {
			ts.setFontName( name );
			flg = true;
		}

		if (text!=null) {
			this.text = text;
			flg = true;
		}
		return flg;
	}

	@Override
	public void fromXDO( BaseXDO xdo ) {
		// Label settings come in two layouts: a TextSettings child directly under the element, or
		// one nested in an ECLabel child that also carries the alignment and offset.
		super.fromXDO( xdo );
		BaseXDO x = null;
		x = xdo.matchChildToString( "TextSettings" );
		if (x!=null) {
			ts.fromXDO( x );
			alignX = ts.horizontalAlign == 1 ? .5f : (ts.horizontalAlign == 2 ? 1 : 0);
			alignY = ts.verticalAlign == 1 ? .5f : (ts.verticalAlign == 2 ? 1 : 0);
		} else {
			x = xdo.matchChildToString( "ECLabel" );
			if (x instanceof ECLabelXdo) {
				ECLabelXdo lx = (ECLabelXdo)x;
				alignX = lx.getAlignX();
				alignY = lx.getAlignY();
				labelOffset.set( lx.getOffsetX().floatValue(), lx.getOffsetY().floatValue() );
				x = lx.matchChildToString( "TextSettings" );
				if (x!=null) {
					ts.fromXDO( x );
				}
			}
		}
		List<StringProperty> list = null;
		PropertyList pl = null;
		pl = (PropertyList)xdo.matchChildToString( "PropertyList" );
		if (pl!=null) {
			list = new ArrayList<>( pl.countChildren() );

			Iterator<BaseXDO> it = pl.getChildren();
			BaseXDO o = null;
			while (it.hasNext()) {
				o = it.next();
				if (o instanceof StringProperty)
					list.add( (StringProperty)o );
			}

			// Entries are sorted by their saved index, so sMap's insertion order, and with it the
			// line order in getText, follows the indexes toXDO wrote. They are added to the
			// existing map without clearing it.
			Collections.sort( list, new StringPropertyIndexComparator() );
			for (var p : list) {
				sMap.put( StringToKey.getKey( p.getKey() ), p.getValue() );
			}

			text = getText();
			dnText.setText( text );
		}

	}

	@Override
	public BaseXDO toXDO() {
		final BaseXDO el = super.toXDO();
		ECLabelXdo lx = new ECLabelXdo();
		lx.setAlignX( alignX );
		lx.setAlignY( alignY );
		lx.setOffsetX( labelOffset.x );
		lx.setOffsetY( labelOffset.y );
		lx.add( ts.toXDO() );
		el.add( lx );

		// An empty map writes no PropertyList.
		if (!sMap.isEmpty()) {
			PropertyList pl = new PropertyList();
			StringProperty sp = null;
			int c = 0;
			for (Map.Entry<String, String> e : sMap.entrySet()) {
				sp = new StringProperty();
				sp.setKey( e.getKey() );
				sp.setValue( e.getValue() );
				// Indexes follow the map's insertion order so that fromXDO can restore that order.
				sp.setIndex( c++ );
				pl.add( sp );
			}
			el.add( pl );
		}

		return el;
	}

	@Override
	public void updateData( ECDataUI connGraphic, boolean clean ) {
		super.updateData( connGraphic, clean );
		if (connGraphic instanceof ECCompLabel) {
			ECCompLabel eccl = (ECCompLabel)connGraphic;
			ts.update( eccl.getTextSettings() );
			horizontal = eccl.getHorizontalOrientation();
			labelOffset.set( eccl.labelOffset.x, eccl.labelOffset.y );
			alignX = eccl.alignX;
			alignY = eccl.alignY;
			bufX = eccl.bufX;
			bufY = eccl.bufY;
			// The source's map is cloned so the two labels do not share one map and later line
			// edits stay separate.
			setText( (LinkedHashMap<String, String>)eccl.getPropertyMap().clone() );

		}
	}

	
	// ==========================================================================================================
	//
	// Calculation
	//
	// ==========================================================================================================

	
	@Override public void recalcSize() { }

	@Override
	public void revalidate() {
		super.revalidate();

		dnText.setColor( ts.textColor );
		dnText.setBold( ts.bold );
		dnText.setItalic( ts.italic );
		dnText.setUnderline( ts.underline );
		dnText.setFontSizeType( ts.size, ts.font.getName() );
		
		// marginTop 0 hides the background; otherwise it is drawn in backColor unless that colour
		// is fully transparent.
		if (ts.marginTop==0) {
			dnTextBack.setDrawable( false );
		} else {
			dnTextBack.setColor( ts.backColor );
			dnTextBack.setDrawable( ts.backColor.getAlpha()!=0 );
		}
		dnText.setText( getText() );

		float w=0,h=0;

		w = (float)GeoUtils.roundUp( dnText.getBoundingBox().width, 5.0 );
		h = (float)GeoUtils.roundUp( dnText.getBoundingBox().height , 5.0);

		// After rounding, an odd whole part gets 5 more so both sides are even: if roundUp gives
		// 25 by 15, the size becomes 30 by 20.
		if (((int)w)%2!=0)
			w += 5;
		if (((int)h)%2!=0)
			h += 5;		
		
		setSize( w, h );
		
		float x1 = 0;
		float y1 = 0;
		// With no connection the label sits at labelOffset itself, and bufX and bufY keep their
		// last values.
		if (connectedList!=null && connectedList.size()>0) {
			x1 = connectedList.get( 0 ).getLabelAttachX();
			y1 = connectedList.get( 0 ).getLabelAttachY();
			bufX = x1;
			bufY = y1;
		}

		reculculateTextPosition();
		
		// Rotation is applied to the nodes here, since performRotate does nothing.
		dnText.setRotation( rotation );
		dnTextBack.setRotation( rotation );
		super.setPositionAbsolute( x1 + labelOffset.x, y1 + labelOffset.y );
	}

	
	// ==========================================================================================================
	//
	// DRAW HANDLING
	//
	// ==========================================================================================================
	
	
	@Override protected void performResize( float dx, float dy ) { }
	@Override protected void performRotate( float deltaAngle ) { }
	@Override protected void performChangePosition( float deltaX, float deltaY ) { }
	
	
	// ==========================================================================================================
	//
	// Misc
	//
	// ==========================================================================================================

	@Override
	public float getUIOffsetY() {
		// Places UI above the label by the text height plus 2.5.
		return -dnText.getBoundingBox().height - 2.5f;
	}

	@Override
	public ECCompLabel getCopy() {
		ECCompLabel c = new ECCompLabel();
		c.updateData( this );
		c.setHorizontalOrientation( horizontal );
		c.setText( (LinkedHashMap<String, String>)getPropertyMap().clone() );
		return c;
	}

	@Override
	public boolean connectionListSelection( ECDataUI to ) {
		return true;
	}

	@Override
	public int acceptsConnection( ECDataUI connGraphic ) {
		// A label takes one connection: once connected it refuses every non-null candidate, and it
		// never connects to another label (type 100). A null candidate returns 1.
		if (connGraphic!=null) {
			if (connectedList!=null && connectedList.size()>0)
				return 0;
			if (connGraphic.getType()==ECDataTypes.LABEL)
				return 0;
		}
		return 1;
	}

	// ==========================================================================================================
	//
	// Debug
	//
	// ==========================================================================================================

	@Override
	public String toString() {
		return "Label (" + name + ")";
	}

	@Override
	public boolean canHaveLabel() {
		// Labels cannot carry a label themselves.
		return false;
	}

	@Override
	public boolean canBeRotated() {
		return true;
	}

	@Override
	public boolean isUIAlwaysOnTop() {
		return true;
	}

	public FPoint getLabelOffset() {
		return labelOffset;
	}

	@Override public int getPriorityColliderIndex() {
		return 1;
	}
}
