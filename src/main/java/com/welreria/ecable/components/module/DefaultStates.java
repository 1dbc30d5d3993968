/*
 * Lists the interaction states a component module can be in.
 */
package com.welreria.ecable.components.module;

import java.util.Arrays;

/**
 * Estados de los componentes
 */
public enum DefaultStates
{
	STATE_NO_COMPONENTS_SELECTED,
	STATE_COMPONENTS_SELECTED,
	STATE_MARQUEE_SELECTION,
	STATE_DRAW_CONDUCTORS,
	STATE_RESIZING_COMPONENT,
	STATE_DROP_COMPONENT,
	STATE_DRAW_TEXT_BOX,
	STATE_DRAW_LINEAR_CONDUCTORS,
	STATE_ADD_SPACE,
	STATE_DROP_WIRES,
	STATE_DRAW_MEASURE,
	STATE_RESIZE_LINE,
	STATE_DRAW_CONDUCTORS_EDIT,
	STATE_DRAW_LINEAR_CONDUCTORS_EDIT,
	STATE_DRAW_GRAPHICAL_SHAPE,
	STATE_MODIFY_TABLE_COL,
	STATE_DRAW_SHAPE,
	STATE_RESIZE_ARC;
	/**
	 * States name
	 */
	public final static String[] STATES = Arrays.stream(DefaultStates.values()).map(DefaultStates::getName).toArray(String[]::new);
	
	/**
	 * Get name
	 * @return name
	 */
	public String getName()
	{
		// Returns the declared constant name, so STATES holds these names in declaration order,
		// e.g. STATES[0] is "STATE_NO_COMPONENTS_SELECTED" and STATES[i] equals
		// values()[i].getName().
		return name();
	}
}
