/*
 * Drives File > Print from the menu against a project built in a temporary folder, then inspects
 * the print dialog's first check box, its first spinner and the project's page count before
 * cancelling. The first test puts 3 copies into the shared print settings and sets the value back
 * to 1 afterwards. The second test checks that a project with no diagrams brings up no dialog.
 * Both tests leave their project to tearDown to close.
 */
package com.welreria.ecable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.sparescripts.swing.components.printing.SSPrintDialog;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;

/** File -> Print hands the active project's diagrams to the print dialog (nothing is printed here). */
public class DirectorPrintTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the project made by the running test, so that tearDown can close it after either test.
     */
    private Project project;

    @After
    public void tearDown() throws Exception {
        UiTestSupport.close(project);
    }

    @Test
    public void printOffersTheProjectsDiagramsAsPagesSeededFromSavedSettings() throws Exception {
        TestApp.start();
        // The nanoTime suffix keeps project names distinct within one run, because TestApp builds
        // one window per run and every test shares the project list behind it.
        project = UiTestSupport.newProject(tmp.newFolder(), "Print-" + System.nanoTime());
        UiTestSupport.addSchematic(project);
        UiTestSupport.addSchematic(project);
        // The copy count is set before the dialog opens, so a spinner value of 3 shows that the
        // dialog took its value from these saved settings.
        SharedPreferences.getInstance().getPrintSettings().setCopies(3);
        try {
            printAndCancel();
        } finally {
            // Sets copies back to 1 even when the check fails, so later tests do not start with 3.
            SharedPreferences.getInstance().getPrintSettings().setCopies(1);
        }
    }

    private void printAndCancel() throws Exception {
        // Any settings file from an earlier run is deleted first, so its absence after Cancel
        // shows that Cancel wrote nothing.
        File saved = new File(FileManager.getInstance().getFileFullPath("print_settings.json"));
        saved.delete();

        // The menu item is chosen without waiting on it, and the dialog is then awaited on its
        // own.
        UiTestSupport.chooseMenuLater("File", "Print");
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof SSPrintDialog);
        JCheckBox item = TestApp.find(((SSPrintDialog) dialog).getContentPane(), JCheckBox.class).get(0);
        assertEquals(project.getPrintableName(), item.getText());
        // Two schematics were added, so the page buffer holds 2 pages while the dialog is open.
        assertEquals(2, project.getPrintablePageCount());
        assertEquals(3, TestApp.find(((SSPrintDialog) dialog).getContentPane(), JSpinner.class).get(0).getValue());
        UiTestSupport.clickLater(dialog, "Cancel");
        UiTestSupport.waitForClosed(dialog);

        // cancelled: the page buffer is let go and the choices are not saved
        assertEquals(0, project.getPrintablePageCount());
        assertFalse(saved.exists());
    }

    @Test
    public void printDoesNothingForAProjectWithoutDiagrams() throws Exception {
        TestApp.start();
        project = UiTestSupport.newProject(tmp.newFolder(), "PrintEmpty-" + System.nanoTime());
        UiTestSupport.chooseMenuLater("File", "Print");
        // Runs the posted menu action before the open windows are inspected.
        TestApp.flush();
        boolean shown = false;
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof SSPrintDialog) {
                shown = true;
                // A dialog that did show is disposed, so it does not stay open into later tests.
                TestApp.onEDT(w::dispose);
            }
        assertFalse(shown);
    }
}
