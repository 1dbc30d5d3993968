/*
 * These tests cover tables on a diagram sheet, each starting from a fresh diagram in a temporary
 * folder. Graphical tables are placed from a dropped ECCompTableGraphical and edited by
 * double-clicking a cell. The double-click opens the client's shared popup cell editor, which is
 * read through reflection. Typing into the editor and then hiding it hands the text to the cell.
 * Popup items, undo, the show-dialog command and Library Explorer drags are driven through the
 * fixture, and dialogs are answered from background threads started before they open. After each
 * change the table is looked up again in the diagram's UI list.
 */
package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.table.TableDataModel;
import com.sparescripts.swing.components.popups.PopupTextBoxTableCellEditor;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.tools.ECLibraryExplorerTool;
import com.shared.general.Project;
import com.welreria.ecable.containers.components.helpers.ExplorerFixture;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.constants.ECCommands;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.Bundle;

/** A graphical table from the toolbar; double-click a cell, type, and the cell keeps the text. */
public class TableOnDiagramTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix keeps diagram names distinct between tests.
        f = DiagramFixture.open(tmp.getRoot(), "Table" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        // an editor left open would hand its text to the next diagram
        TestApp.onEDT(() -> cellEditor().setVisible(false));
        // The editor is hidden before the fixture closes, as the comment above requires.
        f.close();
    }

    /**
     * Builds a press and a release with click count 2 at the pixel that areaPoint gives for the
     * sheet point. These events go straight to the module's handlers rather than through the event
     * queue. The queue is flushed twice before the caller reads the editor.
     */
    private void doubleClick(float x, float y) throws Exception {
        TestApp.onEDT(() -> {
            java.awt.Component area = f.module.getCanvas().getDrawArea();
            java.awt.Point p = f.areaPoint(x, y);
            int sx = p.x;
            int sy = p.y;
            long t = System.currentTimeMillis();
            // The press carries the button-1 down mask; the release carries no mask, as after a
            // real release.
            f.module.mousePressed(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, sx, sy, 2, false, MouseEvent.BUTTON1));
            f.module.mouseReleased(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, t, 0, sx, sy, 2, false, MouseEvent.BUTTON1));
        });
        TestApp.flush();
        TestApp.flush();
    }

    private PopupTextBoxTableCellEditor cellEditor() throws Exception {
        // Reads the private field tbPopCell from the Director's client, so all tests share one
        // editor instance. Renaming that field makes getDeclaredField throw.
        java.lang.reflect.Field fl = com.welreria.ecable.Client.class.getDeclaredField("tbPopCell");
        fl.setAccessible(true);
        return (PopupTextBoxTableCellEditor) fl.get(Director.getInstance().getClient());
    }

    @Test
    public void textTypedIntoADoubleClickedCellStaysInThatCell() throws Exception {
        ECCompTableGraphical drop = new ECCompTableGraphical();
        // The arguments are columns, then rows: 3 and 2 give the 2 rows and 3 columns asserted
        // below.
        drop.initalizeTableWithSize(3, 2);
        ECCompTableGraphical table = (ECCompTableGraphical) f.place(drop, 300, 300);
        assertNotNull(table);
        TableDataModel model = table.getTableModel();
        assertEquals(2, model.getNumberOfRows());
        assertEquals(3, model.getNumberOfColumns());

        // second column, first row
        float x = table.getTablePosition().x + 90;
        // The growth test below measures columns 60 units wide and rows 15 high. With those sizes,
        // +90 falls in the second column and +7 in the first row.
        float y = table.getTablePosition().y + 7;
        doubleClick(x, y);
        PopupTextBoxTableCellEditor editor = cellEditor();
        assertTrue(editor.isVisible());
        // Setting the text and then hiding the editor, in that order, is what passes the text to
        // the cell.
        TestApp.onEDT(() -> {
            editor.getTextPane().setText("Pin 1");
            editor.setVisible(false);
        });
        TestApp.flush();

        ECCompTableGraphical shown = (ECCompTableGraphical) f.diagram.getUIList().stream()
                .filter(u -> u instanceof ECCompTableGraphical).findFirst().get();
        // getDataAtIndex takes row, then column, so (0, 1) is the double-clicked cell.
        assertEquals("Pin 1", shown.getTableModel().getDataAtIndex(0, 1).getText());
        String other = shown.getTableModel().getDataAtIndex(0, 0).getText();
        // The neighbouring cell must stay empty, which shows the text reached only one cell.
        assertTrue(other, other == null || other.isEmpty());

        // A single undo must take the cell back to empty.
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        shown = (ECCompTableGraphical) f.diagram.getUIList().stream()
                .filter(u -> u instanceof ECCompTableGraphical).findFirst().get();
        String undone = shown.getTableModel().getDataAtIndex(0, 1).getText();
        assertTrue(undone, undone == null || undone.isEmpty());
    }

    @Test
    public void cellEditorOpensOverTheCellWhenZoomedInAndScrolled() throws Exception {
        ECCompTableGraphical drop = new ECCompTableGraphical();
        drop.initalizeTableWithSize(3, 2);
        ECCompTableGraphical table = (ECCompTableGraphical) f.place(drop, 300, 300);
        // Zoom In three times, then the scroll bars bring the table into view
        for (int i = 0; i < 3; i++)
            f.send(ECCommands.CMD_AM, ECCommands.AM_ZOOM_IN, null);
        DrawCanvas c = f.module.getCanvas();
        TestApp.onEDT(() -> {
            javax.swing.JScrollPane pane = TestApp.find(c, javax.swing.JScrollPane.class).get(0);
            // Each scroll value is the table's position less 50 units, multiplied by the zoom
            // level. This leaves the table about 50 units from the view's top-left corner.
            pane.getHorizontalScrollBar().setValue(Math.round((table.getTablePosition().x - 50) * c.getZoomLevel()));
            pane.getVerticalScrollBar().setValue(Math.round((table.getTablePosition().y - 50) * c.getZoomLevel()));
        });
        TestApp.flush();
        // A visible rectangle with x above 0 confirms the view really scrolled.
        assertTrue(c.getVisibleRect().toString(), c.getVisibleRect().x > 0);

        // a double click on the second cell of the first row, where the mouse handlers read it
        java.awt.Point clicked = new java.awt.Point(
                Math.round((table.getTablePosition().x + 90 - c.convertToScaledCordsX(0)) * c.getZoomLevel()),
                Math.round((table.getTablePosition().y + 7 - c.convertToScaledCordsY(0)) * c.getZoomLevel()));
        // Unlike doubleClick, these events are dispatched through the draw area, so its registered
        // listeners handle them. The point is the sheet offset from what the canvas converts 0 to,
        // multiplied by the zoom level.
        TestApp.onEDT(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                c.getDrawArea().dispatchEvent(new MouseEvent(c.getDrawArea(), id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, clicked.x, clicked.y, 2, false, MouseEvent.BUTTON1));
        });
        TestApp.flush();
        TestApp.flush();
        TestApp.onEDT(() -> {
            PopupTextBoxTableCellEditor editor = cellEditor();
            assertTrue(editor.isVisible());
            // convertPointToScreen changes clicked in place. This is done only after the events
            // are built, and it gives a screen point to compare with the editor's on-screen
            // rectangle.
            javax.swing.SwingUtilities.convertPointToScreen(clicked, c.getDrawArea());
            java.awt.Rectangle shown = new java.awt.Rectangle(editor.getLocationOnScreen(), editor.getSize());
            assertTrue(shown + " " + clicked, shown.contains(clicked));
        });
    }

    @Test
    public void pastingRowsOfTextPastTheLastCellGrowsTheTable() throws Exception {
        ECCompTableGraphical drop = new ECCompTableGraphical();
        drop.initalizeTableWithSize(2, 2);
        ECCompTableGraphical table = (ECCompTableGraphical) f.place(drop, 300, 300);
        // The size is recorded before the paste so the growth can be measured.
        float w = table.getSize().width;
        float h = table.getSize().height;
        // last cell, then the cell editor hands over text of 2 rows by 2 columns
        doubleClick(table.getTablePosition().x + 90, table.getTablePosition().y + 22);
        // Tabs separate columns and newlines separate rows, so this text is a 2 by 2 block
        // starting at the last cell (1, 1).
        TestApp.onEDT(() -> {
            PopupTextBoxTableCellEditor editor = cellEditor();
            editor.getTextPane().setText("a\tb\nc\td");
            editor.setVisible(false);
        });
        TestApp.flush();

        ECCompTableGraphical shown = (ECCompTableGraphical) f.diagram.getUIList().stream()
                .filter(u -> u instanceof ECCompTableGraphical).findFirst().get();
        TableDataModel model = shown.getTableModel();
        // Filling rows 1 to 2 and columns 1 to 2 from (1, 1) needs a 3 by 3 table. That puts "a"
        // at (1, 1) and "d" at (2, 2).
        assertEquals(3, model.getNumberOfRows());
        assertEquals(3, model.getNumberOfColumns());
        assertEquals("a", model.getDataAtIndex(1, 1).getText());
        assertEquals("d", model.getDataAtIndex(2, 2).getText());
        // One added column widens the table by 60 units and one added row heightens it by 15, each
        // within half a unit.
        assertEquals(w + 60f, shown.getSize().width, 0.5f);
        assertEquals(h + 15f, shown.getSize().height, 0.5f);
    }

    /** Right-click on the selection and pick the item, as the canvas mouse handler does. */
    private void popupItem(String text) throws Exception {
        // Acts on the component manager's current selection, which after the cell edit holds the
        // table.
        f.popupItem(f.module.getComponentManager().getSelection().toArray(), text);
    }

    @Test
    public void popupInsertsAndDeletesRowsAndColumnsAtTheEditedCell() throws Exception {
        ECCompTableGraphical drop = new ECCompTableGraphical();
        drop.initalizeTableWithSize(2, 2);
        ECCompTableGraphical table = (ECCompTableGraphical) f.place(drop, 300, 300);
        // edit the second cell of the first row
        doubleClick(table.getTablePosition().x + 90, table.getTablePosition().y + 7);
        TestApp.onEDT(() -> {
            cellEditor().getTextPane().setText("x");
            cellEditor().setVisible(false);
        });
        TestApp.flush();

        // Inserting a row at the top moves "x" from row 0 to row 1. Inserting a column to the
        // right of column 1 leaves it in column 1, hence (1, 1).
        popupItem("Insert Row Top");
        popupItem("Insert Column Right");
        TableDataModel model = shownTable().getTableModel();
        assertEquals(3, model.getNumberOfRows());
        assertEquals(3, model.getNumberOfColumns());
        assertEquals("x", model.getDataAtIndex(1, 1).getText());

        popupItem("Delete Column");
        assertEquals(2, shownTable().getTableModel().getNumberOfColumns());
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        // One undo brings back the deleted column.
        assertEquals(3, shownTable().getTableModel().getNumberOfColumns());
    }

    /**
     * Returns the first graphical table in the UI list; get throws when there is none.
     */
    private ECCompTableGraphical shownTable() {
        return (ECCompTableGraphical) f.diagram.getUIList().stream()
                .filter(u -> u instanceof ECCompTableGraphical).findFirst().get();
    }

    private static void dialog(Bundle b) throws Exception {
        // Sends the show-dialog command with sub-code 0 on the EDT. The bundle's "string" entry
        // selects what the dialog does.
        TestApp.onEDT(() -> Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, null));
    }

    @Test
    public void createTableListsTheContactsOfTheSelectedConnectorOnTheSheet() throws Exception {
        ECDataUI conn = f.place(new ECCompConnector(new ECDataConnector()), 200, 200);
        // Adds two contacts under the connector's data; their order is what the table rows are
        // checked against.
        ECData c1 = f.add(ECCommands.AC_CONTACT, conn.getData());
        ECData c2 = f.add(ECCommands.AC_CONTACT, conn.getData());

        // canvas popup "Create Table" on the connector, answered with OK
        Bundle create = new Bundle();
        create.put("string", "create_table_model");
        create.put("object_array", new Object[] {conn});
        create.put("data_handler", f.design);
        Thread answer = TestApp.answer("Edit Table", w -> TestApp.press(w, "OK"));
        dialog(create);
        answer.join(5000);
        ECDataTable table = null;
        // Scans the design's data list and keeps the last ECDataTable found.
        for (ECData d : f.design.getDataManger().getDataList())
            if (d instanceof ECDataTable)
                table = (ECDataTable) d;
        assertNotNull(table);
        // The table's rows must hold the two contacts' UIDs in the order they were added.
        assertEquals(List.of(c1.getUID(), c2.getUID()), table.getDataList().stream().map(e -> e.getDataUID()).collect(Collectors.toList()));
        assertTrue(table.getColumnList().toString(), table.getColumnList().size() > 0);

        // dropping the table on the sheet, answered with OK
        Bundle drop = new Bundle();
        drop.put("string", "create_table_ui");
        drop.put("source", table);
        drop.put("data_handler", f.design);
        drop.put("ui_handler", f.diagram);
        drop.put("fpoint", new FPoint(400, 400));
        answer = TestApp.answer("Edit Table", w -> TestApp.press(w, "OK"));
        dialog(drop);
        answer.join(5000);
        ECCompTable shown = null;
        for (ECDataUI u : f.diagram.getUIList())
            if (u instanceof ECCompTable)
                shown = (ECCompTable) u;
        assertNotNull(shown);
        assertSame(table, shown.getData());
        String cells = java.util.Arrays.deepToString(shown.getTableModel().getStringArray());
        assertTrue(cells, cells.contains(c1.getID()) && cells.contains(c2.getID()));

        // a renamed contact shows in the table after Refresh Table
        String oldID = c1.getID();
        // A renamed copy is sent as a model update. The shown table still holds the old text until
        // the refresh command is sent with a list containing it.
        ECData renamed = c1.getCopy();
        renamed.setID("PIN-A");
        TestApp.onEDT(() -> CommandHelper.sendCommandUpdateModelComponent(renamed, f.project, f.design, this));
        Bundle refresh = new Bundle();
        refresh.put("source", new ArrayList<>(List.of(shown)));
        f.send(ECCommands.CMD_EC, ECCommands.EC_REFRESH_TABLES, refresh);
        cells = java.util.Arrays.deepToString(shown.getTableModel().getStringArray());
        // deepToString writes each cell except the last of a row followed by a comma. So the old
        // ID followed by a comma would mean it still ends a cell.
        assertTrue(cells, cells.contains("PIN-A") && !cells.contains(oldID + ","));
    }

    /** A table template from the Library Explorer dragged onto the sheet: scope Model, all its data, OK places the table. */
    @Test
    public void libraryTableTemplateDraggedOntoTheSheetPlacesATable() throws Exception {
        // A connector added with no parent, whose ID the Model-scope table must list.
        ECData conn = f.add(ECCommands.AC_CONNECTOR, null);
        Project lib = TestApp.newLibrary(new java.io.File(tmp.getRoot(), "Templates.wplib"));
        ECData template = ExplorerFixture.add(lib, ECCommands.AC_TABLE_TEMPLATE, null, this);
        // Passing null instead of a title, with three handlers given in the order the windows are
        // expected: the first picks Model and presses OK, and the next two press OK.
        Thread answer = TestApp.answer(null, w -> {
            TestApp.press(w, "Model");
            TestApp.press(w, "OK");
        }, w -> TestApp.press(w, "OK"), w -> TestApp.press(w, "OK"));
        f.drag(ECLibraryExplorerTool.class, template, 400, 400);
        answer.join(10000);
        TestApp.flush();
        // The library is closed only after placement has finished.
        TestApp.close(lib);

        ECCompTable shown = (ECCompTable) f.diagram.getUIList().stream().filter(u -> u instanceof ECCompTable).findFirst().get();
        String cells = java.util.Arrays.deepToString(shown.getTableModel().getStringArray());
        assertTrue(cells, cells.contains(conn.getID()));
    }

    /** A table template dragged from the Library Explorer together with a connector: the connector is placed, and no arc stands in for the template. */
    @Test
    public void libraryTableTemplateDraggedWithAConnectorIsNotDrawnAsAnArc() throws Exception {
        Project lib = TestApp.newLibrary(new java.io.File(tmp.getRoot(), "Parts.wplib"));
        ECData conn = ExplorerFixture.add(lib, ECCommands.AC_CONNECTOR, null, this);
        ECData template = ExplorerFixture.add(lib, ECCommands.AC_TABLE_TEMPLATE, null, this);
        // Both objects are dragged in one array; no dialog answerer is started for this drop.
        f.drag(ECLibraryExplorerTool.class, new Object[] { conn, template }, 400, 400);
        TestApp.close(lib);

        // Element kinds are compared by simple class name.
        List<String> kinds = f.diagram.getUIList().stream().map(u -> u.getClass().getSimpleName()).collect(Collectors.toList());
        assertTrue(kinds.toString(), kinds.contains("ECCompConnector"));
        assertTrue(kinds.toString(), !kinds.contains("ECCompArc"));
    }
}
