/* Stand-in for com.sparescripts.draw.table.TableDataModel, an outside drawing library that no registry serves:
   the cells of a table in rows and columns, the width of each column and the height of each row, and the
   selected cells. Cell places are in table coordinates (0,0 is the table's top-left corner). */
package com.sparescripts.draw.table;

import com.sparescripts.xdo.TableModelXDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableDataModel {
    private static final double DEFAULT_COLUMN_WIDTH = 60;
    private static final double DEFAULT_ROW_HEIGHT = 15;
    private static final double MIN_SIZE = 5;

    /** cells.get(row).get(column). */
    private final List<List<TableCellData>> cells = new ArrayList<>();
    private double[] columnSize = new double[0];
    private double[] rowSize = new double[0];
    private final List<TableCellData> selection = new ArrayList<>();

    /**
     * A new cell for a place that had none; subclasses preset its text settings.
     */
    protected TableCellData createEmptyCell() {
        return new TableCellData();
    }

    /**
     * Makes the table rows x columns of the array and puts its texts in the cells (null is empty).
     * Cells that already exist keep their settings; columns and rows that are new get the default size.
     */
    public void recalculateTableWithArray(String[][] array) {
        if (array == null) return;
        int rows = array.length;
        int cols = rows > 0 ? array[0].length : 0;
        while (cells.size() > rows) cells.remove(cells.size() - 1);
        while (cells.size() < rows) cells.add(new ArrayList<>());
        for (int r = 0; r < rows; r++) {
            List<TableCellData> row = cells.get(r);
            while (row.size() > cols) row.remove(row.size() - 1);
            while (row.size() < cols) row.add(createEmptyCell());
            for (int c = 0; c < cols; c++) {
                row.get(c).setText(c < array[r].length ? array[r][c] : null);
            }
        }
        columnSize = resize(columnSize, cols, DEFAULT_COLUMN_WIDTH);
        rowSize = resize(rowSize, rows, DEFAULT_ROW_HEIGHT);
        layout();
    }

    public double[] getColumnSize() {
        return columnSize;
    }

    /** A size that is not above zero (a table not sized yet) takes the default width. */
    public void setColumnSize(double[] sizes) {
        columnSize = sized(sizes, DEFAULT_COLUMN_WIDTH);
        layout();
    }

    public void setRowSize(double[] sizes) {
        rowSize = sized(sizes, DEFAULT_ROW_HEIGHT);
        layout();
    }

    private static double[] sized(double[] sizes, double def) {
        if (sizes == null) return new double[0];
        double[] out = sizes.clone();
        for (int i = 0; i < out.length; i++) {
            if (!(out[i] > 0)) out[i] = def;
        }
        return out;
    }

    public int getNumberOfRows() {
        return cells.size();
    }

    public int getNumberOfColumns() {
        return cells.isEmpty() ? 0 : cells.get(0).size();
    }

    public double getTableWidth() {
        return sum(columnSize, getNumberOfColumns(), DEFAULT_COLUMN_WIDTH);
    }

    public double getTableHeight() {
        return sum(rowSize, getNumberOfRows(), DEFAULT_ROW_HEIGHT);
    }

    /** Inserts an empty row before the given row (the row count appends it). */
    public void addRow(int index) {
        int cols = getNumberOfColumns();
        index = Math.max(0, Math.min(index, cells.size()));
        List<TableCellData> row = new ArrayList<>();
        for (int c = 0; c < cols; c++) row.add(createEmptyCell());
        cells.add(index, row);
        rowSize = insert(resize(rowSize, cells.size() - 1, DEFAULT_ROW_HEIGHT), index, DEFAULT_ROW_HEIGHT);
        layout();
    }

    /** Inserts an empty column before the given column (the column count appends it). */
    public void addColumn(int index) {
        int cols = getNumberOfColumns();
        index = Math.max(0, Math.min(index, cols));
        for (List<TableCellData> row : cells) row.add(index, createEmptyCell());
        columnSize = insert(resize(columnSize, cols, DEFAULT_COLUMN_WIDTH), index, DEFAULT_COLUMN_WIDTH);
        layout();
    }

    public void removeRow(int index) {
        if (index < 0 || index >= cells.size()) return;
        selection.removeAll(cells.remove(index));
        rowSize = remove(resize(rowSize, cells.size() + 1, DEFAULT_ROW_HEIGHT), index);
        layout();
    }

    public void removeColumn(int index) {
        int cols = getNumberOfColumns();
        if (index < 0 || index >= cols) return;
        for (List<TableCellData> row : cells) selection.remove(row.remove(index));
        columnSize = remove(resize(columnSize, cols, DEFAULT_COLUMN_WIDTH), index);
        layout();
    }

    /** The cell at the table point, or null. */
    public TableCellData getDataAtLocation(float x, float y) {
        for (List<TableCellData> row : cells) {
            for (TableCellData c : row) {
                if (x >= c.position.x && x < c.position.x + c.size.width && y >= c.position.y && y < c.position.y + c.size.height) {
                    return c;
                }
            }
        }
        return null;
    }

    public TableCellData getDataAtIndex(int row, int column) {
        if (row < 0 || row >= cells.size()) return null;
        List<TableCellData> r = cells.get(row);
        if (column < 0 || column >= r.size()) return null;
        return r.get(column);
    }

    /** Adds the cell at the table point to the selection. */
    public void performSelectAtLocation(float x, float y) {
        TableCellData c = getDataAtLocation(x, y);
        if (c != null && !selection.contains(c)) selection.add(c);
    }

    public void clearSelection() {
        selection.clear();
    }

    public List<TableCellData> getCurSelection() {
        return selection;
    }

    boolean isSelected(TableCellData cell) {
        return selection.contains(cell);
    }

    public String[][] getStringArray() {
        String[][] out = new String[getNumberOfRows()][getNumberOfColumns()];
        for (int r = 0; r < out.length; r++) {
            for (int c = 0; c < out[r].length; c++) out[r][c] = cells.get(r).get(c).getText();
        }
        return out;
    }

    List<List<TableCellData>> getCells() {
        return cells;
    }

    /**
     * Copies the cells, texts, settings, sizes and selected cells of the other model, so a copy of
     * a table can be edited at the cells selected in the original.
     */
    public void update(TableDataModel other) {
        if (other == null || other == this) return;
        cells.clear();
        selection.clear();
        TableCellData[] selected = new TableCellData[other.selection.size()];
        for (List<TableCellData> row : other.cells) {
            List<TableCellData> copy = new ArrayList<>(row.size());
            for (TableCellData c : row) {
                TableCellData cc = c.copy();
                copy.add(cc);
                int i = other.selection.indexOf(c);
                if (i != -1) selected[i] = cc;
            }
            cells.add(copy);
        }
        for (TableCellData cc : selected) {
            if (cc != null) selection.add(cc);
        }
        columnSize = other.columnSize.clone();
        rowSize = other.rowSize.clone();
        layout();
    }

    public TableModelXDO toXDO() {
        TableModelXDO xdo = new TableModelXDO();
        xdo.setRows(getNumberOfRows());
        xdo.setColumns(getNumberOfColumns());
        List<Integer> widths = new ArrayList<>();
        for (int c = 0; c < getNumberOfColumns(); c++) widths.add((int) Math.round(columnSize[c]));
        xdo.setColumnWidths(widths);
        for (List<TableCellData> row : cells) {
            for (TableCellData c : row) xdo.addCell(c.xIndex, c.yIndex, c.getText(), c.getTextSettings().toXDO());
        }
        return xdo;
    }

    public void fromXDO(TableModelXDO xdo) {
        if (xdo == null) return;
        int rows = xdo.getRows();
        int cols = xdo.getColumns();
        recalculateTableWithArray(new String[rows][cols]);
        List<Integer> widths = xdo.getColumnWidths();
        if (widths != null) {
            for (int c = 0; c < cols && c < widths.size(); c++) columnSize[c] = widths.get(c);
        }
        for (TableModelXDO.CellXDO cx : xdo.getCells()) {
            TableCellData c = getDataAtIndex(cx.getRow(), cx.getColumn());
            if (c == null) continue;
            c.setText(cx.getText());
            c.getTextSettings().fromXDO(cx.getTextSettings());
            c.revalidateUI();
        }
        layout();
    }

    /**
     * Stretches the columns and rows in proportion so the table fills width x height.
     */
    void scaleTo(float width, float height) {
        double w = getTableWidth(), h = getTableHeight();
        if (w > 0 && width > 0) for (int i = 0; i < columnSize.length; i++) columnSize[i] *= width / w;
        if (h > 0 && height > 0) for (int i = 0; i < rowSize.length; i++) rowSize[i] *= height / h;
        layout();
    }

    /**
     * Moves the right border of the column by dx. The next column gives or takes the width, so the table
     * keeps its width; the last column makes the table wider or narrower. No column gets narrower than 5.
     */
    void moveColumn(int column, float dx) {
        int cols = getNumberOfColumns();
        if (column < 0 || column >= cols) return;
        columnSize = resize(columnSize, cols, DEFAULT_COLUMN_WIDTH);
        double d = Math.max(dx, MIN_SIZE - columnSize[column]);
        if (column + 1 < cols) {
            d = Math.min(d, columnSize[column + 1] - MIN_SIZE);
            columnSize[column + 1] -= d;
        }
        columnSize[column] += d;
        layout();
    }

    /**
     * Places every cell from the column widths and row heights.
     */
    void layout() {
        double y = 0;
        for (int r = 0; r < cells.size(); r++) {
            double h = r < rowSize.length ? rowSize[r] : DEFAULT_ROW_HEIGHT;
            double x = 0;
            List<TableCellData> row = cells.get(r);
            for (int c = 0; c < row.size(); c++) {
                double w = c < columnSize.length ? columnSize[c] : DEFAULT_COLUMN_WIDTH;
                TableCellData cell = row.get(c);
                cell.xIndex = r;
                cell.yIndex = c;
                cell.position.set((float) x, (float) y);
                cell.size.set((float) w, (float) h);
                x += w;
            }
            y += h;
        }
    }

    /** A place without a size counts with the default size, as layout places it. */
    private static double sum(double[] a, int n, double def) {
        double s = 0;
        for (int i = 0; i < n; i++) s += i < a.length ? a[i] : def;
        return s;
    }

    private static double[] resize(double[] a, int n, double def) {
        if (a.length == n) return a;
        double[] out = Arrays.copyOf(a, n);
        for (int i = a.length; i < n; i++) out[i] = def;
        return out;
    }

    private static double[] insert(double[] a, int index, double v) {
        double[] out = new double[a.length + 1];
        System.arraycopy(a, 0, out, 0, index);
        out[index] = v;
        System.arraycopy(a, index, out, index + 1, a.length - index);
        return out;
    }

    private static double[] remove(double[] a, int index) {
        double[] out = new double[a.length - 1];
        System.arraycopy(a, 0, out, 0, index);
        System.arraycopy(a, index + 1, out, index, a.length - index - 1);
        return out;
    }
}
