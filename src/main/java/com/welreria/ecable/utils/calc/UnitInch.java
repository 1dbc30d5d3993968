/*
 * Inch unit with UID 4, at 2.54 base units per inch. For example, toUV(10) gives 25.4, and fromUV
 * reverses it.
 */
package com.welreria.ecable.utils.calc;

public class UnitInch extends Unit {

	public UnitInch() {
		super(Units.INCHS, Units.SHORT_INCHS);
	}
	
	@Override
	public int getUID() {
		return 4;
	}

	@Override
	public double toUV(double value) {
		return value * 2.54;
	}

	@Override
	public double fromUV(double value) {
		return value / 2.54;
	}
}
