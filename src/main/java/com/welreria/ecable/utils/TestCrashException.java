/*
 * Unchecked exception that always carries the fixed message "Test crash".
 */
package com.welreria.ecable.utils;

public class TestCrashException extends RuntimeException {
    public TestCrashException() {
        super("Test crash");
    }
}
