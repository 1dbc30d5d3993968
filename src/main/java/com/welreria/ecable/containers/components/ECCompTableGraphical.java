/*
 * Provides a table whose cells are edited directly and that needs no bound data, since
 * requiredData returns false. initalizeTableWithSize creates an empty grid of the given size, with
 * a minimum of 60 units per column and 15 per row. A DNTable draws the shared TableDataModel as
 * the background, and a DNRect outlines it. Styling is per cell: bundleUIData reports the first
 * selected cell and setDataFromBundle changes all selected cells, while the border colour stays
 * component-wide. Only the model and active rows are saved to XDO.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECTableUIXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.draw.table.DNTable;
import com.sparescripts.draw.table.TableCellData;
import com.sparescripts.draw.table.TableDataModel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.xdo.TableModelXDO;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ECCompTableGraphical extends ECDataUI implements ECTable {

    /**
     * Shared with dnTable from the constructor on and returned by getTableModel.
     */
    private TableDataModel tableModel = new TableDataModel();
    /**
     * Minimum size; changed only by initalizeTableWithSize.
     */
    private Dimension mDim = new Dimension(20,10);

    private DNTable dnTable = new DNTable();
    private DNRect dnRect = new DNRect();

    /**
     * Saved to and restored from the ECTableUI child.
     */
    private List<Integer> activeRows = new ArrayList<>();

    private Color borderColor = Color.BLACK;

    public ECCompTableGraphical() {
        super(ECDataTypes.TABLE_GRAPHICAL);

        drawBorderLayer.addNote(dnRect);

        setBackground(dnTable);

        setSize(100, 50);

        dnTable.setModel(tableModel);

        revalidate();
    }

    @Override
    public boolean canBeMultiCopy() {
        return true;
    }

    @Override
    public FPoint getTablePosition() {
        return dnTable.getPosition();
    }

    @Override
    public void fireDataChanged() {
        dnTable.revalTable();
    }

    @Override
    public void performSelectTableCell(float xLocation, float yLocation) {
        // Converts component coordinates to table-local ones by subtracting the table position
        // before selecting.
        dnTable.getTableModel().performSelectAtLocation(xLocation - dnTable.getPosition().x, yLocation - dnTable.getPosition().y);
    }

    @Override
    public void clearSelection() {
        dnTable.getTableModel().clearSelection();
    }

    @Override
    public int checkCollisionBorder(float x) {
        // Only x is converted, because the check is against column borders.
        return dnTable.checkForColumnBorderCollision(x - dnTable.getPosition().x);
    }

    @Override
    public void moveColumn(int column, float x) {
        dnTable.moveColumn(column, x);
    }

    @Override
    public TableDataModel getTableModel() {
        return tableModel;
    }

    /**
     * Height assumes 15 units per row, and width and height are each raised to mDim if smaller,
     * e.g. 2 rows give 30 unless mDim.height is larger.
     */
    public void initializeSize() {
        float w = (float) dnTable.getTableModel().getTableWidth();
        float h = (float) dnTable.getTableModel().getNumberOfRows() * 15;

        if (w < mDim.width) {
            w = (float) mDim.getWidth();
        }

        if (h < mDim.height) {
            h = (float) mDim.getHeight();
        }

        setSize(w, h);
    }

    @Override
    public void setActiveRows(List<Integer> activeRows) {
        // Null is ignored and the old rows are kept; otherwise the contents are copied into this
        // component's list.
        if (activeRows == null) {
            return;
        }

        this.activeRows.clear();
        this.activeRows.addAll(activeRows);

    }

    @Override
    public boolean movingOnGrid() {
        return false;
    }

    @Override
    public boolean requiredData() {
        return false;
    }

    /**
     * Builds a rows by cols array of nulls as the new model contents, so every cell starts empty.
     */
    public void initalizeTableWithSize(int cols, int rows) {

        String ret[][] = new String[rows][cols];

        tableModel.recalculateTableWithArray(ret);
        dnTable.revalTable();

        // 3 columns and 2 rows give a minimum of 180 by 30; a zero count in either gives 50 by 20.
        if (rows != 0 && cols != 0) {

            mDim.setSize(60.0F * cols, 15 * rows);
        } else {
            mDim.setSize(50, 20);
        }

        // The size is applied before and again after the second revalTable, so the last call
        // leaves the component at exactly mDim.
        setSize(mDim.width, mDim.height);

        dnTable.revalTable();

        setSize(mDim.width, mDim.height);
    }

    @Override
    public void updateData(ECDataUI ui, boolean copyData) {
        super.updateData(ui, copyData);

        // After copying the other table's model, the component takes the size of the redrawn
        // table's bounding box.
        if (ui instanceof ECCompTableGraphical) {
            ECCompTableGraphical cT = (ECCompTableGraphical) ui;
            tableModel.update(cT.getTableModel());
            dnTable.revalTable();
            setSize(dnTable.getBoundingBox().width, dnTable.getBoundingBox().height);
        }
    }

    @Override
    public void bundleUIData(Bundle o) {

        if (o == null) {
            return;
        }

        // Reports only the first selected cell's settings, together with the component's border
        // colour; with no selection the bundle is left untouched.
        List<TableCellData> cd = (List<TableCellData>) (List) tableModel.getCurSelection();
        if (cd.size() > 0) {
            TableCellData c = cd.get(0);
            TextSettings ts = c.getTextSettings();

            o.put("text_font_color", ts.textColor);
            o.put("var_color", ts.backColor);
            o.put("text_stroke_color", borderColor);
            o.put("text_bold", ts.bold);
            o.put("text_italic", ts.italic);
            o.put("text_underline", ts.underline);
            o.put("text_vertical_align", ts.verticalAlign);
            o.put("text_horizontal_align", ts.horizontalAlign);
            o.put("text_size", ts.size);

        }

    }

    @Override
    public boolean setDataFromBundle(Map<String, Object> dataMap) {
        if (dataMap == null) {
            return false;
        }

        boolean isModified = false;

        Color textFont = (Color) dataMap.get("text_font_color");
        Color varColor = (Color) dataMap.get("var_color");
        Color textStroke = (Color) dataMap.get("text_stroke_color");
        Float vertAlign = (Float) dataMap.get("text_vertical_align");

        Float horAlign = (Float) dataMap.get("text_horizontal_align");
        String textFontName = (String) dataMap.get("text_font");

        Float textSize = (Float) dataMap.get("text_size");

        Boolean bold = (Boolean) dataMap.get("text_bold");
        Boolean italic = (Boolean) dataMap.get("text_italic");
        Boolean underline = (Boolean) dataMap.get("text_underline");

        String text = (String) dataMap.get("text");

        // Every key present is applied to each selected cell, and an empty selection returns
        // false. Text size is clamped to at least 1, so 0.5 becomes 1.
        List<TableCellData> cd = (List<TableCellData>) (List) tableModel.getCurSelection();
        for (TableCellData d : cd) {
            TextSettings textSettings = d.getTextSettings();
            if (textSettings == null) {
                continue;
            }

            if (textFont != null) {
                textSettings.textColor = textFont;
                isModified = true;
            }

            if (varColor != null) {
                textSettings.backColor = varColor;
                isModified = true;
            }

            // Border colour is one value for the whole component, set again for each selected
            // cell.
            if (textStroke != null) {
                borderColor = textStroke;
                isModified = true;
            }

            if (vertAlign != null) {
                textSettings.verticalAlign = vertAlign;
                isModified = true;
            }

            if (horAlign != null) {
                textSettings.horizontalAlign = horAlign;
                isModified = true;
            }

            if (textSize != null) {
                if (textSize < 1) {
                    textSettings.size = 1;
                } else {
                    textSettings.size = textSize;
                }
                isModified = true;
            }

            if (bold != null) {
                textSettings.bold = bold;
                isModified = true;
            }

            if (italic != null) {
                textSettings.italic = italic;
                isModified = true;
            }

            if (underline != null) {
                textSettings.underline = underline;
                isModified = true;
            }

            // The font counts as modified only if the name differs from the cell's current one.
            if (textFontName != null && !textFontName.equals(textSettings.font.getFontName())) {
                textSettings.setFontName(textFontName);
                isModified = true;
            }

            d.revalidateUI();
        }

        return isModified;

    }

    @Override
    public boolean canHaveLabel() {
        return false;
    }

    @Override
    public void revalidate() {
        super.revalidate();
        // Applies the border colour as an unfilled outline; also run from the constructor.
        dnRect.setColor(borderColor);
        dnRect.setFill(false);
    }

    @Override
    protected void performResize(float newWidht, float newHeight) {

        // The table and the outline get the same box on every resize.
        dnTable.setBoundingBox(newWidht, newHeight);
        dnRect.setBoundingBox(newWidht, newHeight);

    }

    @Override
    protected void performRotate(float angle) {

    }

    @Override
    protected void performChangePosition(float x, float y) {

    }

    @Override
    public void fromXDO(BaseXDO xdo) {
        super.fromXDO(xdo);

        // The model and the active rows are each optional children matched by name; a null xdo
        // changes nothing here.
        if (xdo != null) {
            TableModelXDO xTable = (TableModelXDO) xdo.matchChildToString("TableModel");

            if (xTable != null) {
                tableModel.fromXDO(xTable);
            }

            ECTableUIXdo ecTable = (ECTableUIXdo) xdo.matchChildToString("ECTableUI");
            if (ecTable != null) {
                setActiveRows(ecTable.getRows());
            }
        }
    }

    @Override
    public BaseXDO toXDO() {
        // Unlike the data-bound table, no text-style child is written, only the model and the
        // active rows.
        BaseXDO xdo = super.toXDO();

        ECTableUIXdo ecTable = new ECTableUIXdo();
        ecTable.setRows(activeRows);

        xdo.add(tableModel.toXDO());
        xdo.add(ecTable);

        return xdo;

    }

    @Override
    public ECDataUI getCopy() {
        // A fresh instance whose model and size are taken from this one through updateData.
        ECCompTableGraphical copy = new ECCompTableGraphical();
        copy.updateData(this);
        return copy;
    }

    @Override
    public int getResizeableType() {
        return ResizeableGlassPanel.ACTIVE_HORIZONTAL | ResizeableGlassPanel.ACTIVE_VERTICAL | ResizeableGlassPanel.ACTIVE_SIDES;
    }

    @Override
    public Dimension getMinSize() {
        // Live Dimension, not a copy.
        return mDim;
    }

}
