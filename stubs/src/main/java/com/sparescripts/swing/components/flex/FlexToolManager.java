/* Stand-in for the tool manager of the outside Swing application framework
   com.sparescripts.swing.components.flex that no registry serves: makes the client's tool panels
   by key through its factory and keeps the active ones. */
package com.sparescripts.swing.components.flex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sparescripts.factory.FactoryManager;
import com.sparescripts.utils.Bundle;

public class FlexToolManager {

    /** Location given when buildToolWithKey is called without one. */
    public static final int DEFAULT_LOCATION = 0;

    private final FlexClient client;
    private final FactoryManager factory = new FactoryManager();
    private final Map<String, FlexToolPanel> tools = new LinkedHashMap<>();
    private FlexToolPanelListener listener = null;

    public FlexToolManager(FlexClient client) {
        this.client = client;
    }

    public FactoryManager getFactory() {
        return factory;
    }

    public void setFlexToolPanelListener(FlexToolPanelListener listener) {
        this.listener = listener;
    }

    public FlexToolPanel buildToolWithKey(String key) {
        return buildToolWithKey(key, DEFAULT_LOCATION);
    }

    /**
     * Makes the tool for key, unless it is already active, and tells the listener, which places
     * it; tabbedPaneLocation is handed on to the listener. Returns the tool, or null when the
     * factory cannot make one.
     */
    public FlexToolPanel buildToolWithKey(String key, int tabbedPaneLocation) {
        FlexToolPanel tool = tools.get(key);
        if (tool != null)
            return tool;
        Object obj = factory.createObject(key);
        if (!(obj instanceof FlexToolPanel))
            return null;
        tool = (FlexToolPanel) obj;
        tools.put(key, tool);
        if (listener != null) {
            listener.onNewFlexTool(tool, Thread.currentThread());
            listener.onToolCreated(tool, key, tabbedPaneLocation);
        }
        return tool;
    }

    public FlexToolPanel getToolWithKey(String key) {
        return tools.get(key);
    }

    public boolean isToolActive(String key) {
        return tools.containsKey(key);
    }

    /**
     * Takes the tool for key out of the client and tells the listener.
     */
    public void deletePanel(String key) {
        FlexToolPanel tool = tools.remove(key);
        if (tool == null)
            return;
        client.removeTab(tool);
        tool.dispatchPanel();
        if (listener != null)
            listener.onToolPurged(tool, key);
    }

    /**
     * Hands data to the tool for key, if it is active.
     */
    public void updatePanelData(String key, Bundle data) {
        FlexToolPanel tool = tools.get(key);
        if (tool != null)
            tool.updateData(data);
    }
}
