/*
 * Renders a wire list as an HTML table in an HTML viewer pane. drawForm writes a dark header row
 * from the column names, then one striped row per DataAndQuantity, filling "#", "Quantity" and
 * "ID" columns from the row counter, num and ids, and reading every other column from the item's
 * data by name. No header cell gets a fixed width, and the table rule has no fixed layout.
 */
package com.welreria.ecable.components.stylesheet;

import com.welreria.ecable.containers.DataAndQuantity;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.html.HTMLViewerPane;

import java.util.Iterator;
import java.util.List;

import javax.swing.text.html.StyleSheet;

public class WireListStylesheet extends HTMLViewerPane
{
	private List<DataAndQuantity> dataList = null;
	private List<String> colList = null;
	
	/**
	 * Both lists are stored by reference; drawForm needs cols to be non-null but treats a null
	 * data list as a table with only the header row.
	 */
	public WireListStylesheet(List<DataAndQuantity> data, List<String> cols)
	{
		super(false);
		this.dataList = data;
		this.colList = cols;
	}
	
    protected String drawForm()
    {
        StringBuffer buf = new StringBuffer(2048);
        buf.append("<html>");
        buf.append("<body>");
        buf.append("<h1>Wire List</h1>");
        buf.append("<table class=\"sortable\">");
        buf.append("<tr id=\"row1\">");
		
		// The iterator is reused for the data list below; entries are cast, so colList must hold
		// Strings and dataList DataAndQuantity objects.
		Iterator it = this.colList.iterator();
		while(it.hasNext())
		{
			buf.append("<td>" + ((String)it.next()) + "</td>");
		}
		
        buf.append("</tr>");
		
		if (this.dataList != null)
		{
			// Counting starts at 1, so the first data row shows 1 in a "#" column and takes the
			// odd-row style row2.
			int rowCount = 1;
			
			it = this.dataList.iterator();
			while(it.hasNext())
			{
				DataAndQuantity item = (DataAndQuantity)it.next();
				
				if (rowCount % 2 == 0)
				{
					buf.append("<tr id=\"row3\">");
				}
				else
				{
					buf.append("<tr id=\"row2\">");
				}
				
				for (int row = 0; row < (this.colList.size()); row++)
				{
					if ("#".equals(this.colList.get(row)))
					{
						buf.append("<td>" + rowCount + "</td>");
					}
					else if ("Quantity".equals(this.colList.get(row)))
					{
						buf.append("<td>" + item.num + "</td>");
					}
					else if ("ID".equals(this.colList.get(row)))
					{
						buf.append("<td>" + item.ids + "</td>");
					}
					else
					{
						buf.append("<td>" + item.data.getDataWithKey(this.colList.get(row)) + "</td>");
					}
				}
				rowCount++;
			}
		}
		
        buf.append("</table>");
        buf.append("</body></html>");
        return buf.toString();
    }

    protected void initStylesheet(StyleSheet s)
    {
        // The rules key on the row ids written by drawForm: row1 is the dark header, while row2
        // and row3 alternate white and light grey for data rows.
        s.addRule("""
			<style type="text/css">\r
			  table          {border:ridge 1px color:black; border-collapse:collapse;}\r
			  table td       {padding-top:10px; padding-bottom:10px; padding-left:20px; padding-right:20px;}\r
			  table tr#row1  {background-color:#333333; color:white; font-family:Roboto;}\r
			  table tr#row2  {background-color:white; font-family:Roboto;}\r
			  table tr#row3  {background-color:#F6F6F6; font-family:Roboto;}\r
			</style>""");
        s.addRule(".center{margin-left: auto; margin-right; auto}");
        s.addRule("h1{font-family: Roboto; font-size: 20px; font-weight: bold; margin-top: 5px; margin-bottom: 5px; padding: 0px;}");
        s.addRule("h2{font-family: Roboto; font-size: 12px; font-weight: bold; margin: 0px; padding: 0px;}");
    }

    public void onDataChanged(ObservableListAction action, Object item, String prop)
    {
    }

    public void onDataChangedMap(ObservableListAction action, Object item, Object parent, String prop)
    {
    }
}
