/*
 * Renders a bill of materials as an HTML table in an HTML viewer pane. drawForm writes a dark
 * header row from the column names, then one row per DataAndQuantity, alternating the ids row2 and
 * row3 so the rules from initStylesheet stripe them. Columns named "#", "Quantity" and "ID" are
 * filled from the running row number, the item's num and its ids; any other column is looked up in
 * the item's data by the column name. The data-change callbacks are empty, so change notifications
 * trigger nothing here.
 */
package com.welreria.ecable.components.stylesheet;

import com.welreria.ecable.containers.DataAndQuantity;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.html.HTMLViewerPane;

import java.util.List;

import javax.swing.text.html.StyleSheet;

public class BOMStylesheet extends HTMLViewerPane
{
	private List<DataAndQuantity> dataList = null;
	private List<String> colList = null;
	
	/**
	 * Both lists are kept by reference; cols must be non-null because drawForm iterates it, while
	 * data may be null and then only the header row is drawn.
	 */
	public BOMStylesheet(List<DataAndQuantity> data, List<String> cols)
	{
		super(false);
		this.dataList = data;
		this.colList = cols;
	}
	
    protected String drawForm()
    {
        StringBuffer buf = new StringBuffer(4096);
        buf.append("<html>");
        buf.append("<body>");
        buf.append("<h1>Bill Of Materials</h1>");
        buf.append("<table class=\"sortable\">");
        buf.append("<tr id=\"row1\">");
		
		// Finds the last column matching "ID"; if none matches it stays 0, so the first header
		// cell gets the fixed 200px inline-block width.
		int indexOfIDCol = 0;
		for (int row = 0; row < (this.colList.size()); row++)
		{
			if ("ID".equals(colList.get(row)))
				indexOfIDCol = row;
		}
		
		int i = 0;
        for (String item : this.colList)
		{
			if (i == indexOfIDCol)
			{
				buf.append("<td style=\"display:inline-block; width:200px;\">" + item + "</td>");
			}
			else
			{
				buf.append("<td>" + item + "</td>");
			}
			i++;
		}
		
        buf.append("</tr>");
		
		if (this.dataList != null)
		{
			int rowCount = 1;
			
			for (DataAndQuantity item : this.dataList)
			{
				// Row 1 is odd and gets row2 (white), row 2 gets row3 (light grey), and so on
				// alternately.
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
        s.addRule("""
			<style type="text/css">\r
			  table          {border:ridge 1px color:black; border-collapse:collapse; table-layout: fixed;}\r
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

    public boolean printingEnable() {
        return true;
    }
}
