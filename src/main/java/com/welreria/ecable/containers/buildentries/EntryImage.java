/*
 * Holds an image entry's width, height and name (default 10 by 10, empty name); getCopy returns a
 * fresh instance with the same values and update copies another's values in, ignoring null.
 */
package com.welreria.ecable.containers.buildentries;

public class EntryImage
{
	public float width = 10;
	public float height = 10;
	public String name = "";

	public EntryImage() {}

	public EntryImage(float w, float h, String n)
	{
		width = w;
		height = h;
		name = n;
	}

	public EntryImage getCopy()
	{
		return new EntryImage(width, height, name);
	}

	public void update(EntryImage entryImage)
	{
		if (entryImage != null)
		{
			width = entryImage.width;
			height = entryImage.height;
			name = entryImage.name;
		}
	}
}
