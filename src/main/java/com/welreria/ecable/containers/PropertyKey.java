/*
 * Names a property with a show flag and sorts keys by index, then by name.
 */
package com.welreria.ecable.containers;

public class PropertyKey implements Comparable<PropertyKey>
{
	public String  property     = "";
	public boolean  show        = false;
	public int      index       = -1; 
	
	public PropertyKey(String key, boolean show)
	{
		this.property = key;
		this.show     = show;
	}
	
	@Override
	public String toString()
	{
		return property;
	}
	
	@Override
	public int compareTo(PropertyKey other) 
	{
		// Index decides first, so an unset key (index -1) sorts before any key at 0 or above;
		// equal indexes fall back to the name, so keys "b" and "a" at index 0 sort as "a", "b".
		int index = Integer.compare(this.index, other.index);
		if(index!=0) return index;
		return property.compareTo(other.property);
	}

}
