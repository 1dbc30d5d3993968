/*
 * Drives the Import Graphical Components dialog end to end, with no user at the screen. Each
 * import writes a component list XML to a temporary file and opens the dialog by sending the
 * show-dialog command on the event thread. A repeating Swing timer answers the dialogs: it fills
 * in the import dialog once and presses OK, then presses OK on, or disposes, each other dialog the
 * first time it sees it, recording that dialog's title. The tests check the Passives folder, the
 * passive found by UID and the template manager after an import and a reimport. They also check
 * that a file whose root is not a component list is refused.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.harness.ImportToHarnessHelperTest.Model;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Graphical components are imported into a project from a component XML file. */
public class DialogImportGraphicalComponentsTest {

    /**
     * Both XML files in the first test carry this same UID, so the second import matches the
     * component already imported instead of adding a new one.
     */
    private static final String UID = "0d6f3b1e-5a40-4c1b-9a51-6f0a4c2d7e11";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final Model model = new Model();

    @Test
    public void importedComponentsGoToThePassivesFolderAndAReimportUpdatesThemInPlace() throws Exception {
        File xml = xml("Relay");

        // The first import shows exactly one other dialog, the changes summary, which the timer
        // confirms with OK.
        assertEquals(List.of("Graphical Components Changes"), importXml(xml));
        ECData folder = model.design.getFolderWithName("Passives", true);
        assertNotNull(folder);
        assertEquals("[Relay]", folder.getChildList().toString());
        // Kept so that, after the reimport, the test can check that the UID still finds this same
        // object.
        ECDataPassive relay = model.design.getPassiveWithUID(UID);
        assertNotNull(model.project.getTemplateManager().getTemplateWithUID(UID));

        // Same UID under a new name: the folder still holds a single child, now renamed, and the
        // template is renamed with it.
        importXml(xml("Relay 2"));

        assertEquals("[Relay 2]", folder.getChildList().toString());
        assertEquals(relay, model.design.getPassiveWithUID(UID));
        assertEquals("Relay 2", model.project.getTemplateManager().getTemplateWithUID(UID).getName());
    }

    @Test
    public void fileThatIsNotAComponentListIsRefused() throws Exception {
        File xml = tmp.newFile("other.xml");
        // The root is a lone ECPassive rather than a ListXDO list, so the import reports a parse
        // error.
        Files.writeString(xml.toPath(), "<ECPassive name=\"Lone\" uid=\"x\"/>");

        assertEquals(List.of("Error parsing"), importXml(xml));
        // The refused file leaves the design without a Passives folder.
        assertEquals(null, model.design.getFolderWithName("Passives", true));
    }

    private File xml(String name) throws Exception {
        File xml = tmp.newFile();
        // A ListXDO named GraphicalComponents holding one ECPassive with the given name and the
        // shared UID; tmp.newFile gives each call its own file.
        Files.writeString(xml.toPath(), "<ListXDO description=\"\" name=\"GraphicalComponents\">\n"
                + "  <ECPassive active=\"true\" attachPoints=\"0.0@5.0@40.0@5.0\" extraLabels=\"\" height=\"10.0\""
                + " imageName=\"\" labels=\"1@1@2@2\" name=\"" + name + "\" templateType=\"0\" uid=\"" + UID + "\""
                + " user=\"false\" version=\"0\" width=\"40.0\"/>\n</ListXDO>\n");
        return xml;
    }

    /** "Import Graphical Components": picks the project and the file, presses OK and confirms the changes; returns the titles of the other dialogs shown. */
    private List<String> importXml(File xml) throws Exception {
        List<String> shown = new ArrayList<>();
        // A one-element array, because the timer lambda must set a flag and can only capture
        // effectively final locals.
        boolean[] sent = new boolean[1];
        // Fires every 50 ms on the event thread and keeps firing while the modal import dialog is
        // open, since a modal dialog goes on dispatching events.
        Timer answer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing())
                    continue;
                JDialog d = (JDialog) w;
                if (d instanceof DialogImportGraphicalComponents) {
                    // After OK, the import dialog stays open only when the file was refused.
                    // Cancel waits until another dialog has been recorded and the import dialog is
                    // the only one showing, so the error box is answered first.
                    if (sent[0]) {
                        // still open after OK: the file was refused, and the user cancels
                        if (!shown.isEmpty() && showingDialogs() == 1)
                            press(d, "Cancel");
                        continue;
                    }
                    // The first combo box lists projects; the item whose text starts with the
                    // project's name followed by "(" is chosen. With no break, the last match
                    // wins.
                    JComboBox<?> cb = TestApp.find(d.getContentPane(), JComboBox.class).get(0);
                    for (int i = 0; i < cb.getItemCount(); i++)
                        if (cb.getItemAt(i).toString().startsWith(model.project.getName() + "("))
                            cb.setSelectedIndex(i);
                    TestApp.find(d.getContentPane(), JTextField.class).get(0).setText(xml.getPath());
                    sent[0] = true;
                    press(d, "OK");
                } else if (!shown.contains(d.getTitle() + "@" + System.identityHashCode(d))) {
                    shown.add(d.getTitle() + "@" + System.identityHashCode(d));
                    // A dialog without a showing OK button is disposed instead.
                    if (!press(d, "OK"))
                        d.dispose();
                }
            }
        });
        answer.setRepeats(true);
        answer.start();
        // Stopping the timer in finally keeps it from answering dialogs in later tests even when
        // the command throws.
        try {
            TestApp.onEDT(() -> {
                Bundle b = new Bundle();
                b.put("string", "import_graphical_components");
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, this);
            });
        } finally {
            answer.stop();
        }
        List<String> titles = new ArrayList<>();
        for (String t : shown)
            titles.add(t.substring(0, t.lastIndexOf('@')));
        return titles;
    }

    /**
     * Counts every showing JDialog, the import dialog included.
     */
    private static int showingDialogs() {
        int n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                n++;
        return n;
    }

    /**
     * The click is queued with invokeLater, so the timer tick returns before any modal dialog the
     * click opens starts to block. Returns false when no showing button has the text.
     */
    private static boolean press(JDialog d, String text) {
        for (JButton b : TestApp.find(d.getRootPane(), JButton.class)) {
            if (b.getText().equals(text) && b.isShowing()) {
                javax.swing.SwingUtilities.invokeLater(b::doClick);
                return true;
            }
        }
        return false;
    }
}
