/* Stand-in for com.sparescripts.swing.components.flex.FlexModuleManager, an outside Swing
   application framework that no registry serves: the client's open modules, each under the key of
   the object it shows. */
package com.sparescripts.swing.components.flex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sparescripts.utils.Bundle;

public class FlexModuleManager {

    private final Map<Object, FlexModule> modules = new LinkedHashMap<>();
    private FlexModuleListener listener = null;

    public void setFlexModuleListener(FlexModuleListener listener) {
        this.listener = listener;
    }

    public void addModule(FlexModule module, Object key) {
        if (module == null)
            return;
        boolean isNew = !modules.containsValue(module);
        modules.put(key, module);
        if (listener != null) {
            if (isNew)
                listener.onNewFlexModule(module, Thread.currentThread());
            listener.onModuleAdded(module, Thread.currentThread());
        }
    }

    /**
     * Removes module, lets it go of its listeners and tells the listener.
     */
    public void purgeModule(FlexModule module) {
        Object key = getKeyFromModule(module);
        if (key == null && !modules.containsKey(null))
            return;
        modules.remove(key);
        module.dispatchPanel();
        if (listener != null)
            listener.onModulePurged(module, Thread.currentThread());
    }

    public boolean containsModuleWithKey(Object key) {
        return modules.containsKey(key);
    }

    public FlexModule getModuleWithKey(Object key) {
        return modules.get(key);
    }

    public Object getKeyFromModule(FlexModule module) {
        for (Map.Entry<Object, FlexModule> entry : modules.entrySet()) {
            if (entry.getValue() == module)
                return entry.getKey();
        }
        return null;
    }

    public boolean containsModule(FlexModule module) {
        return modules.containsValue(module);
    }

    /**
     * A copy, so callers may close modules while they walk it.
     */
    public List<FlexModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * Hands the command to every module.
     */
    public void parseCmd(int cmd, Bundle data) {
        for (FlexModule module : getModules())
            module.parseCmd(cmd, data);
    }
}
