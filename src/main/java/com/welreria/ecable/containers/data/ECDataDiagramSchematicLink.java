/*
 * A diagram link of category 10001 that sorts with order index 1.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;

import javax.swing.Icon;

public class ECDataDiagramSchematicLink extends ECDiagramLink {
	
	public ECDataDiagramSchematicLink(boolean libraryData) {
		super(ECDataTypes.DIAGRAM_LINK, libraryData);
	}
	
	public ECDataDiagramSchematicLink() {
		super(ECDataTypes.DIAGRAM_LINK, false);
	}
	
	@Override
	public ECData getCopy() {
		// Always builds a non-library link, whatever this link's library flag, and fills it with
		// updateData.
		ECDataDiagramSchematicLink copy = new ECDataDiagramSchematicLink();
		copy.updateData(this);
		return copy;
	}

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_DESIGN;
	}
	
	@Override
	public int getOrderIndex() {
		return 1;
	}
}
