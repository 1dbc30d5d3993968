/*
 * Tracks one selected table between mouse and keyboard calls and applies edits to it. Selection,
 * border hit tests and column moves act on the held table directly. Row and column deletes and
 * inserts, and text pastes, change the table model of the object returned by getCopy, then pass
 * that object to CommandHelper.sendCommandUpdateComponentsUI. All edits start from the first cell
 * of the current selection, using its X index as the row and its Y index as the column.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.ECTable;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.table.TableCellData;
import com.sparescripts.draw.table.TableDataModel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A data class used with table tools to track meta data between calls.
 */
public class ECTableControlHelper {


    /**
     * Border index stored by the last checkForRowBorderCollision call, reset to -1 on a table
     * change or clear; moveActiveColumn reads it.
     */
    private int selColIndex = -1;
    private ECTable table = null;
    /**
     * The held table seen as an ECDataUI, needed for getCopy; the edit methods return early while
     * it is null.
     */
    private ECDataUI ui = null;

    /*
        set selected table for meta data like selection or active border
     */
    public void setSelectedTable(ECTable table) {

        // Only a different table resets the column index, so selecting the same table again keeps
        // the stored border. ui is set to null when the new table is not an ECDataUI.
        if (this.table != table) {
            this.table = table;
            if (table instanceof ECDataUI){
                ui = (ECDataUI) table;
            }
            else{
                ui = null;
            }
            selColIndex = -1;
        }

    }

    public int getColSelIndex() {
        return selColIndex;
    }

    public ECTable getActiveTable() {
        return this.table;
    }

    public boolean moveActiveColumn(float size){
        if (!activeTable()){
            return false;
        }

        // Passes the index from the last border check and size through to the table unchanged.
        this.table.moveColumn(this.selColIndex, size);

        return true;
    }


    /*
        Checking table for selection collision
     */
    public int checkForRowBorderCollision(float x, float y) {

        if (this.table == null) {
            return -1;
        }

        // Only x is used. The result is both stored and returned, so a miss overwrites any earlier
        // index.
        this.selColIndex = this.table.checkCollisionBorder(x);

        return this.selColIndex;

    }

    /*
        Performs selection on table
     */
    public void performSelection(float x, float y) {

        if (this.table == null){
            return;
        }

        this.table.performSelectTableCell(x, y);

    }


    public void deleteRow(ECDataHandler dataHandler, ECUIHandler uiHandler){

        if (this.table == null || this.ui == null){
            return;
        }

        // Edits the object getCopy returns, and that object, not this.table, goes into the update
        // command.
        ECDataUI componentCopy = this.ui.getCopy();
        ECTable componentTable = (ECTable) componentCopy;

        List<TableCellData> selectList = componentTable.getTableModel().getCurSelection();

        TableCellData selData = null;
        if (selectList.size() > 0){
            selData = selectList.get(0);
        }

        if (selData == null){
            return;
        }

        // Only the first selected cell counts; its X index is the row removed.
        componentTable.getTableModel().removeRow(selData.getXIndex());


        /*
            sending update component data command to update
         */
        List<ECDataUI> compList = new ArrayList<>();
        compList.add(componentCopy);

        CommandHelper.sendCommandUpdateComponentsUI(compList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

    }


    public void deleteColumn(ECDataHandler dataHandler, ECUIHandler uiHandler){

        if (this.table == null || this.ui == null){
            return;
        }

        ECDataUI componentCopy = this.ui.getCopy();
        ECTable componentTable = (ECTable) componentCopy;

        List<TableCellData> selectList = componentTable.getTableModel().getCurSelection();

        TableCellData selData = null;
        if (selectList.size() > 0){
            selData = selectList.get(0);
        }

        if (selData == null){
            return;
        }

        componentTable.getTableModel().removeColumn(selData.getYIndex());


        /*
            sending update component data command to update
         */
        List<ECDataUI> compList = new ArrayList<>();
        compList.add(componentCopy);

        CommandHelper.sendCommandUpdateComponentsUI(compList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

    }

    public void insertColumn(boolean before, ECDataHandler dataHandler, ECUIHandler uiHandler) {

        if (this.table == null || this.ui == null){
            return;
        }

        ECDataUI componentCopy = this.ui.getCopy();
        ECTable componentTable = (ECTable) componentCopy;

        List<TableCellData> selectList = componentTable.getTableModel().getCurSelection();

        TableCellData selData = null;
        if (selectList.size() > 0){
            selData = selectList.get(0);
        }

        if (selData == null){
            return;
        }


        // before inserts at the selected column's index, otherwise one past it: with column 2
        // selected, before gives addColumn(2) and after gives addColumn(3).
        if (before){
            componentTable.getTableModel().addColumn(selData.getYIndex());
        }
        else{
            componentTable.getTableModel().addColumn(selData.getYIndex()+1);
        }


        // Called on the copy after the model change and before the copy is sent in the update
        // command.
        componentTable.fireDataChanged();


        /*
            sending update component data command to update
         */
        List<ECDataUI> compList = new ArrayList<>();
        compList.add(componentCopy);

        CommandHelper.sendCommandUpdateComponentsUI(compList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

    }


    public void insertRow(boolean before, ECDataHandler dataHandler, ECUIHandler uiHandler){

        if (this.table == null || this.ui == null){
            return;
        }

        ECDataUI componentCopy = this.ui.getCopy();
        ECTable componentTable = (ECTable) componentCopy;

        List<TableCellData> selectList = componentTable.getTableModel().getCurSelection();

        TableCellData selData = null;
        if (selectList.size() > 0){
            selData = selectList.get(0);
        }

        if (selData == null){
            return;
        }


        // Same rule for rows using the X index: row 4 selected gives addRow(4) before or addRow(5)
        // after.
        if (before){
            componentTable.getTableModel().addRow(selData.getXIndex());
        }
        else{
            componentTable.getTableModel().addRow(selData.getXIndex()+1);
        }


        componentTable.fireDataChanged();


        /*
            sending update component data command to update
         */
        List<ECDataUI> compList = new ArrayList<>();
        compList.add(componentCopy);

        CommandHelper.sendCommandUpdateComponentsUI(compList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

    }


    public void clear() {

        // The selection is cleared while the table is still reachable, since the reference is
        // dropped just below.
        if (this.table != null){
            this.table.clearSelection();
        }

        this.selColIndex = -1;

        this.table = null;
        this.ui = null;

    }

    public boolean activeTable(){
        return this.table != null;
    }


    /**
     * Builds a new data table from the template's columns, column sizes and builder ID, with
     * compList as the data list. It returns null if either argument is null and never touches the
     * held table.
     */
    public ECDataTable createTable(ECDataTableTemplate template, List<ECData> compList) {

        if (template == null || compList == null){
            return null;
        }

        ECDataTable table = new ECDataTable();

        table.setColumnList(template.getColumnList());
        table.setColSize(template.getColSizes());

        table.setDataList(compList);
        table.setBuilderID(template.getBuilderID());

        return table;
    }

    public void clearSelection() {
        if (this.table == null){
            return;
        }

        this.table.clearSelection();
    }

    public void doubleClick(float mouseX, float mouseY, DrawCanvas canvas) {

        if (this.table == null){
            return;
        }

        TableDataModel model = this.table.getTableModel();

        if (model == null){
            return;
        }

        FPoint position = this.table.getTablePosition();

        if (position == null){
            return;
        }


        // Mouse coordinates are made relative to the table position for the lookup; a point
        // outside every cell returns with no change.
        TableCellData data = model.getDataAtLocation(mouseX - position.x, mouseY - position.y);

        if (data == null){
            return;
        }

        /*
            Clear selection before selecting the edited cell
         */
        this.table.clearSelection();


        // Selection uses the original mouse coordinates, since performSelection hands them to the
        // table unchanged.
        performSelection(mouseX, mouseY);


        Bundle bundle = new Bundle();

        // The point is the cell's offset plus the table position plus 1, in screen coordinates,
        // and the box is the cell size plus 2 each way, times the zoom. Example: a cell at (10,
        // 20) in a table at (100, 50), sized 60 by 15, at zoom 2 gives a point from scaled (111,
        // 71) and a box of 124 by 34.
        bundle.put("fpoint", new FPoint(canvas.convertToScreenFromScaledCordsX(data.getPosition().x + position.x + 1.0f),
                canvas.convertToScreenFromScaledCordsY(data.getPosition().y + position.y + 1.0f)));
        bundle.put("bounding_box", new BoundingBox((data.getSize().width + 2.0f) * canvas.getZoomLevel(), (data.getSize().height + 2.0f) * canvas.getZoomLevel()));

        bundle.put("text_settings", data.getTextSettings());
        bundle.put("text", data.getText());
        bundle.put("float", canvas.getZoomLevel());

        // The command is sent later on the Swing event thread, after this method returns.
        SwingUtilities.invokeLater(() -> Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_SHOW_TEXT_BOX_TABLE_CELL_POPUP), bundle, this));

    }

    public FPoint handleInsertOfText(String textToInsert, ECDataHandler dataHandler, ECUIHandler uiHandler) {

        if (textToInsert == null || dataHandler == null || uiHandler == null){
            return null;
        }


        if (!(this.table instanceof ECDataUI)){
            /*
                Not usable if not ECDataUI
            */
            return null;
        }

        ECDataUI comp = (ECDataUI) this.table;

        ECDataUI copy = comp.getCopy();
        ECTable componentCopy = (ECTable) copy;

        // Pasted text becomes a grid of rows and cells; a null or empty grid ends the paste.
        String[][] pastingTable = StringUtils.splitTo2DArray(textToInsert);

        if (pastingTable == null){
            return null;
        }

        if (pastingTable.length == 0){
            return null;
        }

        TableDataModel tableModel = componentCopy.getTableModel();

        if (tableModel == null){
            return null;
        }

        List<TableCellData> selectList = tableModel.getCurSelection();

        TableCellData selData = null;
        if (selectList.size() > 0){
            selData = selectList.get(0);
        }

        if (selData == null){
            return null;
        }

        String[][] table = tableModel.getStringArray();

        if (table == null){
            return null;
        }


        boolean oneLine;

        // oneLine is true only for a grid of one row with two cells, or two rows with one cell
        // each, and goes to combine unchanged.
        if ((pastingTable.length == 1 && pastingTable[0].length == 2)
                || (pastingTable.length == 2 && pastingTable[0].length == 1)){
            oneLine = true;
        }
        else{
            oneLine = false;
        }


        String[][] newTable = StringUtils.combine(table, pastingTable, selData.getXIndex(), selData.getYIndex(), oneLine);

        if (newTable == null){
            return null;
        }

        tableModel.recalculateTableWithArray(newTable);

        componentCopy.fireDataChanged();


        // Each added column widens the component by 60 and each added row adds 15 to its height.
        // Example: a 3 by 4 table becoming 5 by 6 gives xDiff 2 and yDiff 2, so width grows by 120
        // and height by 30.
        int xDiff = newTable.length - table.length;
        int yDiff = newTable[0].length - table[0].length;


        copy.setSize(copy.getSize().width + (yDiff * 60.0f), copy.getSize().height + (xDiff * 15.0f));

        /*
            sending update component data command to update
         */
        List<ECDataUI> compList = new ArrayList<>();

        compList.add(copy);

        CommandHelper.sendCommandUpdateComponentsUI(compList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);


        // Last pasted cell: with the selection at row 1, column 2 and a paste of 2 rows by 3
        // cells, selRow is 2 and selCol is 4.
        int selRow = selData.getXIndex() + pastingTable.length - 1;
        int selCol = selData.getYIndex() + pastingTable[0].length - 1;


        // A single-cell paste reports no position.
        if (pastingTable.length == 1 && pastingTable[0].length == 1){
            return null;
        }

        // Reads this.table's model, not the object from getCopy. The result is that cell's offset
        // plus the component position plus 2.
        TableCellData data = this.table.getTableModel().getDataAtIndex(selRow, selCol);

        if (data == null){
            return null;
        }

        return new FPoint(data.getPosition().x + comp.getPositionX() + 2.0f,
                data.getPosition().y + comp.getPositionY() + 2.0f);

    }

}
