/*
 * Wraps an ECCompRectilinear so its wire serves as a wire selection, while keeping a handle back
 * to the component.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.sparescripts.wirerouting.WireSelectionContainer;

/**
 * WireSelectionContainer para un ECCompRectilinear
 */
public class ECWireSelectionContainer extends WireSelectionContainer
{
	/**
	 * ECCompRectilinear
	 */
	private ECCompRectilinear wireComp = null;
	
	/**
	 * Constructor
	 * @param wireComp ECCompRectilinear
	 */
	public ECWireSelectionContainer(ECCompRectilinear wireComp)
	{
		// The wire is read from the component before the field is set, so a null component throws
		// NullPointerException here.
		super(wireComp.getWire());
		this.wireComp = wireComp;
	}
	
	/**
	 * Get WireComp
	 * @return ECCompRectilinear
	 */
	public ECCompRectilinear getWireComp()
	{
		return this.wireComp;
	}

}
