/* Stand-in for com.shared.xdo.ProjectXdo, an outside shared library: the project file of an
   archive (project.ecp): name, UID and lock flag; its ListXDO child lists the archive's
   FileEntryXDOs and a PreferencesXdo child may hold the project's own preferences. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ProjectXdo extends BaseXDO {

    public ProjectXdo() {
        componentName = "Project";
        requiredAttributes = new Object[][] {
            { "name", "" },
            { "UID", "" },
            { "locked", Boolean.FALSE }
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

    public String getUID() {
        return (String) requiredAttributes[1][1];
    }

    public void setUID(String uid) {
        requiredAttributes[1][1] = uid;
    }

    public boolean isLocked() {
        return (Boolean) requiredAttributes[2][1];
    }

    public void setLocked(boolean locked) {
        requiredAttributes[2][1] = locked;
    }
}
