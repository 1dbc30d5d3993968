/*
 * Tests the licence manager's start-up check, deactivation and the non-commercial mark with the
 * network cut off for the whole class; the former proxy selector is restored afterwards. Each
 * licence call is started with invokeLater and stores its result in an AtomicReference. Meanwhile
 * the test thread answers each modal dialog in turn by its title, and waitFor then reads the
 * result. Stored licences are written with LicenseLocalSave, keyed by the system UUID, to a file
 * in the temporary folder.
 */
package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.shared.general.Project;
import com.shared.general.VectorPDFExporter;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.omu.license.LicenseLocalSave;
import com.sparescripts.utils.SystemUtils;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.dialogs.DialogCheckingLicenseMessage;
import com.welreria.ecable.components.dialogs.UiTestSupport;
import com.welreria.ecable.utils.SharedPreferences;

/**
 * The licence check at start-up, deactivation and the non-commercial mark. No licence
 * service answers here: every request goes to a closed loopback port, so no key is ever accepted.
 */
public class ECLicenseManagerTest {

    /**
     * Compared as exact text, including the embedded line break.
     */
    private static final String CANNOT_CONNECT = "Cannot connect to the validation server, \ncheck your internet connection and try again.";
    private static final String INVALID = "The license key is revoked, expired, or not valid. Please verify your key and try again.";

    private static ProxySelector oldSelector;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void noNetwork() throws IOException {
        // Keeps the selector that was in place so restoreNetwork can reinstate it.
        oldSelector = TestApp.noNetwork(new ArrayList<>());
    }

    @AfterClass
    public static void restoreNetwork() {
        ProxySelector.setDefault(oldSelector);
    }

    @Test
    public void startupCheckRefusesEmptyAndMadeUpKeysAndSavesNothing() throws Exception {
        Director d = TestApp.start();
        File userBin = new File(tmp.getRoot(), "user.bin");
        AtomicReference<Boolean> result = startCheck(d, userBin);

        // Even an empty key gets the connection error, as does a made-up one, so the key is not
        // refused before a request is tried.
        enterKey("");
        assertEquals(CANNOT_CONNECT, UiTestSupport.answerMessage("Error"));
        enterKey("ABCD-1234-MADE-UP-KEY");
        assertEquals(CANNOT_CONNECT, UiTestSupport.answerMessage("Error"));
        // Cancelling the key prompt ends the check with FALSE.
        cancelKey();

        assertEquals(Boolean.FALSE, UiTestSupport.waitFor(result));
        // No licence file is written after failed attempts.
        assertFalse(userBin.exists());
    }

    @Test
    public void storedLicenceThatCannotBeValidatedIsRefused() throws Exception {
        Director d = TestApp.start();
        File userBin = new File(tmp.getRoot(), "user.bin");
        // A stored entry with key STORED-KEY and one activation id, for the check to try at
        // start-up.
        new LicenseLocalSave(userBin.getPath(), SystemUtils.getSystemUUID()).saveLicense("STORED-KEY", "psh", 0, 0L, "", List.of("activation-1"));
        AtomicReference<Boolean> result = startCheck(d, userBin);

        // A stored key that cannot be validated is reported as invalid under "Activation Failed",
        // not as a connection error.
        assertEquals(INVALID, UiTestSupport.answerMessage("Activation Failed"));
        cancelKey();

        assertEquals(Boolean.FALSE, UiTestSupport.waitFor(result));
        LicenseEntry kept = new LicenseLocalSave(userBin.getPath(), SystemUtils.getSystemUUID()).getLicenseEntry();
        assertEquals("STORED-KEY", kept.getLicense());
        // The stored entry survives the refusal with its key and a status of 0.
        assertEquals(0, kept.getStatus());
        // the check leaves its "checking license" message open on this path
        TestApp.onEDT(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof DialogCheckingLicenseMessage)
                    w.dispose();
        });
    }

    @Test
    public void deactivationWithoutAnswerShowsTheErrorAndKeepsTheEntry() throws Exception {
        Director d = TestApp.start();
        File userBin = new File(tmp.getRoot(), "user.bin");
        new LicenseLocalSave(userBin.getPath(), SystemUtils.getSystemUUID()).saveLicense("STORED-KEY", "psh", 0, 123L, "", List.of("activation-1"));
        // Snapshot of the file, compared at the end to show that the failed deactivation left it
        // byte for byte as it was.
        byte[] before = Files.readAllBytes(userBin.toPath());
        AtomicReference<Boolean> result = new AtomicReference<>();
        EventQueue.invokeLater(() -> result.set(ECLicenseManager.getInstance().deactivateLicense(d, userBin.getPath(), true)));

        // The confirmation prompt is answered Yes before the error appears.
        answerButton("Deactivate License", "Yes");
        assertEquals("Failed to deactivate the license.\nError: missing activation id.", UiTestSupport.answerMessage("Deactivation Error"));

        assertEquals(Boolean.FALSE, UiTestSupport.waitFor(result));
        assertEquals(new String(before, StandardCharsets.UTF_8), new String(Files.readAllBytes(userBin.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutCommercialLicenceExportedPagesCarryTheNonCommercialMark() throws Exception {
        TestApp.start();
        File userBin = new File(tmp.getRoot(), "user.bin");
        // what Main does after the check
        SharedPreferences.getInstance().setCommercialLicense(ECLicenseManager.getInstance().isLicenseCommercial(userBin.getPath()));
        assertFalse(SharedPreferences.getInstance().isCommercialLicense());

        Project project = UiTestSupport.newProject(tmp.newFolder(), "Licence-" + System.nanoTime());
        try {
            UiTestSupport.addSchematic(project);
            File pdf = new File(tmp.getRoot(), "page.pdf");
            // what the export dialog's OK runs for the PDF exporter
            TestApp.onEDT(() -> assertTrue(new VectorPDFExporter().export(((com.shared.general.ProjectModel) project).getImageableList(), pdf)));
            try (PDDocument doc = Loader.loadPDF(pdf)) {
                // Whitespace is removed so that the mark still matches however the extracted text
                // breaks or spaces it.
                String text = new PDFTextStripper().getText(doc).replaceAll("\\s", "");
                assertTrue(text, text.contains("Non-CommercialLicense"));
            }
        } finally {
            UiTestSupport.close(project);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the start-up check (as Main does, on the event thread); the result is set once it returns. */
    private static AtomicReference<Boolean> startCheck(Director d, File userBin) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The reference stays null until checkLicense returns; waitFor polls it for up to 15
        // seconds.
        EventQueue.invokeLater(() -> result.set(ECLicenseManager.getInstance().checkLicense(d, userBin.getPath())));
        return result;
    }

    private static void enterKey(String key) throws Exception {
        Dialog dlg = UiTestSupport.dialog("Enter License Key");
        // The text is set and OK is pressed in the same event, so nothing runs between the two.
        EventQueue.invokeLater(() -> {
            TestApp.find(dlg, JTextField.class).get(0).setText(key);
            TestApp.press(dlg, "OK");
        });
        UiTestSupport.waitForClosed(dlg);
    }

    private static void cancelKey() throws Exception {
        answerButton("Enter License Key", "Cancel");
    }

    /**
     * Waits for the dialog by title and clicks later, because the click may open another modal
     * dialog, then waits for the dialog to close.
     */
    private static void answerButton(String title, String button) throws Exception {
        Dialog dlg = UiTestSupport.dialog(title);
        UiTestSupport.clickLater(dlg, button);
        UiTestSupport.waitForClosed(dlg);
    }
}
