/*
 * The kinds of project and the keys they are listed under: "Project" (model) and "Library".
 */
package com.shared.general;

public class ProjectType {

    public static final String[] PROJECT_TYPES = {"Project", "Library"};

    /**
     * The key of a stored type name (the same String instance as in PROJECT_TYPES), or null for a
     * name that is no project type.
     */
    public static String getProjectTypeKey(String type) {
        for (String key : PROJECT_TYPES) {
            if (key.equals(type)) {
                return key;
            }
        }
        return null;
    }
}
