/*
 * Minimal ECData used as a tree root's data: it holds only a name and an icon, copyData does
 * nothing and getCopy returns null. Moved here from DialogUpdateModelChanges so other dialogs can
 * use it.
 */
package com.welreria.ecable.containers.data;

import javax.swing.Icon;

public class PlaceholderData extends ECData {
	private String name = ""; 
	private Icon icon = null;
	
	public PlaceholderData(String name) {
		// Passes -1 to the ECData constructor.
		super(-1);
		this.name = name;
		}
	
	public void setIcon(Icon icon) {
		this.icon = icon;
		}
		
	@Override
	public void copyData(ECData copy, boolean create) {}
	@Override
	public ECData getCopy() {return null;}
	@Override
	public Icon getTreeIcon() {return icon;}

	@Override
	public String getTreeName() {
		return name;
		}
}
