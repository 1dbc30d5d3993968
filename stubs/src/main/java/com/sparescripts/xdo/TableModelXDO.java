/* Stand-in for com.sparescripts.xdo.TableModelXDO, an outside XML data library: the stored form of
   a drawn table's model (com.sparescripts.draw.table.TableDataModel): its size, column widths and
   one TableCell child per cell holding the cell's text and its TextSettingsXDO. */
package com.sparescripts.xdo;

import java.util.ArrayList;
import java.util.List;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public class TableModelXDO extends BaseXDO {

    public TableModelXDO() {
        componentName = "TableModel";
        requiredAttributes = new Object[][] {
            { "rows", 0 },
            { "columns", 0 },
            { "columnWidths", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public Integer getRows() {
        return (Integer) requiredAttributes[0][1];
    }

    public void setRows(int rows) {
        requiredAttributes[0][1] = rows;
    }

    public Integer getColumns() {
        return (Integer) requiredAttributes[1][1];
    }

    public void setColumns(int columns) {
        requiredAttributes[1][1] = columns;
    }

    public List<Integer> getColumnWidths() {
        return XMLUtils.convertStringToIntegerList((String) requiredAttributes[2][1]);
    }

    public void setColumnWidths(List<Integer> widths) {
        requiredAttributes[2][1] = XMLUtils.convertIntegerListToString(widths);
    }

    public void addCell(int row, int column, String text, TextSettingsXDO textSettings) {
        add(new CellXDO(row, column, text, textSettings));
    }

    public List<CellXDO> getCells() {
        List<CellXDO> cells = new ArrayList<>();
        for (BaseXDO child : children) {
            if (child instanceof CellXDO) {
                cells.add((CellXDO) child);
            }
        }
        return cells;
    }

    /**
     * One cell of the table (tag "TableCell").
     */
    public static class CellXDO extends BaseXDO {

        public CellXDO() {
            componentName = "TableCell";
            requiredAttributes = new Object[][] {
                { "row", 0 },
                { "column", 0 },
                { "text", "" }
            };
            optionalAttributes = new Object[][] {};
            setTagName(componentName);
        }

        public CellXDO(int row, int column, String text, TextSettingsXDO textSettings) {
            this();
            requiredAttributes[0][1] = row;
            requiredAttributes[1][1] = column;
            requiredAttributes[2][1] = XMLUtils.convertStringToXMLString(text);
            add(textSettings);
        }

        public Integer getRow() {
            return (Integer) requiredAttributes[0][1];
        }

        public Integer getColumn() {
            return (Integer) requiredAttributes[1][1];
        }

        public String getText() {
            return XMLUtils.convertXMLStringToString((String) requiredAttributes[2][1]);
        }

        /**
         * The cell's text settings, or null when none were stored.
         */
        public TextSettingsXDO getTextSettings() {
            return (TextSettingsXDO) matchChildToString("TextSettings");
        }
    }
}
