/*
 * Supplies a table model whose new empty cells come with preset text settings.
 */
package com.welreria.ecable.components.module;

import com.sparescripts.draw.table.TableCellData;
import com.sparescripts.draw.table.TableDataModel;

/**
 * Data model para una tabla
 */
public class ECTableDataModel extends TableDataModel
{

	/**
	 * Create empty cell
	 * Se le agregan la alineación y el tamaño del texto al crearla
	 */
	@Override
	protected TableCellData createEmptyCell()
	{
		TableCellData buf = new TableCellData();
		buf.getTextSettings().horizontalAlign = 1;
		buf.getTextSettings().verticalAlign = 1;
		buf.getTextSettings().size = 9f;
		// The settings are changed before revalidateUI, so the cell is refreshed with alignment 1
		// on both axes and size 9.
		buf.revalidateUI();
		return buf;
	}
}
