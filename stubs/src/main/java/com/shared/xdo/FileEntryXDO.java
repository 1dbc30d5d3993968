/* Stand-in for com.shared.xdo.FileEntryXDO, an outside shared library: one file of a project
   archive (name, path inside the archive, type/extension, whether it shows in the project tree,
   whether it is virtual, i.e. has no bytes of its own). The modified flag is runtime state and is
   not written. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class FileEntryXDO extends BaseXDO {

    private boolean modified = false;

    public FileEntryXDO() {
        componentName = "FileEntry";
        requiredAttributes = new Object[][] {
            { "name", "" },
            { "path", "" },
            { "type", "" },
            { "showInTree", Boolean.TRUE },
            { "virtual", Boolean.FALSE }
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

    public String getType() {
        return (String) requiredAttributes[2][1];
    }

    public void setType(String type) {
        requiredAttributes[2][1] = type;
    }

    public boolean isShowInTree() {
        return (Boolean) requiredAttributes[3][1];
    }

    public void setShowInTree(boolean show) {
        requiredAttributes[3][1] = show;
    }

    public boolean isVirtual() {
        return (Boolean) requiredAttributes[4][1];
    }

    public void setVirtual(boolean virtual) {
        requiredAttributes[4][1] = virtual;
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
