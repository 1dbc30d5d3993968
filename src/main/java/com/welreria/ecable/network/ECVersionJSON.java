/*
 * JSON component, named by TAG, that holds a version string and four platform download links, each
 * read back through its own typed getter.
 */
package com.welreria.ecable.network;

import com.sparescripts.helper.JSONObjectComponent;

public class ECVersionJSON extends JSONObjectComponent
{
	public static final String  TAG					= "ecUpdatePack";
	
	private static final String	KEY_VERSION			= "version";
	private static final String	KEY_POLAR_WINDOWS_URL= "polar_windows_url";
	private static final String	KEY_POLAR_MAC_URL	= "polar_mac_url";
	private static final String	KEY_LS_WINDOWS_URL	= "ls_windows_url";
	private static final String	KEY_LS_MAC_URL		= "ls_mac_url";
	
	public ECVersionJSON()
	{
		super();
		
		setComponentName( TAG );
		
		// Every key is given a default at construction: the version is empty and each link has the
		// same placeholder address.
		put( KEY_VERSION,			new String("")   );	
		put( KEY_POLAR_WINDOWS_URL,	new String("www.google.com") );	
		put( KEY_POLAR_MAC_URL,		new String("www.google.com") );	
		put( KEY_LS_WINDOWS_URL,	new String("www.google.com") );	
		put( KEY_LS_MAC_URL,		new String("www.google.com") );	

	}

	
	public String getVersion()
	{
		return (String) get(KEY_VERSION);
	}
	
	public String getPolarWindowsURL()
	{
		return (String) get(KEY_POLAR_WINDOWS_URL);
	}
	
	public String getPolarMacURL()
	{
		return (String) get(KEY_POLAR_MAC_URL);
	}
	
	public String getLsWindowsURL()
	{
		return (String) get(KEY_LS_WINDOWS_URL);
	}
	
	public String getLsMacURL()
	{
		return (String) get(KEY_LS_MAC_URL);
	}
	
}
