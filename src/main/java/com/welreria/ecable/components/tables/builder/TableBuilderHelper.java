/*
 * Maps a builder id to a new builder; a null or unknown id falls back to the simple builder, so
 * the result is never null.
 */
package com.welreria.ecable.components.tables.builder;

/*
 * Helper class for creating ECDataBuilders
 * */
public class TableBuilderHelper {

	public static ECDataTableBuilder createECDataBuilderWithID(String id) {

		if(id != null) {
			if(id.equals(ECDataBomTableBuilder.id)) {
				return new ECDataBomTableBuilder();
			}
			else if(id.equals(ECDataWireListTableBuilder.id)) {
				return new ECDataWireListTableBuilder();
			}
		} 
		return new ECDataSimpleTableBuilder();
	}
}
