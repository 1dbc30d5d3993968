/* Stand-in for com.onemileup.common.Factory, an outside XML data library: reads the tag -> class
   mapping of the XML data objects (etc/xdo_factory.properties, "tag=fully.qualified.Class") that
   BaseXDO.initFromXML uses to build typed objects. */
package com.onemileup.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.onemileup.common.xdo.BaseXDO;

public class Factory {

    public static final String FACTORY_FILE = "xdo_factory.properties";

    private static final Map<String, Class<? extends BaseXDO>> xdoClasses = new HashMap<>();

    /**
     * Loads the mapping from the given etc folder; tags of classes that cannot be loaded are
     * reported and left out.
     */
    public Factory(String etcPath) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(etcPath, FACTORY_FILE))) {
            props.load(in);
        }
        synchronized (xdoClasses) {
            for (String tag : props.stringPropertyNames()) {
                String className = props.getProperty(tag).trim();
                try {
                    xdoClasses.put(tag, Class.forName(className, false, Factory.class.getClassLoader()).asSubclass(BaseXDO.class));
                } catch (ClassNotFoundException | ClassCastException e) {
                    System.err.println("XDO factory: no data object class " + className + " for the tag " + tag);
                }
            }
        }
    }

    /**
     * The class mapped to the tag, or null when the tag has none.
     */
    public static Class<? extends BaseXDO> getXDOClass(String tag) {
        synchronized (xdoClasses) {
            return xdoClasses.get(tag);
        }
    }
}
