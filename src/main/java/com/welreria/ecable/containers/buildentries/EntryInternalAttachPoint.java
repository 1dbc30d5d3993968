/*
 * Holds an attach point's x, y and long id (defaults 0, 0 and -1); getCopy returns a fresh
 * instance with the same three values, and update copies another's values in, ignoring null.
 */
package com.welreria.ecable.containers.buildentries;

public class EntryInternalAttachPoint
{
	public float x = 0;
	public float y = 0;
	public long id = -1L;

	public EntryInternalAttachPoint(){}

	public EntryInternalAttachPoint(float xx, float yy, long ii)
	{
		x = xx;
		y = yy;
		id = ii;
	}

	public EntryInternalAttachPoint getCopy()
	{
		return new EntryInternalAttachPoint(x, y, id);
	}

	public void update(EntryInternalAttachPoint entryInternalAttachPoint)
	{
		if (entryInternalAttachPoint != null)
		{
			x = entryInternalAttachPoint.x;
			y = entryInternalAttachPoint.y;
			id = entryInternalAttachPoint.id;
		}
	}
}
