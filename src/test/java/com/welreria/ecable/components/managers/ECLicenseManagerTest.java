package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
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
 * Job 3: the licence check at start-up, deactivation and the non-commercial mark. No licence
 * service answers here: every request goes to a closed loopback port, so no key is ever accepted.
 */
public class ECLicenseManagerTest {

    private static final String CANNOT_CONNECT = "Cannot connect to the validation server, \ncheck your internet connection and try again.";
    private static final String INVALID = "The license key is revoked, expired, or not valid. Please verify your key and try again.";

    private static ProxySelector oldSelector;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void noNetwork() throws IOException {
        oldSelector = ProxySelector.getDefault();
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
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

        enterKey("");
        assertEquals(CANNOT_CONNECT, answerMessage("Error"));
        enterKey("ABCD-1234-MADE-UP-KEY");
        assertEquals(CANNOT_CONNECT, answerMessage("Error"));
        cancelKey();

        assertEquals(Boolean.FALSE, waitFor(result));
        assertFalse(userBin.exists());
    }

    @Test
    public void storedLicenceThatCannotBeValidatedIsRefused() throws Exception {
        Director d = TestApp.start();
        File userBin = new File(tmp.getRoot(), "user.bin");
        new LicenseLocalSave(userBin.getPath(), SystemUtils.getSystemUUID()).saveLicense("STORED-KEY", "psh", 0, 0L, "", List.of("activation-1"));
        AtomicReference<Boolean> result = startCheck(d, userBin);

        assertEquals(INVALID, answerMessage("Activation Failed"));
        cancelKey();

        assertEquals(Boolean.FALSE, waitFor(result));
        LicenseEntry kept = new LicenseLocalSave(userBin.getPath(), SystemUtils.getSystemUUID()).getLicenseEntry();
        assertEquals("STORED-KEY", kept.getLicense());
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
        byte[] before = Files.readAllBytes(userBin.toPath());
        AtomicReference<Boolean> result = new AtomicReference<>();
        EventQueue.invokeLater(() -> result.set(ECLicenseManager.getInstance().deactivateLicense(d, userBin.getPath(), true)));

        answerButton("Deactivate License", "Yes");
        assertEquals("Failed to deactivate the license.\nError: missing activation id.", answerMessage("Deactivation Error"));

        assertEquals(Boolean.FALSE, waitFor(result));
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
        EventQueue.invokeLater(() -> result.set(ECLicenseManager.getInstance().checkLicense(d, userBin.getPath())));
        return result;
    }

    private static <T> T waitFor(AtomicReference<T> ref) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() == null && System.currentTimeMillis() < end)
            Thread.sleep(30);
        return ref.get();
    }

    private static Dialog waitForDialog(String title) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
                    return (Dialog) w;
            Thread.sleep(30);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void waitClosed(Window w) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (w.isShowing() && System.currentTimeMillis() < end)
            Thread.sleep(30);
    }

    private static void enterKey(String key) throws Exception {
        Dialog dlg = waitForDialog("Enter License Key");
        EventQueue.invokeLater(() -> {
            TestApp.find(dlg, JTextField.class).get(0).setText(key);
            press(dlg, "OK");
        });
        waitClosed(dlg);
    }

    private static void cancelKey() throws Exception {
        answerButton("Enter License Key", "Cancel");
    }

    private static void answerButton(String title, String button) throws Exception {
        Dialog dlg = waitForDialog(title);
        EventQueue.invokeLater(() -> press(dlg, button));
        waitClosed(dlg);
    }

    /** The text of the message box with the title, which is then closed with OK. */
    private static String answerMessage(String title) throws Exception {
        Dialog dlg = waitForDialog(title);
        String message = String.valueOf(TestApp.find(dlg, JOptionPane.class).get(0).getMessage());
        EventQueue.invokeLater(() -> press(dlg, "OK"));
        waitClosed(dlg);
        return message;
    }

    private static void press(Dialog dlg, String text) {
        for (AbstractButton b : TestApp.find(dlg, AbstractButton.class))
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }
}
