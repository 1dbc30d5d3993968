/*
 * Centimeter unit with UID 1. Its conversions are the identity, so centimeters are the base value
 * for the others.
 */
package com.welreria.ecable.utils.calc;

public class UnitCM extends Unit {

	public UnitCM() {
		super(Units.CENTIMETERS, Units.SHORT_CENTIMETERS);
	}
	
	@Override
	public int getUID() {
		return 1;
	}

	@Override
	public double fromUV(double value) {
		return value;
	}

	@Override
	public double toUV(double value) {
		return value;
	}
}
