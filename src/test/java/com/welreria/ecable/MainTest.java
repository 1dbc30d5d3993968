package com.welreria.ecable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Assume;
import org.junit.Test;

/**
 * A second launch with a file hands the path to the running instance over the program's
 * loopback port, one UTF-8 line per file, and goes on by itself only when nobody listens.
 */
public class MainTest {

    @Test
    public void secondLaunchSendsThePathToTheListeningInstanceOnly() throws Exception {
        Field portField = Main.class.getDeclaredField("FILE_ASSOC_PORT");
        portField.setAccessible(true);
        int port = portField.getInt(null);
        Method send = Main.class.getDeclaredMethod("sendFileToExistingInstance", String.class);
        send.setAccessible(true);
        // The space and the non-ASCII letter check that the path arrives whole and in UTF-8.
        String path = "/tmp/Schaltplan Übersicht.wpproj";

        ServerSocket running;
        try {
            running = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException busy) {
            // If the port is already taken, for example by a running copy of the program, the test
            // is skipped rather than failed.
            Assume.assumeNoException("the program's port is in use on this machine", busy);
            return;
        }
        try {
            // The call can succeed before accept runs, because the backlog of 50 holds the
            // connection until then.
            assertTrue((Boolean) send.invoke(null, path));
            try (Socket s = running.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                assertEquals(path, in.readLine());
                // A second null read shows that exactly one line was sent and the connection was
                // then closed.
                assertNull(in.readLine());
            }
        } finally {
            running.close();
        }
        // Once the listener is closed nobody is there to connect to, so the sender reports false.
        assertFalse((Boolean) send.invoke(null, path));
    }
}
