/* Stand-in for com.shared.xdo.ProjectEntry, an outside shared library: the reference to a project
   or library file kept in settings.xml (name, path, UID, type, open flag, time it was last
   opened). */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ProjectEntry extends BaseXDO {

    public ProjectEntry() {
        componentName = "ProjectEntry";
        requiredAttributes = new Object[][] {
            { "name", "" },
            { "path", "" },
            { "UID", "" },
            { "type", "" },
            { "openProject", Boolean.FALSE },
            { "timestamp", 0L }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public String getName() {
        return (String) requiredAttributes[0][1];
    }

    public void setName(String name) {
        requiredAttributes[0][1] = name;
    }

    public String getPath() {
        return (String) requiredAttributes[1][1];
    }

    public void setPath(String path) {
        requiredAttributes[1][1] = path;
    }

    public String getUID() {
        return (String) requiredAttributes[2][1];
    }

    public void setUID(String uid) {
        requiredAttributes[2][1] = uid;
    }

    public String getType() {
        return (String) requiredAttributes[3][1];
    }

    public void setType(String type) {
        requiredAttributes[3][1] = type;
    }

    public Boolean isOpen() {
        return (Boolean) requiredAttributes[4][1];
    }

    public void setOpenProject(Boolean open) {
        requiredAttributes[4][1] = open;
    }

    public Long getTimestamp() {
        return (Long) requiredAttributes[5][1];
    }

    public void setTimestamp(long timestamp) {
        requiredAttributes[5][1] = timestamp;
    }

    /**
     * Copies every value of the other entry into this one, so the object held in the lists
     * stays the same.
     */
    public void update(ProjectEntry other) {
        if (other == null) {
            return;
        }
        for (int i = 0; i < requiredAttributes.length; i++) {
            requiredAttributes[i][1] = other.requiredAttributes[i][1];
        }
    }
}
