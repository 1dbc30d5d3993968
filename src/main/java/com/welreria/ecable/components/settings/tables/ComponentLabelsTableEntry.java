/*
 * Holds one row of the label settings table: an optional component, the text settings object the
 * table edits in place, and whether that component's label shows by default.
 */
package com.welreria.ecable.components.settings.tables;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.TextSettings;

import java.awt.Color;

public class ComponentLabelsTableEntry {
	private ECDataUI data=null;
	private TextSettings ts=new TextSettings();
	private boolean showByDefault=false;
	
	/**
	 * Used for the data-less all-rows row, the only one given black text colour here.
	 */
	public ComponentLabelsTableEntry(){
		ts.textColor = Color.BLACK;
	}
	public ComponentLabelsTableEntry(ECDataUI d){
		this.data=d;
	}
	public ECDataUI getData() {
		return data;
	}
	public void setData(ECDataUI data) {
		this.data = data;
	}
	public TextSettings getTs() {
		return ts;
	}
	public void setTs(TextSettings ts) {
		this.ts = ts;
	}
	public void setShowByDefault(boolean showByDefault) {
		this.showByDefault = showByDefault;
	}
	public boolean getShowByDefault() {
		return showByDefault;
	}
}
