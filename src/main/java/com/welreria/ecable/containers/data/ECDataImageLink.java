/*
 * A node of category 10002 whose name and ID are both "Image"; it is left out of the BOM by
 * default.
 */
package com.welreria.ecable.containers.data;

public class ECDataImageLink extends ECData {
	
	public ECDataImageLink(boolean libraryData) {
		super(10002, libraryData);
		name="Image";
		ID="Image";
	}
	
	public ECDataImageLink() {
		super(10002);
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
