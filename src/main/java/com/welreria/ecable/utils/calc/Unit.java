/*
 * Base for length units. Each unit has a long name, a short name and a numeric UID, and converts
 * values to and from a shared base value, for which centimeters are the identity.
 */
package com.welreria.ecable.utils.calc;

public abstract class Unit {
	protected String name = "";
	protected String nameShort = "";

	public Unit(String name, String shortName) {
		this.name = name;
		this.nameShort = shortName;
	}
	
	public String getName(){
		return name;
	}

	public String getShort() {return nameShort;}

	@Override
	public String toString() {
		return name;
	}
	
	public abstract int getUID();
	public abstract double toUV(double value);
	public abstract double fromUV(double value);
}
