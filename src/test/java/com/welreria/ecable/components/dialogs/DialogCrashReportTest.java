package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;
import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.TestCrashException;

/**
 * Job 5: the crash report and the support request. The report service does not answer here (its
 * request goes to a closed loopback port), so each report is saved in the local folder instead.
 */
public class DialogCrashReportTest {

    private static ProxySelector oldSelector;
    private final List<File> before = reports();

    @BeforeClass
    public static void noNetwork() throws IOException {
        oldSelector = ProxySelector.getDefault();
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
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

    @After
    public void removeReports() {
        for (File f : reports())
            if (!before.contains(f))
                f.delete();
    }

    @Test
    public void crashReportShowsTheTraceSavesItUnsentAndOpensOnlyOnce() throws Exception {
        Director d = TestApp.start();
        StringWriter sw = new StringWriter();
        try {
            throw new TestCrashException();
        } catch (TestCrashException e) {
            e.printStackTrace(new PrintWriter(sw));
        }
        String trace = sw.toString();
        ECDialogManager manager = new ECDialogManager(d);
        // the bundle CommandHelper.showDialogCrashReport sends
        Bundle bundle = new Bundle();
        bundle.put("string", "crash_report");
        bundle.put("source", trace);
        bundle.put("file", null);
        AtomicReference<Boolean> result = new AtomicReference<>();
        EventQueue.invokeLater(() -> result.set(manager.showDialog("crash_report", bundle)));

        Dialog dlg = waitForDialog("Error Report");
        assertTrue(TestApp.find(dlg, JTextArea.class).stream().anyMatch(t -> trace.equals(t.getText())));
        EventQueue.invokeLater(() -> press(dlg, "Send Report"));
        assertTrue(answerMessage("Report").startsWith("The report could not be sent. It was saved as"));
        assertEquals(Boolean.TRUE, waitFor(result));

        JSONObject saved = newReport();
        assertEquals("crash", saved.get("report_type"));
        assertEquals(trace, saved.get("System_logs"));
        assertEquals("2.1.11", saved.get("version"));

        // a later crash in the same session shows nothing and asks for no exit
        TestApp.onEDT(() -> assertFalse(manager.showDialog("crash_report", bundle)));
    }

    @Test
    public void supportRequestNeedsAMessageAndIsSavedUnsent() throws Exception {
        Director d = TestApp.start();
        ECDialogManager manager = new ECDialogManager(d);
        Bundle bundle = new Bundle();
        bundle.put("string", "support_request");
        EventQueue.invokeLater(() -> manager.showDialog("support_request", bundle));

        Dialog dlg = waitForDialog("Support Request");
        EventQueue.invokeLater(() -> press(dlg, "Send"));
        assertEquals("Please write a message.", answerMessage("Support Request"));
        assertTrue(dlg.isShowing());
        EventQueue.invokeLater(() -> {
            TestApp.find(dlg, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().get().setText("How do I add a cable?");
            press(dlg, "Send");
        });
        assertTrue(answerMessage("Report").startsWith("The report could not be sent. It was saved as"));

        JSONObject saved = newReport();
        assertEquals("support", saved.get("report_type"));
        assertEquals("How do I add a cable?", saved.get("msg"));
    }

    // ------------------------------------------------------------------ helpers

    private static List<File> reports() {
        File[] files = new File(FileManager.getInstance().getPath(FileManager.LOCAL_PATH))
                .listFiles((dir, name) -> name.startsWith("report_") && name.endsWith(".json"));
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** The one report saved by this test. */
    private JSONObject newReport() throws Exception {
        List<File> made = reports();
        made.removeAll(before);
        assertEquals(1, made.size());
        try (FileReader in = new FileReader(made.get(0))) {
            return (JSONObject) new JSONParser().parse(in);
        }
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
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())
                        && TestApp.find((Dialog) w, JOptionPane.class).isEmpty())
                    return (Dialog) w;
            Thread.sleep(30);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The text of the message box with the title, which is then closed with OK. */
    private static String answerMessage(String title) throws Exception {
        Dialog dlg = waitForMessage(title);
        String message = String.valueOf(TestApp.find(dlg, JOptionPane.class).get(0).getMessage());
        EventQueue.invokeLater(() -> press(dlg, "OK"));
        long end = System.currentTimeMillis() + 30000;
        while (dlg.isShowing() && System.currentTimeMillis() < end)
            Thread.sleep(30);
        return message;
    }

    private static Dialog waitForMessage(String title) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())
                        && !TestApp.find((Dialog) w, JOptionPane.class).isEmpty())
                    return (Dialog) w;
            Thread.sleep(30);
        }
        throw new AssertionError("no message " + title);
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
