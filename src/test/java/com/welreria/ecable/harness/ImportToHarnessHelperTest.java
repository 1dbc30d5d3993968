/*
 * Drives the harness import and several harness canvas commands through Director.sendCmd, on a
 * real project made for each test. The nested Model rule builds that project in a temporary folder
 * and adds one schematic and one harness diagram with the EC add-diagram command. Its helpers draw
 * connectors and conductors on the schematic, run the import, fetch the open harness module and
 * find harness cables by their two end connectors. Each helper that touches the UI runs its body
 * through TestApp.onEDT, and importHarness flushes afterwards so later assertions see the finished
 * import. HarnessMergeTest and HarnessCalculatorTest reuse the same rule.
 */
package com.welreria.ecable.harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.shared.general.Project;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompGroup;
import com.welreria.ecable.components.module.HarnessDiagramModule;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECCompHarnessCableRectilinear;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/** A harness diagram is built from the connections drawn on a schematic. */
public class ImportToHarnessHelperTest {

    /**
     * A new Model per test: before() creates the project and both diagrams, and after() closes the
     * project and deletes its folder.
     */
    @Rule
    public final Model model = new Model();

    @Test
    public void importPlacesConnectorsAndOneHarnessCablePerSchematicConnection() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        model.wire(p1, p2);
        model.wire(p2, p3);
        // This third conductor repeats the P1–P2 pair already drawn, so three conductors give only
        // two distinct connector pairs.
        model.wire(p1, p2);

        model.importHarness();

        for (ECData p : List.of(p1, p2, p3))
            assertNotNull(p + " placed on the harness", model.harness.getUIManager().getUI(p));
        // One cable per distinct pair: 3 conductors give 2 pairs (P1–P2 and P2–P3) and so 2
        // cables. No cable joins P1 and P3, because no conductor does.
        assertEquals(2, model.cables().size());
        assertNotNull(model.cable(p1, p2));
        assertNotNull(model.cable(p2, p3));
        assertNull(model.cable(p1, p3));
        // The design's harness connection list also holds one entry per pair, two here, the same
        // count as the cables.
        assertEquals(2, model.design.getHarnessConnectionManager().getDataHarnessConnectionList().size());
        // each cable is drawn between its own two connectors
        for (ECCompAbstractWire cable : model.cables()) {
            // The x of each cable's first and last point must equal, within 0.01, the connection
            // point of its con1 and con2 connector, so a cable drawn to the wrong connector fails
            // here.
            assertEquals(cable.getCon1().getConnectionPointX(), cable.getFirstPoint().x, 0.01f);
            assertEquals(cable.getCon2().getConnectionPointX(), cable.getLastPoint().x, 0.01f);
        }
        // The collection is printed as the failure message, so a failing run shows what it holds;
        // it must be empty after the import.
        assertTrue(TestApp.THROWN.toString(), TestApp.THROWN.isEmpty());
    }

    @Test
    public void secondImportAddsOnlyTheNewConnections() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        model.wire(p1, p2);
        model.importHarness();
        // Keeps the UI that the first import made for P1, so the second import can be checked by
        // identity.
        ECDataUI placed = model.harness.getUIManager().getUI(p1);

        ECData p3 = model.connector();
        model.wire(p2, p3);
        model.importHarness();

        // assertSame compares references, so a new UI for P1 fails here even at the same place;
        // only the new connector P3 and the new pair P2–P3 may be added.
        assertSame(placed, model.harness.getUIManager().getUI(p1));
        assertNotNull(model.harness.getUIManager().getUI(p3));
        assertNotNull(model.cable(p2, p3));
    }

    @Test
    public void ctrlTTurnsTheSelectedHarnessCableRectilinearKeepingItsEndsAndLength() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        model.wire(p1, p2);
        model.importHarness();
        ECCompAbstractWire linear = model.cable(p1, p2);
        // The length 120 is set under var_num_length before the conversion, so the check below
        // shows it carried over to the new cable.
        TestApp.onEDT(() -> linear.setDataWithKey(120f, "var_num_length"));

        TestApp.onEDT(() -> {
            // Opens the harness diagram in a module, then fetches that module and looks up the
            // ctrlT action in its action map.
            CommandHelper.sendCCCommandOpenModule(model.design.getDiagramLink(model.harness), this);
            HarnessDiagramModule module = model.module();
            module.getComponentManager().selectComponent(linear);
            module.getActionMap().get("ctrlT").actionPerformed(new ActionEvent(module, ActionEvent.ACTION_PERFORMED, "ctrlT"));
        });
        TestApp.flush();

        // Still one cable between P1 and P2, so the conversion replaced the cable and did not add
        // a second one.
        assertEquals(1, model.cables().size());
        ECCompAbstractWire rect = model.cable(p1, p2);
        assertTrue(String.valueOf(rect), rect instanceof ECCompHarnessCableRectilinear);
        assertEquals(120f, rect.getLength(), 0.001f);
        // The old cable's UID no longer resolves to a UI on the harness, so the linear cable was
        // removed.
        assertNull(model.harness.getUIManager().getUI(linear.getUID()));
    }

    @Test
    public void hideConnectedHarnessHidesOnlyTheCablesOfTheChosenConnector() throws Exception {
        ECData p1 = model.connector();
        ECData p2 = model.connector();
        ECData p3 = model.connector();
        model.wire(p1, p2);
        model.wire(p2, p3);
        model.importHarness();

        TestApp.onEDT(() -> {
            CommandHelper.sendCCCommandOpenModule(model.design.getDiagramLink(model.harness), this);
            HarnessDiagramModule module = model.module();
            // harness canvas popup on P1: "Hide Connected Harness", then "Show All Harness"
            CommandHelper.sendMCCommandHideShowConnectedHarness(List.of(model.harness.getUIManager().getUI(p1)), module, false, this);
            assertTrue(model.cable(p1, p2).isHidden());
            assertFalse(model.cable(p2, p3).isHidden());
            CommandHelper.sendMCCommandHideShowAllHarness(module, true, this);
        });

        // Read after the event-thread block has finished, so show-all has restored the P1–P2
        // cable.
        assertFalse(model.cable(p1, p2).isHidden());
    }

    @Test
    public void zoomExtentsShowsTheImportedPartsLeftOfTheSheetAndAClickSelectsOne() throws Exception {
        ECData p1 = model.connector();
        model.wire(p1, model.connector());
        model.importHarness();
        ECDataUI part = model.harness.getUIManager().getUI(p1);
        TestApp.onEDT(() -> {
            CommandHelper.sendCCCommandOpenModule(model.design.getDiagramLink(model.harness), this);
            HarnessDiagramModule module = model.module();
            // View > Zoom Extents, then a click on the imported part
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_EXTENT), null, module);
            DrawCanvas canvas = module.getCanvas();
            // One unit inside the part's position, in diagram coordinates, so the click falls on
            // the part rather than on its corner.
            float x = part.getPosition().x + 1, y = part.getPosition().y + 1;
            assertTrue(x + "," + y + " in " + canvas.getVisibleRect(), x < 0 && canvas.getVisibleRect().contains(x, y));
            Component area = canvas.getDrawArea();
            // Diagram coordinates become canvas screen coordinates, rounded to whole pixels, and
            // are then converted into the draw area's own space, because the mouse events go to
            // the draw area.
            Point p = SwingUtilities.convertPoint(canvas, Math.round(canvas.convertToScreenFromScaledCordsX(x)),
                    Math.round(canvas.convertToScreenFromScaledCordsY(y)), area);
            // Moved, pressed, then released, like a real click: the move carries no button mask,
            // while press and release carry button 1 down with a click count of 1.
            for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                area.dispatchEvent(new MouseEvent(area, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            // The selection must be exactly that part and nothing else.
            assertEquals(List.of(part), module.getComponentManager().getSelection());
        });
    }

    @Test
    public void theGroupFrameOfAnImportIsKeptWhenTheHarnessIsReopened() throws Exception {
        model.wire(model.connector(), model.connector());
        model.importHarness();
        // The harness's path within the project is kept so the diagram can be found again after
        // reopening, once the old handler object is gone.
        String path = model.harness.getFileEntry().getPath();
        File file = new File(model.project.getPath());
        List<ECDataUI> reopened = new ArrayList<>();
        TestApp.onEDT(() -> {
            // The project is saved before it is removed, so the file holds the import.
            // TestApp.open then reads the file back as a new Project and stores it in
            // model.project, so after() closes the reopened one.
            ProjectManager.getInstance().saveProject(model.project);
            ProjectManager.getInstance().removeProject(model.project);
        });
        model.project = TestApp.open(file);
        TestApp.onEDT(() -> {
            ECUIHandler harness = model.project.getDiagramWithPath(path);
            // The reopened diagram is initialised through the project loader before its UI list is
            // read; the list is copied out of the lambda into reopened.
            ProjectManager.getInstance().getLoader().initialiseDiagram(model.project, harness);
            reopened.addAll(harness.getUIManager().getDataUIList());
        });
        // At least one ECCompGroup in the reopened list shows that the import's group frame was
        // written and read back.
        assertTrue(reopened.stream().anyMatch(ui -> ui instanceof ECCompGroup));
    }

    /**
     * A model project with one schematic and one harness diagram, made the way the program makes
     * them (new project, then EC add diagram), with connectors and conductors drawn on the
     * schematic. As a rule it is made in a folder of its own before each test and closed after it.
     */
    public static final class Model extends ExternalResource {
        /**
         * Created in before() and deleted in after(), even if closing the project fails.
         */
        private final TemporaryFolder folder = new TemporaryFolder();
        /**
         * Public and mutable, like the fields below, so tests that reopen the project can replace
         * them; after() closes whatever project is held here.
         */
        public Project project;
        public ECDesign design;
        public ECUIHandler schematic;
        public ECUIHandlerHarness harness;

        @Override
        protected void before() throws Throwable {
            folder.create();
            // System.nanoTime makes the project name differ from test to test.
            project = TestApp.newProject(folder.getRoot(), "Harness" + System.nanoTime());
            design = project.getModule();
            // Both diagrams are added on the event thread. The second result is cast to
            // ECUIHandlerHarness, so a handler of any other type fails here with a
            // ClassCastException.
            TestApp.onEDT(() -> {
                schematic = addDiagram(10001, "Schematic");
                harness = (ECUIHandlerHarness) addDiagram(10004, "Harness");
            });
        }

        @Override
        protected void after() {
            // A failure to close becomes an AssertionError so the test reports it, and finally
            // still deletes the folder.
            try {
                TestApp.close(project);
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                folder.delete();
            }
        }

        /**
         * Fills the bundle that the add-diagram command reads: the project, the design as source,
         * the diagram type under "integer", and settings holding the name and a size of 420 by
         * 297. The new handler comes back in the command result under "ui_handler".
         */
        private ECUIHandler addDiagram(int type, String name) {
            Bundle b = new Bundle();
            b.put("ec_project", project);
            b.put("source", design);
            b.put("integer", type);
            DiagramInitSettings settings = new DiagramInitSettings();
            settings.name = name;
            settings.width = 420;
            settings.height = 297;
            b.put("Diagram Settings", settings);
            return (ECUIHandler) Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_ADD_DIAGRAM), b, this).get("ui_handler");
        }

        /** A connector placed on the schematic. */
        public ECData connector() throws Exception {
            // A one-element array carries the new data out of the lambda, which can only capture
            // effectively final locals.
            ECData[] c = new ECData[1];
            TestApp.onEDT(() -> {
                c[0] = design.addNewData(ECCommands.AC_CONNECTOR, null, false);
                // The data is first added to the design, then placed on the schematic so that it
                // has a UI there.
                schematic.addData(c[0], new BundleContainer());
            });
            return c[0];
        }

        /** A conductor on the schematic from a new contact of one connector to a new contact of the other. */
        public ECData wire(ECData from, ECData to) throws Exception {
            ECData[] w = new ECData[1];
            TestApp.onEDT(() -> {
                // Each call makes a new contact, so every conductor has contacts of its own, even
                // when two conductors join the same pair of connectors.
                ECDataUI contact1 = contact(from);
                ECDataUI contact2 = contact(to);
                w[0] = design.addNewData(ECCommands.AC_CONDUCTOR, null, false);
                ECCompAbstractWire ui = (ECCompAbstractWire) schematic.addData(w[0], new BundleContainer());
                // The from contact is attached with true and the to contact with false, each
                // followed by performConnect on the schematic's relation handler with that same
                // contact.
                ui.attachToConductor(contact1, true);
                schematic.getRelationHandler().performConnect(ui, contact1);
                ui.attachToConductor(contact2, false);
                schematic.getRelationHandler().performConnect(ui, contact2);
            });
            return w[0];
        }

        private ECDataUI contact(ECData connector) {
            // The connector is passed as the second argument when the contact is made. The
            // contact's UI is read back only after the connector's child structure is revalidated,
            // and that UI is what the conductor attaches to.
            ECData contact = design.addNewData(ECCommands.AC_CONTACT, connector, false);
            schematic.addData(contact, new BundleContainer());
            schematic.getUIManager().revalChildStructure(connector);
            return schematic.getUIManager().getUI(contact);
        }

        /** Explorer popup on the harness diagram: "Import Components". */
        public void importHarness() throws Exception {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("source", harness);
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_IMPORT_COMPONENTS_TO_HARNESS), b, this);
            });
            // Flushing after the event-thread block lets work queued by the import finish before
            // callers inspect the harness.
            TestApp.flush();
        }

        /** The open canvas showing the harness diagram. */
        public HarnessDiagramModule module() {
            Bundle b = new Bundle();
            b.put("source", harness);
            // The module comes back in the command result under "flex_module"; the cast assumes
            // the harness is shown in a HarnessDiagramModule.
            return (HarnessDiagramModule) Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_GET_MODULE), b, this).get("flex_module");
        }

        public List<ECCompAbstractWire> cables() {
            List<ECCompAbstractWire> list = new ArrayList<>();
            // Only the two harness cable classes count; other UIs on the harness, such as
            // connectors or ECCompGroup frames, are skipped.
            for (ECDataUI ui : harness.getUIManager().getDataUIList())
                if (ui instanceof ECCompHarnessCable || ui instanceof ECCompHarnessCableRectilinear)
                    list.add((ECCompAbstractWire) ui);
            return list;
        }

        /** The harness cable between the two connectors, either way round. */
        public ECCompAbstractWire cable(ECData a, ECData b) {
            for (ECCompAbstractWire w : cables()) {
                // A free end gives null, which matches neither connector when both are non-null.
                // The first cable whose ends match in either order is returned, or null if none
                // matches.
                ECData d1 = w.getCon1() == null ? null : w.getCon1().getData();
                ECData d2 = w.getCon2() == null ? null : w.getCon2().getData();
                if ((d1 == a && d2 == b) || (d1 == b && d2 == a))
                    return w;
            }
            return null;
        }
    }
}
