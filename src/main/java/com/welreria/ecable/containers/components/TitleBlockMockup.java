/*
 * Shows each property label filled with its own key in braces instead of a value, so key X is
 * shown as "{X}". A null entry list leaves the labels unchanged.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.module.components.TitleBlock;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;

import java.util.List;

public class TitleBlockMockup extends TitleBlock {
	@Override
	protected void updatePropertyLabels() {
		List<PropertyGraphicalEntry> list = data.getPropertyGraphicalEntries();
		if(list != null) {
			for(PropertyGraphicalEntry entry : list) {
				pgeHelper.
					updateTextLabel(entry.getKey(),
						"{"+entry.getKey()+"}");
			}
		}
	}
}
