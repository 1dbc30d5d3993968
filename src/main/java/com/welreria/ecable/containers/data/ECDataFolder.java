/*
 * A folder container node of category 10000 whose ID is always its current name. Its children are
 * ordered with folderComparator, and the folder itself sorts with order index 0. It accepts any
 * child, and it allows copying or moving to another project only when every direct child allows
 * it. It is left out of the BOM by default and shows only its Description and _Name properties.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;

import java.util.List;

import javax.swing.Icon;

public class ECDataFolder extends ECData {

	public ECDataFolder(boolean libraryData) {
		super(ECDataTypes.FOLDER, libraryData);
		name="<>";
		ID=name;
		treeNode.setComparator(GlobalComparators.folderComparator);
	}
	
	public ECDataFolder() {
		super(ECDataTypes.FOLDER);
		name="<>";
		ID=name;
		treeNode.setComparator(GlobalComparators.folderComparator);
	}
	
	@Override
	public String getID() {
		return name;
	}
	
	@Override
	public boolean canCopyToDifferentProject(ECDataHandler dest) {

		// A null or empty child list allows the copy; the first child that refuses ends the check
		// with false.
		if (childList != null) {
			for (ECData child : childList) {
				if (!child.canCopyToDifferentProject(dest)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean canBeMovedToDifferentProject(ECDataHandler dest) {

		if (childList != null) {
			for (ECData child : childList) {
				if (!child.canBeMovedToDifferentProject(dest)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean isContainer() {
		return true;
	}
	
	public void setNameFromTree(String newName) {
		
		// Null is ignored and the old name is kept.
		if (newName==null) {
			return;
		}
		
		name=newName;
	}
	
	@Override
	public String getTreeName() {
		// With a library type set, the tree name becomes the name, " : ", then the type name, e.g.
		// "Pins : Header".
		if (libDataType!=null) {
			return name+" : "+libDataType.getName();
		}
		return name;
	}
	
	@Override
	public int acceptsChild(ECData data, boolean checkPosition) {
		// There is no type check; the only refusal is a child already present when checkPosition
		// is true.
		if (checkPosition && containsChild(data)) {
			return 0;
		}		
		return 1;		
	}
	
	@Override
	public boolean canHaveLabel() {
		return false;
	}
	
	@Override
	public boolean canBeType() {
		return false;
	}
	
	@Override
	public void copyData(ECData other,boolean advancedCopyMode) {
		updateData(other, advancedCopyMode);
	}
	
	@Override
	public ECData getCopy() {
		ECDataFolder copy = new ECDataFolder();
		copy.updateData(this);
		return copy;
	}
	
	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_ICON_CLOSSED;
	}
	
	@Override
	public Icon getTreeIconExpanded() {
		return ECResources.getInstance().TREE_ICON_OPEN;
	}
	
	@Override
	public int getOrderIndex() {
		return 0;
	}
	
	@Override
	public boolean isInBOMByDefault() {
		return false;
	}
	
	@Override
	public void getPropertiesDisplayableKeys(List<String> keys) {
		
		keys.add("Description");
		keys.add("_Name");
	}
}
