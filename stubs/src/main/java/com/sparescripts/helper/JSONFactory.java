/* Stand-in for com.sparescripts.helper.JSONFactory, an outside helper library that no registry serves:
   maps a JSON key (component name) to the JSONObjectComponent class that holds it. The mapping
   is read from a properties file (name=fully.qualified.ClassName), by default
   etc/JFBFactory.properties, and re-read whenever another file is set. */
package com.sparescripts.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JSONFactory {

    private String factoryPropertiesPath = "etc" + File.separator + "JFBFactory.properties";
    private Properties mapping = null;

    private static class JSONFactoryInstance {
        private static final JSONFactory INSTANCE = new JSONFactory();
    }

    private JSONFactory() {
    }

    public static JSONFactory getInstance() {
        return JSONFactoryInstance.INSTANCE;
    }

    public synchronized void setFactoryPropertiesPath(String path) {
        this.factoryPropertiesPath = path;
        this.mapping = null;
    }

    /**
     * A new, default-filled component of the class mapped to the name, or null when the name is not
     * mapped or the class cannot be built.
     */
    public synchronized JSONObjectComponent createComponent(String name) {
        if (name == null)
            return null;
        String className = getMapping().getProperty(name);
        if (className == null || className.isBlank())
            return null;
        try {
            Object o = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            return o instanceof JSONObjectComponent ? (JSONObjectComponent) o : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }

    private Properties getMapping() {
        if (mapping == null) {
            mapping = new Properties();
            if (factoryPropertiesPath != null) {
                try (InputStream in = new FileInputStream(factoryPropertiesPath)) {
                    mapping.load(in);
                } catch (IOException e) {
                    System.err.println("JSON factory mapping not readable: " + factoryPropertiesPath);
                }
            }
        }
        return mapping;
    }
}
