/*
 * Meter unit with UID 2, at 100 base units per meter. For example, toUV(1.5) gives 150 and
 * fromUV(150) gives 1.5.
 */
package com.welreria.ecable.utils.calc;

public class UnitM extends Unit {

	public UnitM() {
		super(Units.METERS, Units.SHORT_METERS);
	}
	
	@Override
	public int getUID() {
		return 2;
	}

	@Override
	public double fromUV(double value) {
		return value / 100;
	}

	@Override
	public double toUV(double value) {
		return value * 100;
	}
}
