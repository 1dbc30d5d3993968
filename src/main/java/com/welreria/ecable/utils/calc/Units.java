/*
 * Registry of the four length units, with lookup by long or short name and resolution of the
 * user's preferred unit, falling back to centimeters.
 */
package com.welreria.ecable.utils.calc;

import com.welreria.ecable.utils.PreferencesHelper;

public class Units {
	public final static String CENTIMETERS = "centimeters";
	public final static String METERS = "meters";
	public final static String INCHS = "inches";
	public final static String FEET = "feet";
	public final static String SHORT_CENTIMETERS = "cm";
	public final static String SHORT_METERS = "m";
	public final static String SHORT_INCHS = "in";
	public final static String SHORT_FEET = "ft";

	/**
	 * Order matters: index 0 is the unit getDefault returns, and lookups return the first match.
	 */
	public static final Unit[] array = {
			new UnitCM(),
			new UnitM(),
			new UnitFeet(),
			new UnitInch()
			};
	
	public static Unit getUnitWithName(String name) {
		for(Unit unit : array) {
			if(unit.getName().equals(name)) return unit;
		}
		return null;
	}
	
	public static Unit getUnitWithShort(String nameShort) {
		for(Unit unit : array) {
			if(unit.getShort().equals(nameShort)) return unit;
		}
		return null;
	}
	
	public static Unit getDefault() {
		return array[0];
	}
	
	public static Unit getUserSelected(PreferencesHelper preferencesHelper) {
		Unit unit = null;
		if(preferencesHelper != null) {
			// Preferences store the short name, so "ft" resolves to UnitFeet. An unknown or null
			// value matches nothing and falls back to the default.
			unit = getUnitWithShort(preferencesHelper.getGeneralPrefs().getUnit());
		}
		if(unit == null) {
			unit = getDefault();
		}
		return unit;
	}
}
