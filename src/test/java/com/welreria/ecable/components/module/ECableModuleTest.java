package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.components.module.components.DefaultRightClickPopup;
import com.welreria.ecable.components.text.InlineTextEditor;
import com.welreria.ecable.components.tools.ECProjectExplorerTool;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompRectangle;

/**
 * On a schematic diagram: what the toolbars, keys, popups and dialogs send to the
 * open ECableModule, and the mouse clicks on its canvas, as the program joins them.
 */
public class ECableModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Canvas" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        // leaves no tool pressed and no tab open for the next test
        TestApp.onEDT(() -> {
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DROP_COMPONENT), new Bundle(), f.module);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_CLOSE_MODULE), null, f.link);
        });
        f.close();
    }

    /** Add Connector then a click places a connector; Add Contact clicks on it add its contacts. */
    @Test
    public void connectorAndContactsArePlacedFromTheComponentsToolbar() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 2);

        List<ECCompContact> contacts = of(ECCompContact.class);
        assertEquals(2, contacts.size());
        assertEquals(2, p.getData().getChildList().size());
        for (ECCompContact c : contacts) {
            assertSame(p, c.getParent());
            assertSame(p.getData(), c.getData().getParent());
        }
        // one row each, inside the connector, which grows to hold them
        assertNotEquals(contacts.get(0).getPosition().y, contacts.get(1).getPosition().y, 0.1f);
        assertTrue(p.getSize().height >= 30);
    }

    /** A connector made in the model tree (Add → Connector, Add → Contact) dragged from the Project Explorer onto the canvas. */
    @Test
    public void modelConnectorDraggedOntoTheCanvasShowsWithItsContacts() throws Exception {
        ECData made = f.add(ECCommands.AC_CONNECTOR, null);
        f.add(ECCommands.AC_CONTACT, made);
        f.add(ECCommands.AC_CONTACT, made);
        f.drag(ECProjectExplorerTool.class, made, 300, 300);

        List<ECCompConnector> connectors = of(ECCompConnector.class);
        assertEquals(1, connectors.size());
        assertSame(made, connectors.get(0).getData());
        assertEquals(300f, connectors.get(0).getPosition().x, 0.01f);
        List<ECCompContact> contacts = of(ECCompContact.class);
        assertEquals(2, contacts.size());
        for (ECCompContact ct : contacts)
            assertSame(connectors.get(0), ct.getParent());
    }

    /** Add Conductor, click on a contact, a corner, then another contact: the wire joins both. */
    @Test
    public void conductorDrawnFromContactToContactConnectsBoth() throws Exception {
        placeConnector(200, 200, 1);
        placeConnector(400, 200, 1);
        List<ECCompContact> contacts = of(ECCompContact.class);
        ECCompContact c1 = contacts.get(0);
        ECCompContact c2 = contacts.get(1);

        tool("Add Conductor");
        click(c1.getConnectionPointX(), c1.getConnectionPointY());
        click(300, 150);
        click(c2.getConnectionPointX(), c2.getConnectionPointY());

        List<ECCompAbstractWire> wires = of(ECCompAbstractWire.class);
        assertEquals(1, wires.size());
        ECCompAbstractWire w = wires.get(0);
        assertTrue(w.hasConnection(c1));
        assertTrue(w.hasConnection(c2));
    }

    /** The contact popup's Add Wire starts a wire on that contact; a click on another ends it. */
    @Test
    public void addWireFromTheContactPopupStartsAWireThere() throws Exception {
        placeConnector(200, 200, 1);
        placeConnector(400, 200, 1);
        List<ECCompContact> contacts = of(ECCompContact.class);
        ECCompContact c1 = contacts.get(0);
        ECCompContact c2 = contacts.get(1);

        TestApp.onEDT(() -> CommandHelper.sendAMCommandAttachWire(c1, f.module));
        click(c2.getConnectionPointX(), c2.getConnectionPointY());

        List<ECCompAbstractWire> wires = of(ECCompAbstractWire.class);
        assertEquals(1, wires.size());
        assertTrue(wires.get(0).hasConnection(c1));
        assertTrue(wires.get(0).hasConnection(c2));
    }

    /** Change Type in the connector's canvas popup switches the connector's type. */
    @Test
    public void changeTypeFromTheConnectorPopupSwitchesTheType() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 1);
        int type = p.getData().getConnectorType();

        f.popupItem(new Object[] { p }, "Change Type");
        assertEquals(type == 1 ? 2 : 1, ((ECCompConnector) uiFor(p)).getData().getConnectorType());
    }

    /** Hide Contact Labels in the connector's popup hides its contacts' labels and keeps its own. */
    @Test
    public void hideContactLabelsFromTheConnectorPopupLeavesOnlyTheConnectorsLabel() throws Exception {
        ECCompConnector p = connectorWithContactLabels();
        int connectorLabels = p.getLabels().size();

        f.popupItem(new Object[] { p }, "Hide Contact Labels");

        assertEquals(connectorLabels, of(ECCompLabel.class).size());
        for (ECCompLabel l : of(ECCompLabel.class))
            assertTrue(l.toString(), p.getLabels().contains(l));
    }

    /** The same item in the module's default canvas popup. */
    @Test
    public void hideContactLabelsFromTheDefaultPopupLeavesOnlyTheConnectorsLabel() throws Exception {
        ECCompConnector p = connectorWithContactLabels();
        int connectorLabels = p.getLabels().size();

        TestApp.onEDT(() -> {
            DefaultRightClickPopup popup = new DefaultRightClickPopup();
            popup.showPopup(Director.getInstance(), 200, 200, new Object[] { p }, f.module);
            for (Component item : popup.getComponents())
                if (item instanceof JMenuItem && "Hide Contact Labels".equals(((JMenuItem) item).getText())) {
                    popup.setVisible(false);
                    ((JMenuItem) item).doClick();
                    return;
                }
            throw new AssertionError("no Hide Contact Labels in the default popup");
        });
        TestApp.flush();

        assertEquals(connectorLabels, of(ECCompLabel.class).size());
        for (ECCompLabel l : of(ECCompLabel.class))
            assertTrue(l.toString(), p.getLabels().contains(l));
    }

    /** A connector with two contacts, and Show Label on both contacts. */
    private ECCompConnector connectorWithContactLabels() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 2);
        List<ECCompContact> contacts = of(ECCompContact.class);
        f.popupItem(contacts.toArray(), "Show Label");
        assertTrue(p.getLabels().size() > 0);
        assertTrue(contacts.get(0).getLabels().size() + contacts.get(1).getLabels().size() > 0);
        return p;
    }

    /** Ctrl+A, align top, flip and the Delete key act on the selection; undo takes the align back. */
    @Test
    public void selectAllAlignFlipAndDeleteActOnTheSelection() throws Exception {
        ECCompConnector p1 = placeConnector(200, 200, 1);
        ECCompConnector p2 = placeConnector(400, 300, 1);

        f.key(KeyEvent.VK_A);
        assertTrue(f.module.getComponentManager().getSelection().contains(p1));
        assertTrue(f.module.getComponentManager().getSelection().contains(p2));

        Bundle b = new Bundle();
        b.put("float", 0.0f);
        f.send(ECCommands.CMD_AM, ECCommands.AM_ALIGN_COMPONENTS_VERTICAL, b);
        assertEquals(200f, p1.getPosition().y, 0.01f);
        assertEquals(200f, p2.getPosition().y, 0.01f);
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        assertEquals(300f, uiOf(p2).getPosition().y, 0.01f);

        boolean flipped = p1.isFlipped();
        f.send(ECCommands.CMD_AM, ECCommands.AM_FLIP_SELECTION, null);
        assertNotEquals(flipped, uiOf(p1).isFlipped());

        f.key(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        assertTrue(of(ECCompConnector.class).isEmpty());
    }

    /** A flipped arc whose control point lies left of its start stays where it was drawn. */
    @Test
    public void flippedArcStaysInItsPlace() throws Exception {
        ECCompArc drawn = new ECCompArc();
        drawn.setArc(0, 0, -10, -20, 20, 0, true);
        ECCompArc arc = (ECCompArc) f.place(drawn, 300, 300);
        float left = Math.min(arc.getStartPoint().x, Math.min(arc.getControlPoint().x, arc.getFinalPoint().x));
        float right = Math.max(arc.getStartPoint().x, Math.max(arc.getControlPoint().x, arc.getFinalPoint().x));
        float start = arc.getStartPoint().x;

        f.key(KeyEvent.VK_A);
        f.send(ECCommands.CMD_AM, ECCommands.AM_FLIP_SELECTION, null);

        ECCompArc flipped = (ECCompArc) uiOf(arc);
        assertNotEquals(start, flipped.getStartPoint().x, 0.01f);
        assertEquals(left, Math.min(flipped.getStartPoint().x, Math.min(flipped.getControlPoint().x, flipped.getFinalPoint().x)), 0.01f);
        assertEquals(right, Math.max(flipped.getStartPoint().x, Math.max(flipped.getControlPoint().x, flipped.getFinalPoint().x)), 0.01f);
    }

    /** A connector dragged with the mouse moves on the grid; a selected label turns a quarter. */
    @Test
    public void dragMovesAComponentAndRotateTurnsALabel() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 1);
        mouse(205, 205, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED);
        mouse(225, 215, MouseEvent.MOUSE_DRAGGED);
        mouse(245, 225, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        assertEquals(240f, uiOf(p).getPosition().x, 0.01f);
        assertEquals(220f, uiOf(p).getPosition().y, 0.01f);
        ECCompContact c = of(ECCompContact.class).get(0);
        assertEquals(270f, c.getConnectionPointX(), 0.01f);

        ECCompLabel label = of(ECCompLabel.class).get(0);
        List<ECDataUI> sel = new ArrayList<>();
        sel.add(label);
        TestApp.onEDT(() -> CommandHelper.sendMCCommandSelectComponents(f.module, sel, f.module));
        TestApp.onEDT(() -> CommandHelper.sendAMCommandRotateSelection((float) Math.PI / 2f, f.module));
        assertEquals(Math.PI / 2, uiOf(label).getRotation(), 0.001);
    }

    /** Bring to Front and Send to Back (popup, cmd 54 / 66) change which shape is drawn on top. */
    @Test
    public void bringToFrontAndSendToBackChangeTheDrawingOrder() throws Exception {
        drawShape("rectangle", 100, 100, 200, 200);
        drawShape("oval", 150, 150, 250, 250);
        ECDataUI rect = of(ECCompRectangle.class).get(0);
        ECDataUI oval = of(ECCompEllipse.class).get(0);
        assertTrue(layerIndex(rect) < layerIndex(oval));

        TestApp.onEDT(() -> CommandHelper.sendCommandBringFrontUI(new Object[] { rect }, f.project, f.diagram, f.module));
        assertTrue(layerIndex(rect) > layerIndex(oval));

        TestApp.onEDT(() -> CommandHelper.sendCommandBringBackUI(new Object[] { uiOf(rect) }, f.project, f.diagram, f.module));
        assertTrue(layerIndex(rect) < layerIndex(oval));
    }

    /** Add Text Box, a drag on the canvas, text typed in the in-place editor that opens. */
    @Test
    public void textBoxDrawnAndWrittenInPlace() throws Exception {
        tool("Add Text Box");
        mouse(500, 400, MouseEvent.MOUSE_PRESSED);
        mouse(620, 440, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        TestApp.flush();
        TestApp.flush();

        List<ECCompTextBox> boxes = of(ECCompTextBox.class);
        assertEquals(1, boxes.size());
        InlineTextEditor[] editor = new InlineTextEditor[1];
        TestApp.onEDT(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                for (InlineTextEditor e : TestApp.find(w, InlineTextEditor.class))
                    if (e.isVisible())
                        editor[0] = e;
            assertNotNull("in-place editor", editor[0]);
            editor[0].getTextPane().setText("Pump relay");
            editor[0].setVisible(false);
        });
        TestApp.flush();
        ECCompTextBox box = (ECCompTextBox) uiOf(boxes.get(0));
        assertTrue(box.getText(), box.getText().contains("Pump relay"));

        // Ctrl+B on the selected box makes its text bold
        List<ECDataUI> sel = new ArrayList<>();
        sel.add(box);
        TestApp.onEDT(() -> CommandHelper.sendMCCommandSelectComponents(f.module, sel, f.module));
        f.key(KeyEvent.VK_B);
        assertTrue(((ECCompTextBox) uiOf(box)).getTextSettings().bold);
    }

    /** A font picked in the text toolbar's Font dialog with nothing selected is the font of the text box drawn next. */
    @Test
    public void fontChosenWithNothingSelectedIsUsedByTheNextTextBox() throws Exception {
        Thread answer = TestApp.answer("Font", w -> {
            TestApp.find(w, JList.class).get(0).setSelectedValue("Monospaced", true);
            TestApp.press(w, "OK");
        });
        tool("Font: shows current formatting; only changed font or size values are applied.");
        answer.join(5000);

        tool("Add Text Box");
        mouse(500, 400, MouseEvent.MOUSE_PRESSED);
        mouse(620, 440, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        TestApp.flush();

        List<ECCompTextBox> boxes = of(ECCompTextBox.class);
        assertEquals(1, boxes.size());
        assertEquals("Monospaced", boxes.get(0).getTextSettings().font.getFamily());
    }

    /** Draw line is pressed and dragged; a polygon takes clicks until a right click closes it. */
    @Test
    public void lineAndPolygonAreDrawnOnTheCanvas() throws Exception {
        drawLineAndPolygon();
        List<ECCompLine> lines = of(ECCompLine.class);
        assertEquals(1, lines.size());
        ECCompLine line = lines.get(0);
        assertEquals(100f, line.getPosition().x + line.getStartPoint().x, 0.5f);
        assertEquals(200f, line.getPosition().x + line.getEndPoint().x, 0.5f);
        assertEquals(560f, line.getPosition().y + line.getEndPoint().y, 0.5f);

        List<ECCompPolygon> polygons = of(ECCompPolygon.class);
        assertEquals(1, polygons.size());
        assertEquals(3, polygons.get(0).getPoints().size());

        // Measure: a drag from (100, 300) to (130, 340) gives a 50 long dimension
        f.send(ECCommands.CMD_AM, ECCommands.AM_DRAW_MEASURMENT, null);
        mouse(100, 300, MouseEvent.MOUSE_PRESSED);
        mouse(130, 340, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        List<ECCompMeasure> measures = of(ECCompMeasure.class);
        assertEquals(1, measures.size());
        assertEquals(50f, measures.get(0).getLength(), 1f);
    }

    /** Hide Label, Show Label (canvas popup) and Edit Label Properties OK (MC commands). */
    @Test
    public void labelIsHiddenShownAndMadeToShowThePartNumber() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 0);
        assertEquals(1, labelsOf("P1"));

        TestApp.onEDT(() -> CommandHelper.sendMCCommandHideLabels(new Object[] { p }, f.module, f.module));
        assertEquals(0, labelsOf("P1"));

        TestApp.onEDT(() -> CommandHelper.sendMCCommandShowLabels(new Object[] { p }, f.module, f.module));
        assertEquals(1, labelsOf("P1"));

        // Edit Label Properties, OK with ID and Part Number ticked
        p.getData().setPartNumber("PN-42");
        java.util.LinkedHashMap<String, Integer> ticked = new java.util.LinkedHashMap<>();
        ticked.put("ID", 1);
        ticked.put("Part Number", 1);
        Bundle b = new Bundle();
        b.put("flex_module", f.module);
        b.put("source", new ArrayList<>(List.of(uiOf(p))));
        b.put("label_text_map", ticked);
        f.send(ECCommands.CMD_MC, ECCommands.MC_EDIT_LABELS, b);
        StringBuilder texts = new StringBuilder();
        for (ECCompLabel l : of(ECCompLabel.class))
            texts.append(l.getText()).append('|');
        assertTrue(texts.toString(), texts.toString().contains("PN-42"));
    }

    /** Hide Contact shrinks the connector; Swap Contacts trades two contacts' rows. */
    @Test
    public void contactIsHiddenAndTwoContactsAreSwapped() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 3);
        List<ECCompContact> contacts = of(ECCompContact.class);
        ECCompContact c1 = contacts.get(0);
        ECCompContact c3 = contacts.get(2);
        float height = p.getSize().height;
        float y1 = c1.getPosition().y;
        float y3 = c3.getPosition().y;

        TestApp.onEDT(() -> {
            java.util.Map<com.welreria.ecable.containers.data.ECData, com.welreria.ecable.containers.data.ECData> swap = new java.util.HashMap<>();
            swap.put(c1.getData(), c3.getData());
            swap.put(c3.getData(), c1.getData());
            CommandHelper.sendMCCommandSwapContacts(f.module, swap, f.module);
        });
        assertEquals(y3, uiFor(c1).getPosition().y, 0.01f);
        assertEquals(y1, uiFor(c3).getPosition().y, 0.01f);

        TestApp.onEDT(() -> {
            ECCompContact copy = (ECCompContact) uiFor(c3).getCopy();
            copy.setHidden(true);
            List<ECDataUI> l = new ArrayList<>();
            l.add(copy);
            CommandHelper.sendMCCommandHideContacts(l, uiOf(p), f.module, f.module);
        });
        assertTrue(uiFor(c3).isHidden());
        assertTrue(uiOf(p).getSize().height < height);
    }

    /** A contact dragged down its connector takes the row it is dropped on. */
    @Test
    public void contactDraggedWithinItsConnectorIsReordered() throws Exception {
        placeConnector(200, 200, 3);
        List<ECCompContact> contacts = of(ECCompContact.class);
        ECCompContact c1 = contacts.get(0);
        float y3 = contacts.get(2).getPosition().y;
        mouse(c1.getConnectionPointX() - 8, c1.getConnectionPointY(), MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED);
        mouse(c1.getConnectionPointX() - 8, c1.getConnectionPointY() + 10, MouseEvent.MOUSE_DRAGGED);
        mouse(c1.getConnectionPointX() - 8, y3, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        assertEquals(y3, uiFor(c1).getPosition().y, 0.01f);
    }

    /** Contact Settings → Add... 3 → OK gives the connector three contacts on the diagram. */
    @Test
    public void contactSettingsAddsContactsToTheConnector() throws Exception {
        ECCompConnector p = placeConnector(200, 200, 0);
        addContacts(p, 3);

        assertEquals(3, p.getData().getChildList().size());
        List<ECCompContact> contacts = of(ECCompContact.class);
        assertEquals(3, contacts.size());
        for (ECCompContact c : contacts)
            assertSame(uiOf(p), c.getParent());
    }

    /** A drawn line and polygon, a graphical table and Contact Settings contacts come back after File > Save and Open. */
    @Test
    public void savedDiagramReopensWithItsShapesTableAndContacts() throws Exception {
        drawLineAndPolygon();
        ECCompTableGraphical table = new ECCompTableGraphical();
        table.initalizeTableWithSize(2, 2);
        f.place(table, 600, 300);
        addContacts(placeConnector(200, 200, 0), 2);
        List<String> saved = kinds();
        TestApp.onEDT(() -> UiTestSupport.menuItem("File", "Save").doClick());
        f.close();

        f.project = TestApp.open(new java.io.File(f.project.getPath()));
        for (ECData d : f.project.getModule().getDataManger().getDataList())
            if (d instanceof com.welreria.ecable.containers.data.ECDiagramLink)
                f.link = d;
        TestApp.onEDT(() -> CommandHelper.sendCCCommandOpenModule(f.link, this));
        f.module = (ECableModule) Director.getInstance().getClient().getActiveModule();
        f.diagram = f.module.getDiagram();
        assertEquals(saved, kinds());
    }

    /** A free contact (Add Contact on an empty spot) deleted with the Delete key takes its label along. */
    @Test
    public void deletedFreeContactTakesItsLabelAlong() throws Exception {
        tool("Add Contact");
        click(500, 300);
        tool("Add Contact");
        List<ECDataUI> sel = new ArrayList<>(of(ECCompContact.class));
        assertEquals(1, of(ECCompLabel.class).size());
        TestApp.onEDT(() -> CommandHelper.sendMCCommandSelectComponents(f.module, sel, f.module));
        f.key(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        assertTrue(f.diagram.getUIList().isEmpty());
    }

    // ------------------------------------------------------------------------------- helpers

    /** The classes of the UIs on the diagram, sorted. */
    private List<String> kinds() {
        List<String> kinds = new ArrayList<>();
        for (ECDataUI ui : f.diagram.getUIList())
            kinds.add(ui.getClass().getSimpleName());
        java.util.Collections.sort(kinds);
        return kinds;
    }

    /** Draw line dragged from (100, 500) to (200, 560); a polygon clicked at three points and closed by a right click. */
    private void drawLineAndPolygon() throws Exception {
        tool("Draw line");
        mouse(100, 500, MouseEvent.MOUSE_PRESSED);
        mouse(200, 560, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
        Bundle b = new Bundle();
        b.put("string", "polygon");
        f.send(ECCommands.CMD_AM, ECCommands.AM_DRAW_SHAPE, b);
        click(300, 500);
        click(400, 500);
        click(350, 580);
        mouse(350, 580, MouseEvent.MOUSE_MOVED);
        mouseButton(MouseEvent.BUTTON3, 350, 580, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
    }

    /** The connector's Contact Settings: Add... n, OK. */
    private void addContacts(ECCompConnector p, int n) throws Exception {
        TestApp.answer("Contact Settings", w -> {
            TestApp.answer("Add Contacts", w2 -> {
                TestApp.find(w2, javax.swing.JSpinner.class).get(0).setValue(n);
                TestApp.press(w2, "OK");
            });
            TestApp.press(w, "Add...");
            TestApp.press(w, "OK");
        });
        TestApp.onEDT(() -> CommandHelper.showDialogContactSettings(p, f.diagram, f.module.getComponentManager(), f.module));
        TestApp.flush();
    }

    /** Label UI on the diagram for the component with this ID. */
    private int labelsOf(String id) {
        int n = 0;
        for (ECCompLabel l : of(ECCompLabel.class))
            if (l.toString().contains("(" + id + ")"))
                n++;
        return n;
    }

    /** The Add Connector tool and a click, then Add Contact clicks on the connector's body. */
    private ECCompConnector placeConnector(float x, float y, int contacts) throws Exception {
        List<ECCompConnector> before = of(ECCompConnector.class);
        tool("Add Connector");
        click(x, y);
        tool("Add Connector");
        List<ECCompConnector> now = of(ECCompConnector.class);
        now.removeAll(before);
        assertEquals(1, now.size());
        ECCompConnector p = now.get(0);
        tool("Add Contact");
        for (int i = 0; i < contacts; i++)
            click(p.getPosition().x + 3, p.getPosition().y + 3);
        tool("Add Contact");
        return p;
    }

    /** The shape tool the drop-down sends, then a drag from (x1, y1) to (x2, y2). */
    private void drawShape(String shape, float x1, float y1, float x2, float y2) throws Exception {
        Bundle b = new Bundle();
        b.put("string", shape);
        f.send(ECCommands.CMD_AM, ECCommands.AM_DRAW_SHAPE, b);
        mouse(x1, y1, MouseEvent.MOUSE_PRESSED);
        mouse(x2, y2, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
    }

    /** Where the UI's drawing is among the canvas components: higher is drawn later, on top. */
    private int layerIndex(ECDataUI ui) {
        return f.module.componentLayer.indexOf(uiOf(ui).getDrawNote());
    }

    /** The UI now on the diagram for the same data (undo puts copies back). */
    private ECDataUI uiOf(ECDataUI ui) {
        for (ECDataUI u : f.diagram.getUIList())
            if (u.getUID() == ui.getUID())
                return u;
        return null;
    }

    /** The UI now on the diagram for the data of this one. */
    private ECDataUI uiFor(ECDataUI ui) {
        for (ECDataUI u : f.diagram.getUIList())
            if (u.getData() == ui.getData())
                return u;
        return null;
    }

    private <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (ECDataUI ui : f.diagram.getUIList())
            if (type.isInstance(ui))
                found.add(type.cast(ui));
        return found;
    }

    /** Presses the toolbar button with this tooltip. */
    private void tool(String tip) throws Exception {
        TestApp.onEDT(() -> {
            for (AbstractButton b : TestApp.find(Director.getInstance().getContentPane(), AbstractButton.class))
                if (tip.equals(b.getToolTipText()) && b.isShowing()) {
                    b.doClick();
                    return;
                }
            throw new AssertionError("no button " + tip);
        });
        TestApp.flush();
    }

    /** A left click (move, press, release) at canvas point (x, y), sent to the draw area. */
    private void click(float x, float y) throws Exception {
        mouse(x, y, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    private void mouse(float x, float y, int... ids) throws Exception {
        mouseButton(MouseEvent.BUTTON1, x, y, ids);
    }

    /** Mouse events with the button (moves with none) at canvas point (x, y), sent to the draw area. */
    private void mouseButton(int button, float x, float y, int... ids) throws Exception {
        TestApp.onEDT(() -> {
            Component a = f.module.getCanvas().getDrawArea();
            java.awt.Point p = f.areaPoint(x, y);
            for (int id : ids) {
                boolean move = id == MouseEvent.MOUSE_MOVED;
                a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), move ? 0 : InputEvent.getMaskForButton(button),
                        p.x, p.y, move ? 0 : 1, false, move ? MouseEvent.NOBUTTON : button));
            }
        });
        TestApp.flush();
    }
}
