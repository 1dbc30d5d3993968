/*
 * JSON component, named by TAG, that carries a report: message, system name, version and
 * architecture, application version, logs, license, report type, and the sender's name and email.
 * Every key is set to an empty string at construction. Paired getters and setters each read or
 * write one key.
 */
package com.welreria.ecable.network;

import com.sparescripts.helper.JSONObjectComponent;

public class PostCrashReportJSON extends JSONObjectComponent
{
	public static final String  TAG					= "PostCrashReport";
	
	private static final String	KEY_MSG				= "msg";
	private static final String	KEY_SYSTEM_NAME		= "System_name";
	private static final String	KEY_SYSTEM_VERSION	= "System_version";	
	private static final String	KEY_SYSTEM_ARCH		= "System_arch";
	private static final String	KEY_VERSION			= "version";
	private static final String	KEY_LOGS			= "System_logs";
	private static final String KEY_LICENSE			= "license";
	private static final String	KEY_TYPE			= "report_type";
	private static final String	KEY_NAME			= "name";
	private static final String KEY_EMAIL			= "email";
	
	public PostCrashReportJSON()
	{
		super();
		
		setComponentName( TAG );
		
		put( KEY_SYSTEM_NAME,		new String("")   );	
		put( KEY_SYSTEM_VERSION,	new String("") );	
		put( KEY_SYSTEM_ARCH,		new String("") );	
		put( KEY_VERSION,			new String("") );	
		put( KEY_LICENSE,			new String("")	);
		put( KEY_MSG,				new String("")  );		
		put( KEY_LOGS,				new String("")  );
		put( KEY_TYPE,				new String("")	);
		put( KEY_NAME,				new String("") 	);
		put( KEY_EMAIL,				new String("")	);		
	}

	
	public String getMessage()
	{
		return (String) get(KEY_MSG);
	}
	
	public String getSystemName()
	{
		return (String) get(KEY_SYSTEM_NAME);
	}
	
	public String getSystemVersion()
	{
		return (String) get(KEY_SYSTEM_VERSION);
	}
	
	public String getSystemArch()
	{
		return (String) get(KEY_SYSTEM_ARCH);
	}
	
	public String getLog()
	{
		return (String) get(KEY_LOGS);
	}
	
	public String getVersion()
	{
		return (String) get(KEY_VERSION);
	}
	
	public String getLicense()
	{
		return (String) get(KEY_LICENSE);
	}
	
	public String getReportType()
	{
		return (String) get(KEY_TYPE);
	}
	
	public String getName()
	{
		return (String) get(KEY_NAME);
	}
	
	public String getEmail()
	{
		return (String) get(KEY_EMAIL);
	}
	
	public void setMessage( String msg )
	{
		put( KEY_MSG, msg );	
	}
	
	public void setSystemName( String name )
	{
		put( KEY_SYSTEM_NAME, name );	
	}
	
	public void setSystemVersion( String v )
	{
		put( KEY_SYSTEM_VERSION, v );	
	}
	
	public void setSystemArch( String arch )
	{
		put( KEY_SYSTEM_ARCH, arch );
	}
	
	public void setVersion( String v )
	{
		put( KEY_VERSION, v );	
	}
	
	public void setLog( String log )
	{
		put( KEY_LOGS, log );	
	}
	
	public void setLicense( String license )
	{
		put( KEY_LICENSE, license );	
	}
	
	public void setReportType( String type )
	{
		put( KEY_TYPE, type );	
	}
	
	public void setName( String name )
	{
		// A null name is ignored and the previous value is kept, an empty string by default; all
		// other setters except setEmail store null as given.
		if( name == null )	return;
		put( KEY_NAME, name );	
	}
	
	public void setEmail( String email )
	{
		// Follows the same null rule as setName.
		if( email == null )	return;
		put( KEY_EMAIL, email );	
	}
	
}
