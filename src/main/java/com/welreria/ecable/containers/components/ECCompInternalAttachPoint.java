/*
 * Models an internal attach point: a small circular contact marker with an optional name label
 * that sits inside a parent element and is drawn by three nodes on the border layer. revalidate
 * sets the size, puts the text on the flipped or unflipped side and decides which nodes draw. The
 * UI offset and collision getters use the same offsets, so the clickable area lines up with what
 * is drawn. Connections are accepted only from listed type codes, and the UI-only flag is taken
 * from the parent in setParent and carried over in updateData. Resize, rotate and move requests
 * are ignored.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNText;
import com.welreria.ecable.constants.ECDataTypes;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

public class ECCompInternalAttachPoint extends ECCompContactPoint
{
	/**
	 * Filled background disc of the marker; the constructor sizes it 4 by 4 and centres it on the
	 * position.
	 */
	private DNCircle						dnBack					= new DNCircle();
	/**
	 * Unfilled outline circle with the same size and centre as dnBack.
	 */
	private DNCircle						dnStroke				= new DNCircle();
	private DNText							dnText					= new DNText();
	

	private boolean							showLabel				= false;
	/**
	 * Refreshed in every revalidate from checkIfParentOfTypeExist; it is what isContactPointHidden
	 * returns and it gates most connection types in acceptsConnection.
	 */
	protected boolean						showContact				= true;

	private boolean							enableLabel				= false;
	
	/**
	 * True when the parent's requiredData() is false; set in setParent and copied in updateData.
	 */
	private boolean							iapOnlyGraphical		= false;

	// --------------------------------------------------------------------------------------------------------

	public void setShowLabelEnable( boolean b ) {
		// revalidate sets the text's drawable flag again from the name, so this lasts only until
		// the next revalidate.
		showLabel = b;
		dnText.setDrawable( showLabel );
	}

	public void enableLabel( boolean b ) {
		enableLabel = b;
	}
	public void setTextSize( float _size ) {
		// Sizes below 7 are raised to 7, so 5 gives 7 and 9 stays 9; 7 is also the size of the
		// font set in the constructor.
		float charSize = _size;
		if (charSize<7)
			charSize=7;
		dnText.setFontSize( charSize );
	}

	public boolean isIAPPerentOnlyUI() {
		return iapOnlyGraphical;
	}

	@Override
	public boolean internalUIOfAnOnlyUIComponent() {
		return isIAPPerentOnlyUI();
	}

	@Override
	public void setParent( ECDataUI pt ) {
		super.setParent( pt );
		// A null parent leaves iapOnlyGraphical at its previous value.
		if (pt!=null)
			iapOnlyGraphical = !pt.requiredData();
	}

	// ==========================================================================================================
	//
	// CONSTUCTOR
	//
	// ==========================================================================================================
	public ECCompInternalAttachPoint() {
		// 506 is this class's type code; it also appears in the list that acceptsConnection takes
		// while the contact is not shown.
		super( ECDataTypes.INTERNAL_ATTACH_POINT );
		dnStroke.setFill( false );
		drawBorderLayer.addNote( dnStroke );
		drawBorderLayer.addNote( dnText );
		drawBorderLayer.addNote( dnBack );
		dnStroke.setBoundingBox( 4, 4 );
		dnBack.setBoundingBox( 4, 4 );
		dnBack.setColor( new Color( 245, 245, 245 ) );
		dnBack.enableStroke( false );
		dnBack.setAnchor( .5f, .5f );
		dnStroke.setAnchor( .5f, .5f );
		Font f = new Font( "Courier New", Font.PLAIN, 7 );
		dnText.setFont( f );
	}

	@Override
	public boolean setDataWithKey( Object data, String key ) {
		// Only a Float under this key is handled here; any other key or value type goes to the
		// superclass.
		if ("gp_contact_size".equals( key ) && data instanceof Float) {
			setTextSize( (Float)data );
			return true;
		}
		return super.setDataWithKey( data, key );
	}


	@Override
	public boolean requiredData() {
		return false;
	}

	@Override
	protected boolean performUpdateWithValue( String key, Object o ) {
		// Counterpart of getDisplayableProperties: an edited var_ui_name becomes the point's name,
		// which revalidate then shows as the label text.
		if ("var_ui_name".equals( key ) && o instanceof String) {
			setName( o.toString() );
			return true;
		}
		return false;
	}

	@Override
	public void getDisplayableProperties( LinkedHashMap<String, Object> m ) {
		// The name is offered for editing only when the parent is an ECCompConnector; otherwise
		// the map is left untouched.
		if (getParent() instanceof ECCompConnector) {
			if (m!=null)
				m.put( "var_ui_name", name );
		}
	}

	// ==========================================================================================================
	//
	// Calculation
	//
	// ==========================================================================================================

	@Override
	public void revalidate() {
		super.revalidate();
		showContact = checkIfParentOfTypeExist( ECDataTypes.BLACK_BOX );
		float h = 10;
		// Width is label plus marker plus a gap of 5, at least 10: text 20 wide gives 20 + 4 + 5 =
		// 29, while an empty label gives 9, which is raised to 10.
		float lw = dnText.getBoundingBox().width + dnBack.getBoundingBox().width + 5;
		if (lw<10)
			lw = 10;
		// Both branches set the same size; only the label side changes. Flipped, the text starts 5
		// to the right of the point; otherwise it ends 5 to the left, at x = -width - 5.
		if (isFlipped()) {
			setSize( lw, h );
			dnText.setPosition( 5, dnText.getBoundingBox().height / 2 );
		} else {
			setSize( lw, h );
			dnText.setPosition( -dnText.getBoundingBox().width - 5, dnText.getBoundingBox().height / 2 );
		}
		// Hidden turns off all three nodes; otherwise the marker follows isContactPointHidden and
		// the text is drawn only for a non-empty name.
		if (isHidden()) {
			dnBack.setDrawable( false );
			dnStroke.setDrawable( false );
			dnText.setDrawable( false );
		} else {
			if (isContactPointHidden()) {
				dnBack.setDrawable( false );
				dnStroke.setDrawable( false );
			} else {
				dnBack.setDrawable( true );
				dnStroke.setDrawable( true );
			}
			if (name.isEmpty()) {
				dnText.setDrawable( false );
			} else {
				dnText.setDrawable( true );
				dnText.setText( name );
			}
		}
	}

	// ==========================================================================================================
	//
	// Draw Handle
	//
	// ==========================================================================================================

	@Override
	public boolean isContactPointHidden() {
		return showContact;
	}

	@Override
	public float getConnectionPointX() {
		return position.x;
	}

	@Override
	public float getConnectionPointY() {
		return position.y;
	}

	@Override
	public float getUIOffsetX() {
		// Matches the label placement in revalidate: flipped gives -1, a drawn label 20 wide gives
		// -25, and no label gives -5.
		if (isFlipped()) {
			return -1;
		} else if (dnText.isDrawable()) {
			return -dnText.getBoundingBox().width - 5;
		} else {
			return -5;
		}
	}

	@Override
	public float getUIOffsetY() {
		return -5;
	}

	@Override
	public float getCollisionX() {
		// The collision box runs from y - 2 to y + 2. Unflipped it starts at the label's left
		// edge: text width 20 gives x - 25 with width 28, so it ends 3 right of the point. Flipped
		// it starts at x - 3.
		if (flip) {
			return getConnectionPointX() - 3;
		}
		return getConnectionPointX() - dnText.getBoundingBox().width - 5;
	}

	@Override
	public float getCollisionY() {
		return getConnectionPointY() - 2;
	}

	@Override
	public float getCollisionWidth() {
		return 6 + dnText.getBoundingBox().width + 2;
	}

	@Override
	public float getCollisionHeight() {
		return 4;
	}

	@Override
	public void recalcSize() {
		// Same formula as revalidate but with a 2.5 gap instead of 5, so text 20 wide gives 26.5.
		float w = dnText.getBoundingBox().width + dnBack.getBoundingBox().width + 2.5f;
		float h = 10;
		if (w<10)
			w=10;
		setSize( w, h );
	}

	@Override
	public Map<String, String> getDefaulLabelMap() {
		Map<String, String> m = new LinkedHashMap<>();
		m.put( "Description", description );
		return m;
	}

	@Override
	public int acceptsConnection( ECDataUI connGraphic ) {
		if (connGraphic!=null) {
			// Points with the listed type codes connect only while showContact is false. Type 100,
			// the code ECCompLabel passes to its superclass, is always accepted. Anything else,
			// including null, returns 0.
			if (!showContact && (connGraphic.getType()==ECDataTypes.CONDUCTOR || connGraphic.getType()==ECDataTypes.CONDUCTOR_LOGICAL || connGraphic.getType()==ECDataTypes.HARNESS_CABLE || connGraphic.getType()==ECDataTypes.HARNESS_CABLE_RECTILINEAR || connGraphic.getType()==ECDataTypes.INTERNAL_ATTACH_POINT)) {
				return 1;
			} else if (connGraphic.getType()==ECDataTypes.LABEL){
				return 1;
			}
		}
		return 0;
	}

	// ==========================================================================================================
	//
	// BUNDLEING / XDO / COPY
	//
	// ==========================================================================================================

	@Override
	public void updateData( ECDataUI connGraphic, boolean clean ) {
		super.updateData( connGraphic, clean );
		// On top of the superclass copy, the UI-only flag is carried over from the source point.
		if (connGraphic instanceof ECCompInternalAttachPoint) {
			var ip = (ECCompInternalAttachPoint)connGraphic;
			iapOnlyGraphical = ip.iapOnlyGraphical;
		}
	}
	
	@Override
	public ECCompInternalAttachPoint getCopy() {
		var cp = new ECCompInternalAttachPoint();
		cp.updateData( this );
		return cp;
	}
	
	/**
	 * Resize, rotate and move gestures have no effect on this point.
	 */
	@Override protected void performResize( float dx, float dy ) { }
	@Override protected void performRotate( float deltaAngle ) { }
	@Override protected void performChangePosition( float deltaX, float deltaY ) { }

	// ==========================================================================================================
	//
	// Debug
	//
	// ==========================================================================================================

	@Override
	public boolean canHaveLabel() {
		// Only a description with non-whitespace text gets a label, which getDefaulLabelMap fills.
		return !description.isBlank();
	}

	@Override
	public boolean isInternal() {
		// Any point with a parent counts as internal.
		if (getParent()==null)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Internal AP " + description;
	}
	
	@Override
	public int getPriorityColliderIndex() {
		return 1;
	}
}
