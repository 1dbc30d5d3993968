/*
 * A node of category 10002 whose name and ID are both "Image"; it is left out of the BOM by
 * default.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;

public class ECDataImageLink extends ECData {
	
	public ECDataImageLink(boolean libraryData) {
		super(ECDataTypes.IMAGE_LINK, libraryData);
		name="Image";
		ID="Image";
	}
	
	public ECDataImageLink() {
		super(ECDataTypes.IMAGE_LINK);
		name="Image";
		ID="Image";
	}
	
	@Override
	public void copyData(ECData other, boolean advancedCopyMode) {
	}
	
	@Override
	public ECData getCopy() {
		ECDataImageLink copy = new ECDataImageLink();
		copy.updateData(this);
		return copy;
	}
	
	@Override
	public boolean isInBOMByDefault() {
		return false;
	}
}
