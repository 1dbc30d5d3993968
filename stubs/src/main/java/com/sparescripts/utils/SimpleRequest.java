/* Stand-in for com.sparescripts.utils.SimpleRequest, an outside utility library that no registry serves:
   the answer to one HTTP request, its status code and body. */
package com.sparescripts.utils;

public class SimpleRequest {

    private final int responceCode;
    private final String message;

    /**
     * @param responceCode HTTP status code, or -1 when no answer came
     * @param message      the answer's body (also for error codes), "" when there is none
     */
    public SimpleRequest(int responceCode, String message) {
        this.responceCode = responceCode;
        this.message = message == null ? "" : message;
    }

    public int getResponceCode() {
        return responceCode;
    }

    public String getMessage() {
        return message;
    }
}
