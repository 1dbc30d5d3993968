/* Stand-in for com.sparescripts.factory.FactoryModule, an outside factory library that no registry
   serves: a properties file that maps keys to class names; createObject makes an instance of the
   class named for a key through its public no-argument constructor. */
package com.sparescripts.factory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactoryModule {

    private static final Logger log = LogManager.getLogger(FactoryModule.class);

    private final Properties properties = new Properties();

    public FactoryModule(String propertiesPath) {
        try (InputStream in = new FileInputStream(propertiesPath)) {
            properties.load(in);
        } catch (IOException e) {
            log.error("Cannot read factory properties " + propertiesPath, e);
        }
    }

    public boolean containsKey(String key) {
        return key != null && properties.containsKey(key);
    }

    /**
     * Returns a new object of the class named for key, or null when the key is unknown or the
     * class cannot be made.
     */
    public Object createObject(String key) {
        if (!containsKey(key))
            return null;
        String className = properties.getProperty(key).trim();
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            log.error("Cannot create " + className + " for key " + key, e);
            return null;
        }
    }
}
