package com.welreria.ecable.containers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    /** File upgrades compare a file's version with the program's field by field, as numbers. */
    @Test
    public void ordersVersionsNumericallyFieldByField() {
        assertTrue(new Version("2.0.9").compareTo(new Version("2.0.15")) < 0);
        assertTrue(new Version("2.1.11").compareTo(new Version("2.0.15")) > 0);
        assertTrue(new Version("1.2.3").compareTo(new Version("1.2.3.0")) < 0);
        assertFalse(new Version("2.1").isValid());
    }
}
