/*
 * Exercises the settings dialog in two roles: the global preferences opened from Edit →
 * Preferences, and a project's own preferences opened through CommandHelper. Each test picks a
 * different unit in the General page's combo box, then checks where that choice ends up: the
 * shared preferences and preferences.xml, the project's own preferences object and its modified
 * flag, or the project file after a save and reopen. Global preferences are captured before each
 * test and written back afterwards, so a unit chosen here does not outlive the test. Dialogs are
 * opened later, either with invokeLater or a delayed menu choice, then found with waitForWindow
 * and driven from the test thread.
 */
package com.welreria.ecable.components.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.PreferencesXdo;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.components.settings.panels.GeneralSettingsPanel;
import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;

/** Edit -> Preferences and a project's own preferences, chosen in the dialog and kept. */
public class DialogSettingsTest {

    /**
     * Gives each test its own folder for the project file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Project project;
    /**
     * Holds the global preferences as they were before the test, so tearDown can put them back.
     */
    private PreferencesXdo globalBefore;

    @Before
    public void setUp() throws Exception {
        // The application is started before the shared preferences are read and the project is
        // created.
        TestApp.start();
        globalBefore = SharedPreferences.getInstance().getPreferencesXdo();
        project = UiTestSupport.newProject(tmp.newFolder(), "Prefs-" + System.nanoTime());
    }

    @After
    public void tearDown() throws Exception {
        // The project is closed first, then the preferences are restored on the EDT.
        UiTestSupport.close(project);
        TestApp.onEDT(() -> {
            // Setting the preferences alone would change only the in-memory copy; savePreferences
            // also writes them, which undoes the file change the first test makes.
            SharedPreferences.getInstance().setPreferences(globalBefore);
            SharedPreferences.getInstance().savePreferences();
        });
    }

    @Test
    public void globalUnitIsSavedToPreferencesXmlAndFollowedByProjects() throws Exception {
        // otherUnit picks a unit different from the current one, so selecting it is a real change
        // whatever the saved preferences hold.
        String unit = otherUnit(globalUnit());

        // chooseMenuLater returns before the dialog is shown, which lets waitForWindow then find
        // it.
        UiTestSupport.chooseMenuLater("Edit", "Preferences...");
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof DialogSettings);
        chooseUnit(dialog, unit);
        // a search narrows the page tree; pages it hides are still saved
        TestApp.onEDT(() -> {
            // The first SSTextField in the dialog is the search box; setting "lab" and posting
            // Enter filters the page tree.
            SSTextField search = TestApp.find(((DialogSettings) dialog).getContentPane(), SSTextField.class).get(0);
            search.setText("lab");
            search.postActionEvent();
            JTree tree = TestApp.find(((DialogSettings) dialog).getContentPane(), JTree.class).get(0);
            // Only the Labels page is left, so the General page holding the changed unit is hidden
            // when OK is pressed.
            assertEquals(1, tree.getRowCount());
            assertEquals("Labels", tree.getPathForRow(0).getLastPathComponent().toString());
        });
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.waitForClosed(dialog);

        // After OK the global unit is the chosen one, and a project without its own preferences
        // reports the same unit.
        assertEquals(unit, globalUnit());
        assertEquals(unit, Units.getUserSelected(project.getPreferences()).getShort());
        // Reads preferences.xml back from disk as UTF-8 and parses it, proving the unit was
        // written to the file and not only kept in memory.
        String xml = new String(java.nio.file.Files.readAllBytes(new File(FileManager.getInstance().getFileFullPath("preferences.xml")).toPath()), "UTF-8");
        assertEquals(unit, generalOf((PreferencesXdo) BaseXDO.initFromXML(xml)).getUnit());
    }

    @Test
    public void projectPreferencesOverrideTheGlobalOnesUntilRestored() throws Exception {
        String global = globalUnit();
        String unit = otherUnit(global);

        java.awt.EventQueue.invokeLater(() -> CommandHelper.showDialogProjectPreferences(project, null));
        chooseUnitAndOk(unit);

        // The project now has its own preferences object holding the unit, while the global unit
        // stays unchanged.
        assertNotNull(project.getPreferencesXDO());
        assertEquals(unit, Units.getUserSelected(project.getPreferences()).getShort());
        assertEquals(global, globalUnit());
        // Changing a project's preferences marks its file entry as modified.
        assertTrue(project.getFileEntry().getModified());

        // Restore Defaults, confirmed, drops the project's own preferences
        java.awt.EventQueue.invokeLater(() -> CommandHelper.showDialogProjectPreferences(project, null));
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof DialogSettings);
        UiTestSupport.clickLater(dialog, "Restore Defaults");
        // The confirmation is recognised as a JDialog that contains a JOptionPane, which tells it
        // apart from the settings dialog itself.
        Window confirm = UiTestSupport.waitForWindow(w -> w instanceof JDialog
                && !TestApp.find(((JDialog) w).getContentPane(), JOptionPane.class).isEmpty());
        UiTestSupport.clickLater(confirm, "Yes");
        UiTestSupport.waitForClosed(dialog);
        // After the confirmed restore the project's preferences object is gone, so the project
        // falls back to the global unit.
        assertNull(project.getPreferencesXDO());
        assertEquals(global, Units.getUserSelected(project.getPreferences()).getShort());
    }

    @Test
    public void projectPreferencesAreKeptInTheProjectFile() throws Exception {
        String unit = otherUnit(globalUnit());
        java.awt.EventQueue.invokeLater(() -> CommandHelper.showDialogProjectPreferences(project, null));
        chooseUnitAndOk(unit);

        // The path is kept so the same file can be reopened after the project is closed.
        File file = new File(project.getPath());
        TestApp.onEDT(() -> {
            // File -> Save, then close and open the project again
            Bundle save = new Bundle();
            // The project's module is passed as data_handler in the bundle sent with the DC save
            // command.
            save.put("data_handler", project.getModule());
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_SAVE), save, null);
        });
        UiTestSupport.close(project);
        // Reopening reads the project from disk, so the unit can only come from the saved file.
        project = TestApp.open(file);
        assertNotNull(project.getPreferencesXDO());
        assertEquals(unit, Units.getUserSelected(project.getPreferences()).getShort());
    }

    /**
     * Waits for a settings dialog, sets the unit, presses OK and waits for the dialog to close; a
     * dialog must already have been asked for.
     */
    private static void chooseUnitAndOk(String unit) throws Exception {
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof DialogSettings);
        chooseUnit(dialog, unit);
        UiTestSupport.clickLater(dialog, "OK");
        UiTestSupport.waitForClosed(dialog);
    }

    /**
     * Takes the first GeneralSettingsPanel in the dialog and the first combo box inside it as the
     * unit selector.
     */
    private static void chooseUnit(Window dialog, String unit) throws Exception {
        TestApp.onEDT(() -> {
            GeneralSettingsPanel general = TestApp.find(((DialogSettings) dialog).getContentPane(), GeneralSettingsPanel.class).get(0);
            JComboBox<?> units = TestApp.find(general, JComboBox.class).get(0);
            units.setSelectedItem(unit);
            // setSelectedItem leaves a non-editable combo box unchanged for an item that is not in
            // its list, so this assert fails on an unknown unit name.
            assertEquals(unit, units.getSelectedItem());
        });
    }

    /**
     * Returns the short name of the unit currently selected in the shared preferences.
     */
    private static String globalUnit() {
        return Units.getUserSelected(SharedPreferences.getPreferences()).getShort();
    }

    /**
     * Returns the first unit in Units.array whose short name differs from the given one. It throws
     * AssertionError when no unit differs, because the tests could then change nothing.
     */
    private static String otherUnit(String unit) {
        for (Unit u : Units.array)
            if (!u.getShort().equals(unit))
                return u.getShort();
        throw new AssertionError();
    }

    /**
     * Finds the first SettingsGeneralXdo among the parsed preferences' children, or returns null
     * when there is none.
     */
    private static SettingsGeneralXdo generalOf(PreferencesXdo xdo) {
        for (Iterator<?> i = xdo.getChildren(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof SettingsGeneralXdo)
                return (SettingsGeneralXdo) child;
        }
        return null;
    }
}
