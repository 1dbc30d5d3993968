/*
 * Records a pending index change for one ECDataUI: the old index, the target index and an optional
 * fractional step. indexChanged tells whether the two indexes differ.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;

public class IndexChangeEntry
{
	private int index				= 0;
	private int oldIndex			= 0;
	private ECDataUI data			= null;
	private float indexStep			= 0;
	
	/**
	 * Creates an entry with only the old index set.
	 * @param oldIndex	The index of the data before the change is operated
	 * @param data		The data to be changed
	 */
	public IndexChangeEntry(int oldIndex, ECDataUI data)
	{
		// The target index stays 0 until setIndex is called, so new IndexChangeEntry(3, ui)
		// reports a change from 3 to 0, while new IndexChangeEntry(0, ui) reports none.
		this.oldIndex = oldIndex;
		this.data = data;
	}
	
	/**
	 * Creates an entry with both the new and the old index set.
	 * @param index		The goal index for the data
	 * @param oldIndex	The index of the data before the change is operated
	 * @param data		The data to be changed
	 */
	public IndexChangeEntry(int index, int oldIndex, ECDataUI data)
	{
		this.index = index;
		this.oldIndex = oldIndex;
		this.data = data;
	}
	
	
	/**
	 * Use this custom constructor when a new index value as to be applied.
	 * @param index			The new value of the index
	 * @param oldIndex		The old index value
	 * @param indexStep		If it is a group data stencil use this to determine the new index composition.
	 * @param data			The data to be changed
	 */
	public IndexChangeEntry(int index, int oldIndex, float indexStep, ECDataUI data)
	{
		this.index = index;
		this.oldIndex = oldIndex;
		this.indexStep = indexStep;
		this.data = data;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setIndexStep(float step)
	{
		this.indexStep = step;
	}
	public float getIndexStep()	{ return indexStep; }
	
	public int getIndex()	{ return index; }
	public int getOldIndex(){ return oldIndex; }
	
	public ECDataUI getData()
	{
		return data;
	}
	
	/**
	 * Compares only the integer indexes; indexStep plays no part.
	 */
	public boolean indexChanged()
	{
		return index != oldIndex;
	}
	
	@Override
	public String toString()
	{
		return "Data: " + data + ", Index: " + oldIndex + " -> " + index;
	}
}
