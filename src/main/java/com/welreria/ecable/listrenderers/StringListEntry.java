/*
 * Mutable list item that pairs text with an optional color; toString prefixes used entries with a
 * tilde, so "GND" shows as "~GND".
 */
package com.welreria.ecable.listrenderers;

import java.awt.Color;

public class StringListEntry
{
	public String	str	 = null;
	public Color	color= null;
	public boolean	used = false;
	
	public StringListEntry(String str, Color color)
	{
		this.str	= str;
		this.color	= color;
	}
	
	public String toString()
	{
		if( used )	return "~" + str;
		return str;		
	}
	
}
