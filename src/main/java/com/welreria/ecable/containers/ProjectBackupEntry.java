/*
 * Holds the details of one project backup: ids, paths, display name, a selection flag and two
 * millisecond timestamps. Each timestamp setter also formats the time once, in the system time
 * zone, and caches the text that the matching TimeData getter returns. The pattern is read only at
 * that moment, so setDateFormatPattern must be called before the timestamp setters for it to
 * apply.
 */
package com.welreria.ecable.containers;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

public class ProjectBackupEntry
{
	
	private String        projectUID      = "";
	private String        backupPath      = "";
	private String        projectPath     = "";
	
	private long projectTimestamp      = 0;
	private long backupTimestamp       = 0;
	
	private String name                = "";
	private boolean   selectBackup     = false;
	
	private String bufferedDateTimeProject = "";
	private String bufferedDateTimeBuckup = "";
	
	/**
	 * Null means the locale's medium date-time style is used.
	 */
	private String pattern = null;
	
	public ProjectBackupEntry()
	{
		
	}

	public void setDateFormatPattern(String pattern)
	{
		
		this.pattern = pattern;
		
		
	}
	
	
	public boolean isSelectBackup()
	{
		return selectBackup;
	}

	public void setSelectBackup(boolean selectBackup)
	{
		this.selectBackup = selectBackup;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProjectUID()
	{
		return projectUID;
		
	}

	public void setProjectUID(String projectUID)
	{
		this.projectUID = projectUID;
	}

	public String getBackupPath()
	{
		return backupPath;
	}

	public void setBackupPath(String backupPath)
	{
		this.backupPath = backupPath;
	}

	public String getProjectPath()
	{
		return projectPath;
	}

	public void setProjectPath(String projectPath)
	{
		this.projectPath = projectPath;
	}

	public long getBackupTimestamp()
	{
		return backupTimestamp;
	}

	public void setBackupTimestamp(long backupTimestamp)
	{
		this.backupTimestamp = backupTimestamp;
		
		// The epoch-millisecond value becomes local wall time in the default zone, so the same
		// timestamp can give different text on machines set to other zones.
		LocalDateTime localDateTime = Instant.ofEpochMilli(backupTimestamp)
				  .atZone(ZoneId.systemDefault())
				  .toLocalDateTime();
		
		DateTimeFormatter format = null;
		
		if(pattern!=null)
		{
			try
			{
			   	// An invalid pattern makes ofPattern throw; the trace is printed and format stays
			   	// null, so the localized fallback below is used instead.
			   	format = DateTimeFormatter.ofPattern(pattern);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Reached both when no pattern is set and when the pattern failed to parse; a pattern such
		// as "dd.MM.yyyy" gives only the date, while this fallback gives date and time.
		if(format == null)format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(Locale.getDefault());
		
		bufferedDateTimeBuckup = localDateTime.format(format);

	}

	public long getProjectTimestamp()
	{
		return projectTimestamp;
	}

	public void setProjectTimestamp(long projectTimestamp)
	{
		this.projectTimestamp = projectTimestamp;
		
		LocalDateTime localDateTime = Instant.ofEpochMilli(projectTimestamp)
				  .atZone(ZoneId.systemDefault())
				  .toLocalDateTime();
		

		DateTimeFormatter format = null;
		
		if(pattern!=null)
		{
			try
			{
			   	format = DateTimeFormatter.ofPattern(pattern);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(format == null)format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(Locale.getDefault());
		
		bufferedDateTimeProject = localDateTime.format(format);
	}
	
	public String getProjectTimestampTimeData()
	{
		// Empty until setProjectTimestamp has been called, and a later pattern change does not
		// update it.
		return bufferedDateTimeProject;
	}
	public String getBackupTimestampTimeData()
	{
		return bufferedDateTimeBuckup;
	}

}
