/*
 * Renders StringListEntry items in a JList by delegating to a standard DefaultListCellRenderer,
 * which draws the entry's toString text and selection styling. It then replaces the foreground
 * with the entry's own color or, when the entry has none, with the default foreground captured at
 * construction.
 */
package com.welreria.ecable.listrenderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class StringListRenderer extends JPanel implements ListCellRenderer<StringListEntry>
{
	private JLabel						label		= new JLabel();
	private Color						defColor	= Color.BLACK;
	private DefaultListCellRenderer		defRenderer	= new DefaultListCellRenderer();
	
	
	public StringListRenderer()
	{
		initComponet();
	}
	
	private void initComponet()
	{
        this.add ( label );
        
        // Read from a freshly built JLabel, so it holds the look-and-feel's default label text
        // color.
        defColor = label.getForeground();
    }
	
	
	public Component getListCellRendererComponent(JList<? extends StringListEntry> list, StringListEntry value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component comp = defRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if( value.color != null )
		{
			comp.setForeground(value.color);
		}
		else
		{
			comp.setForeground( defColor );
		}
		
		//JLabel Created instance is only stored in “defRenderer”, 
		//so you can access it without calling each type again.
		return comp;
	}

}
