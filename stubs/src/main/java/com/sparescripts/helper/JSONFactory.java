/* Stand-in for com.sparescripts.helper.JSONFactory, an outside helper library that no registry serves:
   maps a JSON key (component name) to the JSONObjectComponent class that holds it. The mapping
   is read from a properties file (name=fully.qualified.ClassName) through a FactoryModule, by
   default etc/JFBFactory.properties, and re-read whenever another file is set. */
package com.sparescripts.helper;

import java.io.File;

import com.sparescripts.factory.FactoryModule;

public class JSONFactory {

    private String factoryPropertiesPath = "etc" + File.separator + "JFBFactory.properties";
    private FactoryModule mapping = null;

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
        if (mapping == null)
            mapping = new FactoryModule(factoryPropertiesPath);
        Object o = mapping.createObject(name);
        return o instanceof JSONObjectComponent ? (JSONObjectComponent) o : null;
    }
}
