/* Stand-in for com.sparescripts.utils.StringToKey, an outside utility library that no registry serves:
   turns key text into the one shared String instance of that text (the JVM string pool), so keys
   read from files are the same objects as the literals the program compares them with (==). */
package com.sparescripts.utils;

public class StringToKey {

    /** Puts the key into the pool ahead of use. */
    public static void addKey(String key) {
        if (key != null)
            key.intern();
    }

    /** The pooled instance equal to the text; null stays null. */
    public static String getKey(String text) {
        return text == null ? null : text.intern();
    }
}
