/* Stand-in for com.sparescripts.swing.containers.RequestEntry, an outside Swing widget library that no registry serves:
   the description of one HTTP request (address, method, headers and named body parts) that a request handler sends. */
package com.sparescripts.swing.containers;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestEntry {

    private final String url;
    private String type = "GET";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParts = new LinkedHashMap<>();

    public RequestEntry(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    /** The HTTP method, e.g. "GET" or "POST". */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A body part under a name; the callers send their whole body as the part "DATA". */
    public void addBodyPart(String name, String value) {
        bodyParts.put(name, value);
    }

    public Map<String, String> getBodyParts() {
        return bodyParts;
    }
}
