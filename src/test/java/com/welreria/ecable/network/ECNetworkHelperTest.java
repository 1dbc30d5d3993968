package com.welreria.ecable.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;

/**
 * The update check at start-up. Its request goes to a closed loopback port here, so it gets
 * no answer; the check then reports no update and start-up goes on without a dialog.
 */
public class ECNetworkHelperTest {

    private static ProxySelector oldSelector;
    private static final List<URI> requested = new ArrayList<>();

    @BeforeClass
    public static void noNetwork() throws IOException {
        oldSelector = TestApp.noNetwork(requested);
    }

    @AfterClass
    public static void restoreNetwork() {
        ProxySelector.setDefault(oldSelector);
    }

    @Test
    public void checkWithoutAnswerFindsNoUpdateAndOpensNoWindow() throws Exception {
        Director d = TestApp.start();
        List<Window> before = Arrays.asList(Window.getWindows());
        ECVersionJSON[] json = new ECVersionJSON[1];
        // what Main does after the licence check
        TestApp.onEDT(() -> {
            ECNetworkHelper helper = new ECNetworkHelper();
            json[0] = helper.checkForNewVersion();
            if (json[0] != null)
                helper.showUpdateDialog(d, json[0]);
        });
        TestApp.flush();

        assertNull(json[0]);
        assertTrue(requested.toString(), requested.contains(URI.create("https://downloads.example/download-files/version.json")));
        // not even the update dialog is built
        List<Window> made = new ArrayList<>(Arrays.asList(Window.getWindows()));
        made.removeAll(before);
        assertEquals(List.of(), made);
    }
}
