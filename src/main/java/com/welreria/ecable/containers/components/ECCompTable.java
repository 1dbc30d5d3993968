/*
 * Shows a data table as a resizable grid. refreshData turns the bound table's column list and the
 * given data rows into a string array, using a builder chosen by the table's builder ID, then
 * loads that array into the shared TableDataModel and derives a minimum size from it. The DNTable
 * draws that model as the component background, and a DNRect outlines it on the border layer.
 * Selection, column moves and per-cell styling all go through the same model. Text style, the
 * model and the active rows are written to and read back from three named XDO children.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.tables.builder.ECDataTableBuilder;
import com.welreria.ecable.components.tables.builder.TableBuilderHelper;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.io.xdo.ECTableUIXdo;
import com.welreria.ecable.io.xdo.ECTextBoxXdo;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECCompTable extends ECCompDataGroup implements ECTable {

    /**
     * Bound table; may be null, in which case dataUID is left untouched and setSizeToFitData does
     * nothing.
     */
    private ECDataTable data = null;
    /**
     * Minimum size reported by getMinSize; starts at 20 by 10 and is recomputed by refreshData
     * from the built array.
     */
    private Dimension mDim = new Dimension(20,10);

    private DNTable dnTable = new DNTable();
    private DNRect dnRect = new DNRect();

    private TextSettings ts = new TextSettings();
    private Color borderColor = Color.BLACK;

    /**
     * Single model shared with dnTable from the constructor on and returned by getTableModel, so
     * edits made through either reach the drawn table.
     */
    private TableDataModel tableModel = new TableDataModel();

    /**
     * Created lazily on the first refreshData and reused afterwards, so the builder ID is read
     * only once.
     */
    private ECDataTableBuilder builder = null;

    /**
     * Row indices kept to be saved to and restored from the ECTableUI child; setActiveRows
     * replaces the list contents.
     */
    private List<Integer> activeRows = new ArrayList<>();

    public ECCompTable(ECDataTable data) {
        super(ECDataTypes.TABLE);
        this.data = data;
        if (data != null) {
            dataUID = data.getUID();
        }

        // The table is the background, so the outline rectangle goes on the border layer above it.
        drawBorderLayer.addNote(dnRect);

        setBackground(dnTable);

        ts.setFontName("TimesRoman");
        ts.size = 9;
        ts.textColor = Color.DARK_GRAY;
        ts.backColor = new Color(245,245,245);

        // The initial size of 100 by 50 is set before the model is attached; revalidate then
        // applies the border colour and outline-only drawing.
        setSize(100, 50);

        dnTable.setModel(tableModel);

        revalidate();

    }

    public Color getBorderColor() {
        return borderColor;
    }

    public TextSettings getTextSettings() {
        return ts;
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
        // Incoming coordinates are in component space; subtracting the table's position makes them
        // table-local, e.g. a click at 30,40 with the table at 10,10 selects at 20,30.
        dnTable.getTableModel().performSelectAtLocation(xLocation - dnTable.getPosition().x, yLocation - dnTable.getPosition().y);
    }

    @Override
    public void clearSelection() {
        dnTable.getTableModel().clearSelection();
    }

    @Override
    public int checkCollisionBorder(float x) {
        // Same conversion as cell selection, but only on x, because the check is against column
        // borders.
        return dnTable.checkForColumnBorderCollision(x - dnTable.getPosition().x);
    }

    @Override
    public void moveColumn(int column, float x) {
        dnTable.moveColumn(column, x);
    }

    /**
     * Grows the component to the table's bounding box, never below 100 by 50; a 60 by 200 table
     * gives 100 by 200.
     */
    public void setSizeToFitData() {
        if (data != null) {
            float w = dnTable.getBoundingBox().width;
            float h = dnTable.getBoundingBox().height;
            if (w < 100) {
                w = 100;
            }

            if (h < 50) {
                h = 50;
            }

            setSize(w, h);
        }

    }

    @Override
    public TableDataModel getTableModel() {
        return tableModel;
    }

    /**
     * Width comes from the model and height assumes 15 units per row, each raised to mDim if
     * smaller; 4 rows give 60, while 0 rows fall back to mDim.height.
     */
    public void initializeSize() {
        float w = (float)dnTable.getTableModel().getTableWidth();
        float h = (float)dnTable.getTableModel().getNumberOfRows()* 15;

        if (w < mDim.width) {
            w = (float)mDim.getWidth();
        }

        if (h< mDim.height) {
            h = (float)mDim.getHeight();
        }

        setSize(w,h);
    }

    @Override
    public void setActiveRows(List<Integer> rows) {
        // A null list is ignored and the previous rows are kept; otherwise the rows are copied
        // into this component's own list.
        if (rows == null) {
            return;
        }

        activeRows.clear();
        activeRows.addAll(rows);
    }

    @Override
    public void revalidate() {
        // The border colour is re-applied on every revalidate, so a new borderColor shows only
        // after the next revalidate.
        super.revalidate();
        dnRect.setColor(borderColor);
        dnRect.setFill(false);
    }

    @Override
    protected void refreshData(List<ECData> dataList) {

        List<String> colList = data != null ? data.getColumnList() : new ArrayList<String>();

        if (builder == null) {
            String id = "";
            if (data != null) {
                id = data.getBuilderID();
            }
            builder = TableBuilderHelper.createECDataBuilderWithID(id);
        }

        // The builder turns the columns and data rows into a row-major string array that replaces
        // the whole model contents.
        String ret[][] = builder.buildArray(colList, dataList);


        tableModel.recalculateTableWithArray(ret);
        dnTable.revalTable();

        if (ret != null) {
            int rows = ret.length;
            int cols = 0;

            if (rows > 0) {
                cols = ret[0].length;
            }

            // The minimum size scales with text size: with ts.size 9, 3 columns and 4 rows it
            // becomes 54 by 52 (Dimension rounds up). An empty array gives 50 by 20.
            if (rows != 0 && cols != 0) {
                // adding insets
                mDim.setSize(ts.size * 2 * cols, (ts.size + 4 ) * rows);
            }
            else {
                mDim.setSize(50, 20);
            }

            // Width follows the rebuilt table, but height keeps the current size unless it is
            // below the new minimum, so a user-chosen height survives a refresh.
            float w = (float)dnTable.getTableModel().getTableWidth();
            float h = (float)getSize().getHeight();

            if (w < mDim.width) {
                w = (float)mDim.getWidth();
            }

            if (h< mDim.height) {
                h = (float)mDim.getHeight();
            }

            setSize(w,h);
        }

    }

    @Override
    public void bundleUIData(Bundle o) {
        if (o == null) {
            return;
        }

        // Writes the component-wide text settings under the same keys setDataFromBundle reads; the
        // font name key is not written here.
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

    @Override
    public boolean setDataFromBundle(Map<String, Object> dataMap) {

        if (dataMap == null) {
            return false;
        }

        boolean isModified = false;

        Color textFont = (Color)dataMap.get("text_font_color");
        Color varColor = (Color)dataMap.get("var_color");
        Color textStroke = (Color)dataMap.get("text_stroke_color");
        Float vertAlign = (Float)dataMap.get("text_vertical_align");

        Float horAlign = (Float)dataMap.get("text_horizontal_align");
        String textFontName = (String)dataMap.get("text_font");

        Float textSize = (Float)dataMap.get("text_size");

        Boolean bold = (Boolean)dataMap.get("text_bold");
        Boolean italic = (Boolean)dataMap.get("text_italic");
        Boolean underline = (Boolean)dataMap.get("text_underline");

        String text = null;

        // Each style key present in the map is applied to every selected cell's own text settings,
        // and a missing key leaves that property alone. With no selection nothing changes and
        // false is returned.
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

            // Border colour is one component-wide value, so it is simply set again for each
            // selected cell.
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
                // Sizes below 1 are clamped, so 0.5 becomes 1.
                if (textSize < 1) {
                    textSettings.size = 1;
                }
                else {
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

            // The font changes only when the name differs from the cell's current font, so an
            // unchanged name does not count as a modification.
            if (textFontName != null && !textFontName.equals(textSettings.font.getFontName())) {
                textSettings.setFontName(textFontName);
                isModified = true;
            }

            // Each touched cell is revalidated so its new settings take effect.
            d.revalidateUI();
        }

        return isModified;
    }


    @Override
    public boolean movingOnGrid() {
        return false;
    }

    @Override
    public boolean canHaveLabel() {
        return true;
    }


    @Override
    public Map<String, String> getDefaulLabelMap() {
        Map<String, String> labelMap = new LinkedHashMap<>();

        ECData data = getData();

        // Returns an empty map when there is no data or only the inherited emptyData instance;
        // otherwise one entry, ID, holding the data's ID.
        if (data == null || data == emptyData) {
            return labelMap;
        }

        String s = data.getID();
        labelMap.put("ID", s);

        return labelMap;

    }

    @Override
    public int acceptsConnection(ECDataUI dataUI) {

        if (dataUI == null) {
            return 0;
        }

        // Only a UI whose getType() is 100 is accepted and returns 1; null and every other type
        // return 0.
        if (dataUI.getType() == ECDataTypes.LABEL) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getResizeableType() {
        // The flags are OR-ed so the handles allow horizontal, vertical and side resizing
        // together.
        return ResizeableGlassPanel.ACTIVE_HORIZONTAL | ResizeableGlassPanel.ACTIVE_VERTICAL | ResizeableGlassPanel.ACTIVE_SIDES;
    }

    @Override
    public void updateData(ECDataUI ui, boolean copyData) {
        super.updateData(ui, copyData);

        // Copies style, border colour, active rows and model from another table component, then
        // redraws the table from the copied model.
        if (ui instanceof ECCompTable) {
            ECCompTable g = (ECCompTable)ui;

            ts.update(g.getTextSettings());
            borderColor = g.getBorderColor();

            setActiveRows(g.activeRows);

            tableModel.update(g.getTableModel());
            dnTable.revalTable();
        }
    }

    @Override
    public ECDataUI getCopy() {
        // The copy shares the same bound table object and takes the rest of its state from
        // updateData.
        ECCompTable copy = new ECCompTable(data);
        copy.updateData(this);
        return copy;
    }

    @Override
    protected void performResize(float newWidht, float newHeight) {
        // A resize is passed to both the table and the outline so they keep the same box.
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

        // Each of the three children is optional, and a missing one leaves the current state.
        // Colours are read with their alpha channel, which matches getRGB in toXDO.
        ECTextBoxXdo textBox = (ECTextBoxXdo)xdo.matchChildToString("ECTextBox");

        if (textBox != null) {
            ts.backColor = new Color(textBox.getBackColor().intValue(), true);
            borderColor = new Color(textBox.getBorderColor().intValue(), true);
            ts.parseTextStyle(textBox.getTextStyle());
            ts.horizontalAlign = textBox.getTextAlignmentHorizontal();
            ts.verticalAlign = textBox.getTextAlignmentVertical();
            ts.textColor = new Color(textBox.getTextColor().intValue(), true);
            ts.size = textBox.getFontSize();
            ts.setFontName(textBox.getFont());

        }

        TableModelXDO xTable = (TableModelXDO)xdo.matchChildToString("TableModel");

        if (xTable != null) {
            tableModel.fromXDO(xTable);
        }

        ECTableUIXdo ecTable = (ECTableUIXdo)xdo.matchChildToString("ECTableUI");
        if (ecTable != null) {
            setActiveRows(ecTable.getRows());
        }

    }

    @Override
    public BaseXDO toXDO() {
        // Adds the text style, the model and the active rows as children; fromXDO looks them up by
        // these names.
        BaseXDO xdo = super.toXDO();
        ECTextBoxXdo textBox = new ECTextBoxXdo();
        textBox.setBackColor(ts.backColor.getRGB());
        textBox.setBorderColor(borderColor.getRGB());
        textBox.setFont(ts.font.getName());
        textBox.setFontSize(ts.size);
        textBox.setTextAlignmentHorizontal(ts.horizontalAlign);
        textBox.setTextAlignmentVertical(ts.verticalAlign);
        textBox.setTextStyle(ts.getTextStyle());
        textBox.setTextColor(ts.textColor.getRGB());

        ECTableUIXdo ecTable = new ECTableUIXdo();
        ecTable.setRows(activeRows);

        xdo.add(textBox);
        xdo.add(tableModel.toXDO());
        xdo.add(ecTable);

        return xdo;

    }

    @Override
    public ECDataTable getData() {
        return data;
    }

    @Override
    public Dimension getMinSize() {
        // Returns the live Dimension that refreshData updates, not a copy.
        return mDim;
    }
}
