/*
 * Mutable pair of an int and a string in public fields, which can be copied and prints as the
 * string followed by the int.
 */
package com.welreria.ecable.containers;

/**
 * a class that carries a pair of an integer and a string.
 */
public class IntStringPair
{
	public int i			= 0;
	public String s			= "";
	
	/**
	 * Creates a new instance of this class
	 * @param i The integer value to store
	 * @param s	The string value to store
	 */
	public IntStringPair(int i, String s)
	{
		this.i = i;
		this.s = s;
	}
	
	public IntStringPair getCopy()
	{
		return new IntStringPair(i, s);
	}
	
	@Override
	public String toString()
	{
		// Example: i 4 and s "Red" print as "Red (4)".
		return s + " (" + i + ")";
	}
	
}
