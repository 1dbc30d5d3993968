/*
 * Feet unit with UID 3, at 30.48 base units per foot. For example, toUV(2) gives 60.96 and
 * fromUV(60.96) gives 2.
 */
package com.welreria.ecable.utils.calc;

public class UnitFeet extends Unit {

	public UnitFeet() {
		super(Units.FEET, Units.SHORT_FEET);
	}
	
	@Override
	public int getUID() {
		return 3;
	}

	@Override
	public double fromUV(double value) {
		return value / 30.48;
	}

	@Override
	public double toUV(double value) {
		return value * 30.48;
	}
}
