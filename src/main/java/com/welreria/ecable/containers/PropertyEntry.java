/*
 * Carries one named property value with a position index and a flag marking it static, all as
 * public fields set by the constructor.
 */
package com.welreria.ecable.containers;

public class PropertyEntry
{
	public       String  name    = "";
	public       String  value   = "";
	public       int     index   = 0;
	public       boolean staticProperty = false;
	
	public PropertyEntry(String name, String value, int index, boolean staticProperty)
	{
		this.name    = name;
		this.value   = value;
		this.index   = index;
		this.staticProperty = staticProperty;
	}
	

}
