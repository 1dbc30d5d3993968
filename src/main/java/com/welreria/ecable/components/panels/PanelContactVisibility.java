/*
 * A table panel that lists contact entries from ContactVisibilityTableModule. Column 2 uses the
 * table's default renderer for its class, and that renderer's component is enabled or disabled
 * according to whether the matching entry is inactive. All other columns are centred. enableEdit
 * passes straight through to the model.
 */
package com.welreria.ecable.components.panels;

import com.welreria.ecable.components.tables.ContactVisibilityTableModule;
import com.welreria.ecable.containers.ContactAndUIEntry;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PanelContactVisibility extends JPanel{
	private JTable table = null;

	
	private ContactVisibilityTableModule tableModule = new ContactVisibilityTableModule();

	
	
	public PanelContactVisibility(){
		initComponents();
	}
	
	private void initComponents(){
		setLayout(new BorderLayout());
		table = new JTable(tableModule){
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
			{
				renderRight.setHorizontalAlignment(SwingConstants.CENTER);
			}
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				if(column == 2){
					TableCellRenderer rr = super.getCellRenderer(row, column); 
					
					// Table row r reads data entry r-1, so row 0 has no entry and is always
					// enabled. Row 3, for example, uses entry 2, and the size check keeps row-1
					// within the list.
					if(row>0){
						
						if(tableModule.getData().size()>=(row) && tableModule.getData().get(row-1) instanceof ContactAndUIEntry){
							ContactAndUIEntry entry = (ContactAndUIEntry) tableModule.getData().get(row-1);
							// The enabled flag is set on the component the renderer returns for
							// this cell, before the renderer is handed back to JTable for
							// painting.
							rr.getTableCellRendererComponent(table, true, false, false, row, column).setEnabled(!entry.isInactive());
						}
						
					}else{
						rr.getTableCellRendererComponent(table, true, false, false, row, column).setEnabled(true);

					}
					
					return rr;
				}
				return renderRight;
			}
		};
		table.setRowSelectionAllowed(false);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);

		
		JScrollPane scrollPane = new JScrollPane(table);
		
		table.setFillsViewportHeight(true);
		add(scrollPane,BorderLayout.CENTER);
	}

	
	public void enableEdit(boolean show){
		tableModule.enableEdit(show);
	}
	
	
	public List<ContactAndUIEntry> getData(){
		return tableModule.getData();
	}
	
	public void setData(List<ContactAndUIEntry> data){
		tableModule.setData(data);
	}
}
