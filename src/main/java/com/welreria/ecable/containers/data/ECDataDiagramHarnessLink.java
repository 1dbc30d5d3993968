/*
 * A diagram link of category 10004 that sorts with order index 2.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.resources.ECResources;

import javax.swing.Icon;

public class ECDataDiagramHarnessLink extends ECDiagramLink {
	
	public ECDataDiagramHarnessLink(boolean libraryData) {
		super(ECDataTypes.DIAGRAM_HARNESS_LINK, libraryData);
	}
	
	public ECDataDiagramHarnessLink() {
		super(ECDataTypes.DIAGRAM_HARNESS_LINK, false);
	}
	
	@Override
	public ECData getCopy() {
		// Always builds a non-library link, whatever this link's library flag, and fills it with
		// updateData.
		ECDataDiagramHarnessLink copy = new ECDataDiagramHarnessLink();
		copy.updateData(this);
		return copy;
	}

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CABLE_ASSEMBLY;
	}
	
	@Override
	public int getOrderIndex() {
		return 2;
	}
}
