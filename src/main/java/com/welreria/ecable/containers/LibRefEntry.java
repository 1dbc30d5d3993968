/*
 * References a component in a library by library UID plus a component id, kept either as a number
 * in cUID or as text in compUID. It can also cache the resolved ECData and its name.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;

public class LibRefEntry
{
	private String libUID		= "";
	private String compUID		= "";
	/**
	 * -1 means no numeric id has been parsed or set.
	 */
	private long cUID			= -1;
	
	private String storedName	= "";
	
	private ECData data			= null;
	private boolean dataIsLoaded= false;
	
	public LibRefEntry(){}
	
	public LibRefEntry(String libUID, long compUID)
	{
		setLibUID(libUID);
		setCompUID(compUID);
	}
	
	public LibRefEntry(String libUID, String compUID, String name)
	{
		parseFromString(libUID, compUID);
		this.storedName = name;

	}
	
	
	/**
	 * Sets the libUID in this object and marks the data as not loaded.
	 * */
	public void setLibUID(String libUID)
	{	
		if(libUID == null) return;
		this.libUID	= libUID;
		
		dataIsLoaded = false;
	}
	
	/**
	 * Sets the compUID in this object and marks the data as not loaded.
	 * */
	public void setCompUID(String compUID)
	{	
		if(compUID==null) return;
		this.compUID	= compUID;

		dataIsLoaded = false;
	}
	
	/**
	 * Unlike the string setter, this leaves the loaded flag alone.
	 */
	public void setCompUID(long compUID)
	{
		this.cUID = compUID;
	}
	
	public void setData(ECData data)
	{
		this.data = data;
		
		if(data != null)
		{
			dataIsLoaded = true;
			storedName = data.getName();
		}
	}
	
	public String getLibUID()
	{
		return libUID;
	}
	public String getCompUID()
	{
		return compUID;
	}
	public long getComponentUID()
	{
		return cUID;
	}
	
	public ECData getData()
	{
		return data;
	}
	
	
	/**
	 * Needs both a data object and the flag. Setting a new library UID or text component UID
	 * clears the flag, so the entry counts as unloaded until setData is called again.
	 */
	public boolean isDataLoaded()
	{
		if(data == null) return false;
		return dataIsLoaded;
	}
	
	
	/**
	 * The loaded data is shared, not copied, and storedName carries over only through setData.
	 */
	public LibRefEntry getCopy()
	{
		LibRefEntry out = new LibRefEntry(libUID, cUID);
		out.setCompUID(this.compUID);
		
		if(dataIsLoaded)
		{
			out.setData(data);
		}
		
		return out;
	}
	
	public String getStoredName()
	{
		return storedName;
	}

	public String getName()
	{
		if(data == null) return "";
        return data.getName();
	}
	
	/**
	 * Without data, falls back to the last stored name, for example "missing (Pump)".
	 */
	public String getDataName()
	{
		if(data == null) return "missing (" + storedName + ")";
        return data.getName();
	}
	
	/**
	 * compUID must be non-null. Ids longer than 20 characters, or text that Long.parseLong
	 * rejects, go to compUID. Otherwise the number goes to cUID and compUID keeps its earlier
	 * text; for example, "12345" sets cUID to 12345.
	 */
	public void parseFromString(String libUID, String compUID)
	{
		setLibUID(libUID);
		
		if(compUID.length() > 20)// too long for a numeric id, kept as string
		{
			this.compUID = compUID;
		}
		else
		{
			try{
				
				cUID = Long.parseLong(compUID);
			}catch(Exception ex)
			{
				this.compUID = compUID;
			}
		}
	}
	
	
	@Override
	public String toString()
	{
		return "Data: " + data + " libUID: " + libUID + " cUID: " + cUID + " compUID: " + compUID + " loaded: " + dataIsLoaded;
	}
	
}
