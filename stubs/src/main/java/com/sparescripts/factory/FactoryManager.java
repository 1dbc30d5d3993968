/* Stand-in for the object factory of the outside factory library com.sparescripts.factory that no
   registry serves: asks its FactoryModules in turn for an object by key. */
package com.sparescripts.factory;

import java.util.ArrayList;
import java.util.List;

public class FactoryManager {

    private final List<FactoryModule> modules = new ArrayList<>();

    public void addFactoryModule(FactoryModule module) {
        if (module != null)
            modules.add(module);
    }

    public Object createObject(String key) {
        for (FactoryModule module : modules) {
            if (module.containsKey(key))
                return module.createObject(key);
        }
        return null;
    }
}
