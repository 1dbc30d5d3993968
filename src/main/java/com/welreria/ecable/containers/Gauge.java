/*
 * Holds a wire gauge as a pair of value and unit indexes, compares both fields, and turns them
 * into text through GaugeUtils. The value starts at -1 and the unit at 0 until set.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.utils.GaugeUtils;

/**
 * Class to carry useful informations about the Gauge of the wire.
 */
public class Gauge 
{
	private int unit = 0;
	private int value = -1;
	
	/**
	 * Returns the currently stored Gauge unit.
	 * @return The current Gauge unit.
	 * @see Gauge#setValue(int)
	 */
	public int getUnit()
	{
		return unit;
	}
	/**
	 * Returns the currently stored gauge value.
	 * @return The gauge value of the wire.
	 * @see Gauge#setUnit(int)
	 */
	public int getValue()
	{
		return value;
	}
	/**
	 * Sets the gauge unit of the wire.
	 * @param unit The gauge unit of the wire to be set.
	 * @see Gauge#setValue(int)
	 */
	public void setUnit(int unit)
	{
		this.unit = unit;
	}
	/**
	 * Sets the gauge value of the wire.
	 * @param value The gauge value of the wire to be set.
	 * @see Gauge#setUnit(int)
	 */
	public void setValue(int value)
	{
		this.value = value;
	}
	
	
	/**
	 * True only when both unit and value match, and false for null.
	 */
	public boolean valueEquals(Gauge gauge)
	{
		if(gauge == null) return false;
		if(unit == gauge.unit && value == gauge.value) return true;
		return false;
	}
	
	@Override
	public String toString()
	{
		// The text comes from GaugeUtils, which receives the value first and the unit second.
		return GaugeUtils.getStringFromIndexes(value, unit);
	}
	
}
