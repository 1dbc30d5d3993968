/*
 * Defines the contract for table components: selecting a cell by position, finding and moving
 * column borders, setting active rows, and giving access to the TableDataModel and the table's
 * position.
 */
package com.welreria.ecable.containers.components;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.table.TableDataModel;

import java.util.List;

public interface ECTable {
	public void fireDataChanged();

	/**
	 * Select cell
	 */
	public void performSelectTableCell(float posX, float posY);
	public void clearSelection();

	public int checkCollisionBorder(float posX);
	public void moveColumn(int colID, float value);

	public void setActiveRows(List<Integer> list);

	public TableDataModel getTableModel();
	public FPoint getTablePosition();

}
