/*
 * Holds the fields a schematic title block shows: title, document number, revision, sheet numbers,
 * author, date and sheet size. It also keeps the UID and version of the template it came from and
 * an optional list of graphical property entries. getDataWithKey looks a key up first in the data
 * link, then in these fields, then in extraData, and getStaticDataMap builds its map from it.
 * setDataWithKey writes fields by key and type, and the "date_format" key reformats date from
 * dateTimestamp. toXDO writes one ECSchematicTemplateXdo child with the entries nested, fromXDO
 * reads it back, and copyData copies every field except filePath.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.ECSchematicTemplateXdo;
import com.welreria.ecable.io.xdo.PropertyGraphicalEntryXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ListXDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ECDataTitleBlock extends ECData
{	
	protected String title              = "";
	protected String sheetSize          = "";
	protected String documentNumber     = "";
	protected String revision           = "";
	/**
	 * Sheet number and count both start at 1. getDataWithKey shows a value of -1 as an empty
	 * string.
	 */
	protected int 	 sheetNum           = 1;
	protected int 	 maxSheetNum        = 1;
	protected String date               = "";
	/**
	 * Milliseconds since the epoch for the date. A value of -1 means there is no timestamp, and
	 * then date cannot be reformatted.
	 */
	protected long   dateTimestamp      = -1;
	/**
	 * Kept in memory only: toXDO does not write it and copyData does not copy it, so a freshly
	 * loaded block has it empty.
	 */
	protected String filePath           = "";
	protected String author             = "";
	protected String templateUID        = "";
	protected long   templateVersion    = 0;
	/**
	 * Stays null until a template or a stored list supplies at least one entry. toXDO writes the
	 * nested list only when this is non-null.
	 */
	protected List<PropertyGraphicalEntry> propertyEntryList = null;
	//-----------------------------------------------------------------------------------------------------------------
	public ECDataTitleBlock()
	{
		super(ECDataTypes.TITLE_BLOCK);
	}

	//-----------------------------------------------------------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getDocumentNumber()
	{
		return documentNumber;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getSheetSize()
	{
		return sheetSize;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getRevision()
	{
		return revision;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public int getMaxSheetNum()
	{
		return maxSheetNum;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public int getSheetNum()
	{
		return sheetNum;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getDate()
	{
		return date;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getAuthor()
	{
		return author;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public String getTemplateUID()
	{
		return templateUID;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public long getTemplateVersion()
	{
		return templateVersion;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public long getDateTimestamp()
	{
		return dateTimestamp;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setSheetSize(String size)
	{
		this.sheetSize = size;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setDocumentNumber(String number)
	{
		this.documentNumber = number;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setRevision(String revision)
	{
		this.revision = revision;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setSheetNum(int number)
	{
		this.sheetNum = number;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setMaxSheetNum(int number)
	{
		this.maxSheetNum = number;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setDate(String date)
	{
		this.date = date;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setFilePath(String path)
	{
		this.filePath = path;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setAuthor(String author)
	{
		this.author = author;
	}
	 
	//-----------------------------------------------------------------------------------------------------------------
	public void setTemplateUID(String uid)
	{
		this.templateUID = uid;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setPropertyGraphicalEntries(List<PropertyGraphicalEntry> entryList)
	{
		// Keeps the caller's list itself, not a copy.
		propertyEntryList = entryList;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public List<PropertyGraphicalEntry> getPropertyGraphicalEntries()
	{
		return propertyEntryList;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private void initializePropertyList(ListXDO xdoList)
	{
	    // A null or childless list returns early and leaves the current entries untouched. So does
	    // a list with no PropertyGraphicalEntryXdo children, because the assignment at the end
	    // only happens for a non-empty result.
	    if(xdoList == null) return;
	    
	    if(xdoList.countChildren() == 0) return;
	    
	    List<PropertyGraphicalEntry> entryList = new ArrayList<>();
	        
	    Iterator it = xdoList.getChildren();
	    while(it.hasNext())
	    {
	        Object object = it.next();
	        if(object instanceof PropertyGraphicalEntryXdo)
	        {
	            PropertyGraphicalEntryXdo entryXdo = (PropertyGraphicalEntryXdo) object;
	            
	            // Each entry is rebuilt from its XDO; children of any other type are skipped.
	            PropertyGraphicalEntry entry = new PropertyGraphicalEntry();
	                                   entry.fromXDO(entryXdo);
	                                   
	            entryList.add(entry);
	        }
	    }
	    
	    if(!entryList.isEmpty()) setPropertyGraphicalEntries(entryList);
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setTemplate(ECPassiveXdo template)
	{
		if(template != null) 
		{		
			// The template's entries replace the current list only when there is at least one. The
			// template UID and version are always taken.
			initializePropertyList(template.getPropertyList());
			
			templateUID     = template.getUID();
			templateVersion = template.getVersion();
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setDateTimestamp(long timestamp)
	{
		this.dateTimestamp = timestamp;
	}
	 
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public LinkedHashMap<String,String> getStaticDataMap()
	{
		LinkedHashMap<String,String> map = new LinkedHashMap<>();
		
		// The fixed key order becomes the map's order, since LinkedHashMap keeps insertion order.
		// "project_name" has no field here, so it appears only when the data link or extraData
		// supplies it.
		String [] keys = new String[]{"author", 
				                      "date", 
				                      "document_number", 
				                      "file_path", 
				                      "revision", 
				                      "sheet_num", 
				                      "sheet_num_max", 
				                      "sheet_size", 
				                      "title", 
				                      "project_name"};
		
		for(String key : keys)
		{
			Object value = getDataWithKey(key);
			// Null results are left out rather than stored as empty strings. Other values go
			// through toString, so a sheetNum of 3 becomes "3" and one of -1 becomes the empty
			// string.
			if(value != null) map.put(key, value.toString());
		}
		
		return map;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void revalitade()
	{
		super.revalitade();
		
		// After the base revalidation the data link may supply the sheet count. Only an Integer is
		// taken; anything else leaves maxSheetNum as it was.
		Object value = getDataFromDataLink("sheet_num_max");
		
		if(value instanceof Integer)
		{
			setMaxSheetNum((Integer)value);
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	private void recalDateWithFormat(String format)
	{
		// Nothing changes without a pattern, or when there is no timestamp (-1).
		if(format == null)         return;
		if(dateTimestamp == -1)    return;
		
		SimpleDateFormat dateFormat = null;
		
		try
		{
			// An invalid pattern makes the constructor throw. The exception is printed and date
			// keeps its old text.
			dateFormat = new SimpleDateFormat(format);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		if(dateFormat != null) this.date = dateFormat.format(new Date(dateTimestamp));
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setInitialData(ECDataTitleBlock titleBlock)
	{
		// A null block is ignored. Only author, title and sheet size are copied; sheet numbers,
		// dates, revision and template data stay as they are.
		if(titleBlock == null) return;
		
		author    = titleBlock.getAuthor();
		setTitle(titleBlock.getTitle());
		setSheetSize(titleBlock.getSheetSize());
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public Object getDataWithKey(String key)
	{
		// A value from the data link wins over the stored field, so a linked key shows the linked
		// value even when the field differs.
		Object data = getDataFromDataLink(key);
		if(data != null) return data;
		else
		{
			// Each field branch returns, so extraData is reached only for keys none of them names.
			// For the two sheet keys the result is a boxed Integer, or "" when the value is -1.
			if     ("author".equals(key))          return author;
			else if("date".equals(key))            return date;
			else if("document_number".equals(key)) return documentNumber;
			else if("file_path".equals(key))       return filePath;
			else if("revision".equals(key))        return revision;
			else if("sheet_num".equals(key))       return sheetNum == -1 ? "" : sheetNum;
			else if("sheet_num_max".equals(key))   return maxSheetNum == -1 ? "" : maxSheetNum;
			else if("sheet_size".equals(key))      return sheetSize;
			else if("title".equals(key))           return title;
		}
		
		// Keys matched nowhere above, "project_name" among them, come from extraData, or give null
		// when it is absent.
		if(extraData != null) return extraData.get(key);
		
		return null;
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public boolean setDataWithKey(Object data, String key)
	{
		// Null data is refused for every key. Each key needs a matching type, String or Integer
		// for the sheet keys. A type mismatch or an unknown key returns false without calling the
		// base class.
		if(data == null) return false;
		
		if     ("author".equals(key))
		{
			if(data instanceof String) 
			{
				this.author = (String)data; 
				return true;
			}
		}
		else if("date".equals(key))
		{
			if(data instanceof String) 
			{
				this.date = (String)data; 
				return true;
			}
		}
		else if("document_number".equals(key))
		{
			if(data instanceof String) 
			{
				this.documentNumber = (String)data; 
				return true;
			}
		}
		else if("file_path".equals(key))
		{
			if(data instanceof String) 
			{
				this.filePath = (String)data; 
				return true;
			}
		}
		else if("revision".equals(key))
		{
			if(data instanceof String) 
			{
				this.revision = (String)data; 
				return true;
			}
		}
		else if("sheet_num".equals(key))
		{
			if(data instanceof Integer) 
			{
				this.sheetNum = (Integer)data; 
				return true;
			}
		}
		else if("sheet_num_max".equals(key))
		{
			if(data instanceof Integer) 
			{
				this.maxSheetNum = (Integer)data; 
				return true;
			}
		}
		else if("sheet_size".equals(key))
		{
			if(data instanceof String) 
			{
				this.sheetSize = (String)data; 
				return true;
			}
		}
		else if("title".equals(key))
		{
			if(data instanceof String) 
			{
				this.title = (String)data; 
				return true;
			}
		}
		else if("date_format".equals(key))
		{
			if(data instanceof String) 
			{
				// Reformats date from dateTimestamp with the given pattern. The method still
				// returns false, because this branch has no return true.
				recalDateWithFormat((String)data);
			}
		}
		
		return false;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void fromXDO(BaseXDO xdoData)
	{
		if(xdoData == null) return;
		
		super.fromXDO(xdoData); 
		
		//restore title block data here -----------------------------------------------------------------------------------------
		Object xdoNode = xdoData.matchChildToString("SchematicTemplate");
		
		if(xdoNode instanceof ECSchematicTemplateXdo)
		{
			ECSchematicTemplateXdo data = (ECSchematicTemplateXdo)xdoNode;
			
			// Every field is overwritten from the stored node, including the formatted date text.
			// The timestamp is restored too, so a later "date_format" can rebuild the text.
			date         = data.getDate();
			maxSheetNum  = data.getMaxSheets();
			sheetNum     = data.getSheetNum();
			revision     = data.getRevision();
			sheetSize    = data.getSize();
			title        = data.getTitle();
			author 	     = data.getAuthor();
			documentNumber = data.getDocumentNumber();
			templateUID      = data.getTemplateUID();
			templateVersion  = data.getVersion();
			dateTimestamp    = data.getDateTimestamp();
			
			// A missing list gives null, which initializePropertyList ignores, so the current
			// entries stay.
			ListXDO listXdo = (ListXDO) data.matchChildToString("ListXDO");
			initializePropertyList(listXdo);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public BaseXDO toXDO()
	{
		BaseXDO container = super.toXDO(); 
		
		ECSchematicTemplateXdo data = new ECSchematicTemplateXdo();
		
		data.setDate(date);
		data.setMaxSheets(maxSheetNum);
		data.setSheetNum(sheetNum);
		data.setRevision(revision);
		data.setSize(sheetSize);
		data.setTitle(title);
		data.setAuthor(author);
		data.setDocumentNumber(documentNumber);
		data.setTemplateUID(templateUID);
		data.setVersion(templateVersion);
		data.setDateTimestamp(dateTimestamp);
		
		// The entries go into a nested ListXDO named "properties" inside the title block node, not
		// beside it.
		if(propertyEntryList != null)
		{
		    ListXDO listXdo = new ListXDO();
		    listXdo.setName("properties");
		    for(PropertyGraphicalEntry entry : propertyEntryList)
		    {
		        listXdo.add(entry.toXDO());
		    }
		    
		    data.add(listXdo);
		}
		
		container.add(data);
		
		return container;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void copyData(ECData copy, boolean REASSIGN_UID)
	{
		updateData(copy, REASSIGN_UID);
		
		if(copy instanceof ECDataTitleBlock)
		{
			ECDataTitleBlock tbData = (ECDataTitleBlock)copy;
			
			date         = tbData.getDate();
			maxSheetNum  = tbData.getMaxSheetNum();
			sheetNum     = tbData.getSheetNum();
			revision     = tbData.getRevision();
			sheetSize    = tbData.getSheetSize();
			title        = tbData.getTitle();
			author 	     = tbData.getAuthor();
			documentNumber = tbData.getDocumentNumber();
			templateUID      = tbData.getTemplateUID();
			templateVersion  = tbData.getTemplateVersion();
			dateTimestamp    = tbData.getDateTimestamp();
			
			List<PropertyGraphicalEntry> propertyEntryList = tbData.getPropertyGraphicalEntries();
			// The list itself is copied, but its entries are shared with the source block. A null
			// list on the source clears this one.
			if(propertyEntryList != null) setPropertyGraphicalEntries(new ArrayList<>(propertyEntryList));
			                         else setPropertyGraphicalEntries(null);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public ECDataTitleBlock getCopy()
	{
		ECDataTitleBlock copy = new ECDataTitleBlock();
		// Goes through copyData with REASSIGN_UID true, where the other data classes' getCopy call
		// updateData with one argument. It also uses the no-argument constructor.
		copy.copyData(this, true);
		
		return copy;
	}
}
