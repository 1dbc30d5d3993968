/*
 * Holds the settings of a table template: an ordered list of column keys, an array of column
 * widths, one TextSettings for header cells and one for row cells, and a builder ID string. The
 * constructors fill in the defaults. The getters hand out the live objects for callers to edit,
 * and updateData copies every field from another template. toXDO wraps the fields in one
 * ECTableXdo child of the base container, and fromXDO reads that child back, telling the two text
 * settings apart by their identifier strings.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECTableXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.utils.StringToKey;
import com.sparescripts.xdo.TextSettingsXDO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ECDataTableTemplate extends ECData 
{ 
	/**
	 * fromXDO compares each TextSettingsXDO child's identifier against these two strings to decide
	 * whether it restores the row or the header settings. If either value changes, settings stored
	 * under the old value are no longer restored.
	 */
	private final static String TS_IDENTIFIER_ROWS    = "id_rows";
	private final static String TS_IDENTIFIER_HEADERS = "id_headers";
	
	private List<String> columnList      = new ArrayList<String>();
	/**
	 * The default has two entries, one for each of the two default columns. setColSizes keeps the
	 * array it is given rather than a copy, so updateData hands it a copy of the source's array.
	 */
	private double []    colSizes        = new double[]{50, 50};  // magic numbers
	private TextSettings tsHeaders       = new TextSettings();
	private TextSettings tsRows          = new TextSettings();
	private String       builderID       = "";
	
	// ---------------------------------------------------------------------------------------------------------
	public ECDataTableTemplate()
	{
		super(ECDataTypes.TABLE_TEMPLATE);
		
		name = "<>";   // magic string
		ID   = name;
		
		getTree().setComparator(GlobalComparators.mtnComparator);
		
		// Every new template starts with the columns "#" and "ID"; setColumnList and a successful
		// fromXDO replace them wholesale.
		columnList.add("#");
		columnList.add("ID");
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public ECDataTableTemplate(boolean LIB_DATA)
	{
		super(ECDataTypes.TABLE_TEMPLATE, LIB_DATA);
		
		name = "<>";   // magic string
		ID   = name;
		
		getTree().setComparator(GlobalComparators.mtnComparator);
		
		columnList.add("#");
		columnList.add("ID");
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public void setBuilderID(String ID)
	{
		builderID = ID;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public String getBuilderID()
	{
		return builderID ;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public void setColumnList(List<String> columns)
	{
		// The elements are copied in rather than keeping the caller's list, so later changes to
		// the argument do not reach this template.
		columnList.clear();
		columnList.addAll(columns);
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public List<String> getColumnList()
	{
		// Returns the live list, so edits made through it change the template and what toXDO
		// writes.
		return columnList;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public TextSettings getHeadersTextSettings()
	{
		return tsHeaders;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public TextSettings getRowsTextSettings()
	{
		return tsRows;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public void setColSizes(double [] sizes)
	{
		// A null array is ignored and the current widths stay, which covers a null coming from
		// fromXDO or updateData.
		if(sizes == null) return;
		colSizes = sizes;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public double [] getColSizes()
	{
		return colSizes;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public boolean canHaveLabel()
	{
		return false;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public boolean canBeType()
	{
		return false;
	}

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void copyData(ECData copy, boolean REASSIGN_UID) 
	{
		updateData(copy, REASSIGN_UID);
	}

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public ECDataTableTemplate getCopy()
	{
		// Built with the no-argument constructor, so the copy gets the default library flag
		// whatever this one has. updateData then overwrites the columns, widths, builder ID and
		// both text settings.
		ECDataTableTemplate copy = new ECDataTableTemplate();
		copy.updateData(this);
		return copy;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public boolean isInBOMByDefault() 
	{
		return false;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void fromXDO(BaseXDO xdoData)
	{
		super.fromXDO(xdoData); 
		
		if(xdoData == null) return;
		
		Object xdoNode = xdoData.matchChildToString("ECTable");
		
		// If there is no ECTable child of this type, the columns, widths, builder ID and text
		// settings all keep their current values.
		if(xdoNode instanceof ECTableXdo)
		{
			ECTableXdo tableData = (ECTableXdo)xdoNode;
			
			columnList.clear();
			
			for(String value : tableData.getColumns())
			{
				// The list holds the keyed form produced by StringToKey.getKey, not the raw stored
				// text.
				columnList.add(StringToKey.getKey(value));
			}
			
			setColSizes(tableData.getColumnSize());
			
			setBuilderID(tableData.getBuilderID());
			
			//restore text settings here -----------------------------------------------------------------------------------------
			Iterator it = tableData.getChildren();
			while(it.hasNext())
			{
				Object object = it.next();
				if(object instanceof TextSettingsXDO)
				{
					TextSettingsXDO settingsXdo = (TextSettingsXDO)object;
					// Children whose identifier matches neither constant are skipped. If two
					// children carry the same identifier, the later one's values overwrite the
					// earlier.
					if     (settingsXdo.getIdentifier().equals(TS_IDENTIFIER_ROWS))    tsRows.fromXDO   (settingsXdo);
					else if(settingsXdo.getIdentifier().equals(TS_IDENTIFIER_HEADERS)) tsHeaders.fromXDO(settingsXdo);
				}
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public BaseXDO toXDO()
	{
		BaseXDO container = super.toXDO(); 
		
		ECTableXdo tableData = new ECTableXdo();
		tableData.setColumns(columnList);
		tableData.setColumnSize(colSizes);
		
		TextSettingsXDO headersXdo = tsHeaders.toXDO();
		headersXdo.setIdentifier(TS_IDENTIFIER_HEADERS);
		tableData.add(headersXdo);
		TextSettingsXDO rowsXdo = tsRows.toXDO();
		rowsXdo.setIdentifier(TS_IDENTIFIER_ROWS);
		tableData.add(rowsXdo);
		
		tableData.setBuilderID(builderID);
		
		container.add(tableData);
		
		return container;
	}

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void updateData(ECData data, boolean REASSIGN_UID) 
	{
		super.updateData(data, REASSIGN_UID);
		
		// Only another table template supplies the table fields; any other ECData source updates
		// just the base fields.
		if(data instanceof ECDataTableTemplate)
		{
			ECDataTableTemplate source = (ECDataTableTemplate)data;
			
			setColumnList(source.getColumnList());
			setColSizes(source.getColSizes().clone());
			setBuilderID(source.getBuilderID());
			
			tsHeaders.update(source.getHeadersTextSettings());
			tsRows.update(source.getRowsTextSettings());
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public Icon getTreeIcon()
	{
		return ECResources.getInstance().TREE_TABLE_TEMPLATE;
	}
}
