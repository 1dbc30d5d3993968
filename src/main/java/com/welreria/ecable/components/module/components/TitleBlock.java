/*
 * Draws a diagram title block from a stored template and fills its property labels with values
 * from the block's data. setData stores the data and calls reinitialiseGraphics, which empties the
 * layer and label map before rebuilding, so repeated calls replace the graphics rather than
 * stacking them. The template is looked up by UID in ProjectManager and sized into outerLayer;
 * property labels are then created from the data's entries and given their text.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.components.helpers.PropertyGraphicalEntryHelper;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;
import java.util.List;

public class TitleBlock extends AbstractDiagramTemplate {

	private DNLayer outerLayer = new DNLayer( "outer", 25 );
	
	protected PropertyGraphicalEntryHelper pgeHelper =  new PropertyGraphicalEntryHelper();

	public TitleBlock() {
		super();
		// Anchors the block at (1.0, 1.0) on both axes.
		setAnchor( 1.0f, 1.0f );
	}
	
	// Clears the layer and property labels, then rebuilds the title block graphics.
	public void reinitialiseGraphics(){
		outerLayer.removeAll();
		pgeHelper.clearPropertyMap();
		initGraphics();
	}
	
	
	private void initGraphics() {
		// With no data the layer stays empty after the clear in reinitialiseGraphics.
		if ( data != null )
			// Load the template graphics for this title block
			{
				DNLayer templateDN = ProjectManager.getInstance().getPassiveGraphicalStructureWithUID( data.getTemplateUID() );
				if( templateDN != null ) {
					// The block takes the template's size; for a 400x300 template the next lines
					// place it at (200, 150), its own centre.
					this.setSize( templateDN.getBoundingBox().width, templateDN.getBoundingBox().height );
					outerLayer.addNote( templateDN );
					templateDN.setPosition(templateDN.getBoundingBox().width/2.0f, templateDN.getBoundingBox().height/2.0f );
				}
				// Labels are created first from the entries with a zero offset, and only then
				// given text, so updateTextLabel finds each key.
				pgeHelper.updatePropertyLabel( data.getPropertyGraphicalEntries(), 0f, 0f, outerLayer );
				updatePropertyLabels();
			}
	}
	
	

	protected void updatePropertyLabels( ) {
		
		List<PropertyGraphicalEntry> pgeList = data.getPropertyGraphicalEntries();
		
		if( pgeList != null ) {

			for( PropertyGraphicalEntry pge : pgeList ) {
				Object obj = data.getDataWithKey(pge.getKey());
				// A key with no value gets an empty label instead of the text "null".
				String value = "";
				if( obj != null )
					value = obj.toString();
				pgeHelper.updateTextLabel(pge.getKey(), value);
			}
		}
	}
	

	@Override
	public DrawNote getDrawNote() {
		return outerLayer;
	}

	// Colours are not applied to the title block.
	@Override
	public void setBackColor( Color backColor ) {}
	@Override
	public void setBorderColor( Color borderColor ) {}
	
	// Stores the title block data and rebuilds the graphics.
	@Override
	public void setData( ECDataTitleBlock titleBlock ) {
		data = titleBlock;

		reinitialiseGraphics();
	}
	
}
