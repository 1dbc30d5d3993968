/*
 * Table model over project backup entries: one row per entry with its name, the project's and the
 * backup's modified dates as text, and an editable "Use backup" check box that writes back into
 * the entry. setData keeps the given list and tells the table to reload.
 */
package com.welreria.ecable.components.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.welreria.ecable.containers.ProjectBackupEntry;

@SuppressWarnings("serial")
public class ProjectRecoveryTableModule extends AbstractTableModel
{
	private List<ProjectBackupEntry> dataList = new ArrayList<ProjectBackupEntry>();

	// 0 = name, 1 = project modified date, 2 = backup modified date, 3 = use backup
	private final String[] columnNames = { "Name", "Last modified date", "Backup modified date", "Use backup" };

	private final Class<?>[] columnClass = { String.class, String.class, String.class, Boolean.class };

	public void setData(List<ProjectBackupEntry> data)
	{
		this.dataList = data;
		fireTableDataChanged();
	}

	public List<ProjectBackupEntry> getData()
	{
		return dataList;
	}

	@Override
	public int getRowCount()
	{
		return dataList.size();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return columnClass[column];
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column == 3;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ProjectBackupEntry entry = dataList.get(row);
		switch (column)
		{
			case 0:
				return entry.getName();
			case 1:
				return entry.getProjectTimestampTimeData();
			case 2:
				return entry.getBackupTimestampTimeData();
			case 3:
				return entry.isSelectBackup();
			default:
				return null;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (column == 3 && value instanceof Boolean)
		{
			dataList.get(row).setSelectBackup((Boolean) value);
			fireTableCellUpdated(row, column);
		}
	}
}
