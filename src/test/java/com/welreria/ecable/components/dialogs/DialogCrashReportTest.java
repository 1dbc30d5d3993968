/*
 * Tests the crash report and support request dialogs with network access cut off for the whole
 * class, so each report is saved as a report_*.json file in the local folder. Each test instance
 * lists the existing report files when it is created. newReport reads the one file added since
 * then, and removeReports deletes every added file after the test. The dialogs are shown through a
 * fresh ECDialogManager on the event thread while the test thread answers them.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
 * The crash report and the support request. The report service does not answer here (its
 * request goes to a closed loopback port), so each report is saved in the local folder instead.
 */
public class DialogCrashReportTest {

    private static ProxySelector oldSelector;
    /**
     * JUnit builds a new instance for each test, so this snapshot is taken fresh before every
     * test.
     */
    private final List<File> before = reports();

    @BeforeClass
    public static void noNetwork() throws IOException {
        // noNetwork returns the previous default ProxySelector, which restoreNetwork puts back
        // after the class.
        oldSelector = TestApp.noNetwork(new ArrayList<>());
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
            // Throwing and catching gives the exception a real stack trace, which the dialog must
            // show exactly as printed.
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
        // showDialog runs later on the event thread and its return value lands in result, leaving
        // the test thread free to find and answer the dialog.
        EventQueue.invokeLater(() -> result.set(manager.showDialog("crash_report", bundle)));

        Dialog dlg = UiTestSupport.dialog("Error Report");
        assertTrue(TestApp.find(dlg, JTextArea.class).stream().anyMatch(t -> trace.equals(t.getText())));
        UiTestSupport.clickLater(dlg, "Send Report");
        assertTrue(UiTestSupport.answerMessage("Report").startsWith("The report could not be sent. It was saved as"));
        assertEquals(Boolean.TRUE, UiTestSupport.waitFor(result));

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

        Dialog dlg = UiTestSupport.dialog("Support Request");
        UiTestSupport.clickLater(dlg, "Send");
        assertEquals("Please write a message.", UiTestSupport.answerMessage("Support Request"));
        assertTrue(dlg.isShowing());
        EventQueue.invokeLater(() -> {
            // The editable text area is the message field. Typing and pressing Send are queued on
            // the event thread, so the test thread is free to answer the message that follows.
            TestApp.find(dlg, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().get().setText("How do I add a cable?");
            TestApp.press(dlg, "Send");
        });
        assertTrue(UiTestSupport.answerMessage("Report").startsWith("The report could not be sent. It was saved as"));

        JSONObject saved = newReport();
        assertEquals("support", saved.get("report_type"));
        assertEquals("How do I add a cable?", saved.get("msg"));
    }

    // ------------------------------------------------------------------ helpers

    private static List<File> reports() {
        File[] files = new File(FileManager.getInstance().getPath(FileManager.LOCAL_PATH))
                .listFiles((dir, name) -> name.startsWith("report_") && name.endsWith(".json"));
        // listFiles returns null when the folder is missing or cannot be read, and an empty list
        // is returned in that case. The list is a mutable copy so newReport can remove items from
        // it.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** The one report saved by this test. */
    private JSONObject newReport() throws Exception {
        List<File> made = reports();
        // Removing the files seen at the start leaves only this test's reports, and exactly one
        // must remain.
        made.removeAll(before);
        assertEquals(1, made.size());
        try (FileReader in = new FileReader(made.get(0))) {
            return (JSONObject) new JSONParser().parse(in);
        }
    }
}
