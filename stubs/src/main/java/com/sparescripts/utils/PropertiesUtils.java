/* Stand-in for com.sparescripts.utils.PropertiesUtils, an outside utility library that no registry serves:
   reads a .properties file. */
package com.sparescripts.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    /** The properties in the file, or null when it is missing or unreadable. */
    public static Properties load(String path) {
        if (path == null)
            return null;
        try (InputStream in = new FileInputStream(path)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
