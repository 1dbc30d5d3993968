/* Stand-in for com.sparescripts.draw.table.TableCellData, an outside drawing library that no registry serves:
   one cell of a TableDataModel: its text, text settings, row (x index) and column (y index), and its place
   and size inside the table. */
package com.sparescripts.draw.table;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;

public class TableCellData {
    private String text = "";
    private TextSettings textSettings = new TextSettings();
    int xIndex;
    int yIndex;
    final FPoint position = new FPoint();
    final BoundingBox size = new BoundingBox();

    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public TextSettings getTextSettings() {
        return textSettings;
    }

    /** Row of the cell. */
    public int getXIndex() {
        return xIndex;
    }

    /** Column of the cell. */
    public int getYIndex() {
        return yIndex;
    }

    /** Top-left corner of the cell inside the table. */
    public FPoint getPosition() {
        return position;
    }

    public BoundingBox getSize() {
        return size;
    }

    /**
     * Rebuilds the cell's font after its text settings changed.
     */
    public void revalidateUI() {
        textSettings.revalfont();
    }

    TableCellData copy() {
        TableCellData c = new TableCellData();
        c.text = text;
        c.textSettings.update(textSettings);
        c.xIndex = xIndex;
        c.yIndex = yIndex;
        c.position.set(position);
        c.size.set(size);
        return c;
    }
}
