/* Stand-in for com.sparescripts.helper.JSONObjectComponent, an outside helper library that no registry
   serves: a JSON object (json-simple) that has a component name. Subclasses seed their keys with
   typed defaults; JSONParserF builds the subclass that JSONFactory names for a key and fills it. */
package com.sparescripts.helper;

import org.json.simple.JSONObject;

public class JSONObjectComponent extends JSONObject {

    private static final long serialVersionUID = 1L;

    private String componentName = null;

    /** The key this object is stored under in its parent. */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    /** Stores the child under its component name. */
    @SuppressWarnings("unchecked")
    public void add(JSONObjectComponent child) {
        if (child != null)
            put(child.getComponentName(), child);
    }
}
