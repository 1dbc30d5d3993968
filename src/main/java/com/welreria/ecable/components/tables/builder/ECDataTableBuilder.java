/*
 * Tags each ECData builder with an id and a filter, acceptsData, that accepts every item unless a
 * subclass narrows it.
 */
package com.welreria.ecable.components.tables.builder;

import com.welreria.ecable.containers.data.ECData;

public abstract class ECDataTableBuilder extends AbstractTableBuilder<ECData> {

	private String id = "";
	
	public ECDataTableBuilder(String id) {
		this.id = id;
	}
	
	public String getID() {
		return id;
	}
	
	public boolean acceptsData(ECData data) {
		return true;
	}
}
