/*
 * Contract for a reported error: a numeric id, a short error title and a detail message.
 */
package com.welreria.ecable.containers.error;

public abstract class AbstractError {
    public abstract int getId();
    public abstract String getError();
    public abstract String getMessage();
}
