/*
 * Describes a schematic template as a tag named SchematicTemplate, holding a description, a sheet
 * count and sheet number, a title, size, date, revision, author, document number, template UID,
 * version and date timestamp. Description, title, revision, author and document number are
 * XML-escaped on write and unescaped on read. Size, date, UID and the numeric values are stored
 * raw.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class ECSchematicTemplateXdo extends BaseXDO{

	public ECSchematicTemplateXdo()
	{
		componentName = "SchematicTemplate";
    	// documentNumber starts as 001 without passing through its escaping setter. dateTimestamp
    	// starts at -1, while version starts at 0.
    	requiredAttributes = new Object[][] {
    		{"description",new String("")},
    		{"maxSheets",0},
    		{"sheetNum",0},
    		{"title",new String("")},
    		{"size",new String("")},
    		{"date",new String("")},
    		{"revision",new String("")},
    		{"author",new String("")},
    		{"documentNumber",new String("001")},
    		{"templateUID",new String("")},
        	{"version", 0L},
        	{"dateTimestamp",-1L}
    	};
    	optionalAttributes = new Object[][] {};
    	setTagName(componentName);
	}
	
    public String toString() {
        return componentName;
    }
    
	public void setDescription(String s) 
	{requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(s);}
		
	public void setMaxSheets(Integer s) 
	{requiredAttributes[1][1] = s;}		

	public void setSheetNum(Integer s)
	{requiredAttributes[2][1] = s;}
	
	public void setTitle(String s)
	{requiredAttributes[3][1] = XMLUtils.convertStringToXMLString(s);}
	
	public void setSize(String s)
	{requiredAttributes[4][1] = s;}
	
	/**
	 * The date is kept as a plain string with no escaping; the timestamp is a separate row set by
	 * setDateTimestamp, and nothing here keeps the two in step.
	 */
	public void setDate(String s)
	{requiredAttributes[5][1] = s;}
	
	public void setRevision(String s)
	{requiredAttributes[6][1] = XMLUtils.convertStringToXMLString(s);}
	
	public void setAuthor(String s)
	{requiredAttributes[7][1] = XMLUtils.convertStringToXMLString(s);}
	
	public void setDocumentNumber(String s)
	{requiredAttributes[8][1] = XMLUtils.convertStringToXMLString(s);}
	
	public void setTemplateUID(String uid)
	{requiredAttributes[9][1] = uid;}
	
	public void setVersion(Long version)
	{requiredAttributes[10][1] = version;}
	
	public void setDateTimestamp(Long timestamp)
	{requiredAttributes[11][1] = timestamp;}
	
	public String getDescription()
	{return XMLUtils.convertXMLStringToString((String)requiredAttributes[0][1]);}
	
	public Integer getMaxSheets()
	{return (Integer)requiredAttributes[1][1];}	
	
	public Integer getSheetNum()
	{return (Integer)requiredAttributes[2][1];}
	
	public String getTitle()
	{return XMLUtils.convertXMLStringToString((String)requiredAttributes[3][1]);}
	
	public String getSize()
	{return (String)requiredAttributes[4][1];}
	
	public String getDate()
	{return (String)requiredAttributes[5][1];}
	
	public String getRevision()
	{return XMLUtils.convertXMLStringToString((String)requiredAttributes[6][1]);}
	
	public String getAuthor()
	{return XMLUtils.convertXMLStringToString((String)requiredAttributes[7][1]);}
	
	/**
	 * Decodes the stored value, including the 001 default that was set in the constructor and
	 * never escaped.
	 */
	public String getDocumentNumber()
	{return XMLUtils.convertXMLStringToString((String)requiredAttributes[8][1]);}
	
	public String getTemplateUID()
	{return (String)requiredAttributes[9][1];}
	
	public Long getVersion()
	{return (Long)requiredAttributes[10][1];}
	
	public Long getDateTimestamp()
	{return (Long)requiredAttributes[11][1];}

}
