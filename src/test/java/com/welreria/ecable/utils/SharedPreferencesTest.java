package com.welreria.ecable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;

import com.welreria.ecable.TestApp;

/** Job 6: settings changed during a session are written when the window closes and read at the next start. */
public class SharedPreferencesTest {

    @Test
    public void settingsSavedOnExitAreReadBackAtNextStart() throws Exception {
        TestApp.start();
        SharedPreferences prefs = SharedPreferences.getInstance();
        String family = "ExitFamily" + System.nanoTime();
        try {
            assertTrue(prefs.addToFamily(family));
            // what the window's close handler does
            assertTrue(prefs.isModified());
            if (prefs.isModified())
                prefs.saveSettings();
            assertFalse(prefs.isModified());

            SharedPreferences next = nextStart();
            assertTrue(next.getFamilyList().toString(), next.getFamilyList().contains(family));
            assertEquals(SharedPreferences.GENERIC_FAMILY, next.getFamilyList().get(0));
            assertEquals(prefs.getSettings().getPathOpenProject(), next.getSettings().getPathOpenProject());
        } finally {
            prefs.removeFamily(family);
            prefs.saveSettings();
        }
        assertFalse(nextStart().getFamilyList().contains(family));
    }

    /** A new instance reading the saved files, as the singleton does at start-up. */
    private static SharedPreferences nextStart() throws Exception {
        Constructor<SharedPreferences> c = SharedPreferences.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
