/* Stand-in for com.sparescripts.utils.SimpleRequestHandler, an outside utility library that no registry
   serves: sends one HTTP request described by a RequestEntry with java.net and waits for the answer. */
package com.sparescripts.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sparescripts.swing.containers.RequestEntry;

public class SimpleRequestHandler {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * Sends the request (method, headers, and the body parts one after the other as the body) and
     * returns the status code and body; code -1 and an empty body when no answer came.
     */
    public SimpleRequest performHTTPRequest(RequestEntry entry) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) URI.create(entry.getURL()).toURL().openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(entry.getType());
            for (Map.Entry<String, String> header : entry.getHeaders().entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());

            StringBuilder body = new StringBuilder();
            for (String part : entry.getBodyParts().values())
                body.append(part);
            if (body.length() > 0 && !"GET".equalsIgnoreCase(entry.getType())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String message = "";
            if (in != null) {
                try (InputStream stream = in) {
                    message = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new SimpleRequest(code, message);
        } catch (IOException | IllegalArgumentException e) {
            return new SimpleRequest(-1, "");
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
