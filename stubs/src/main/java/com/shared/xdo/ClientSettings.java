/* Stand-in for com.shared.xdo.ClientSettings, an outside shared library: the root element of
   settings.xml, holding the last folders used by the file dialogs; the project lists, stored
   libraries, recent list and diagram defaults are its children. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ClientSettings extends BaseXDO {

    public ClientSettings() {
        componentName = "ClientSettings";
        requiredAttributes = new Object[][] {
            { "pathOpenProject", "" },
            { "pathLibrary", "" },
            { "pathAttachment", "" },
            { "pathExportResource", "" },
            { "PPPath", "" },
            { "pathImporterCSV", "" },
            { "resourceImportPathEditor", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public String getPathOpenProject() {
        return (String) requiredAttributes[0][1];
    }

    public void setPathOpenProject(String path) {
        requiredAttributes[0][1] = path;
    }

    public String getPathLibrary() {
        return (String) requiredAttributes[1][1];
    }

    public void setPathLibrary(String path) {
        requiredAttributes[1][1] = path;
    }

    public String getPathAttachment() {
        return (String) requiredAttributes[2][1];
    }

    public void setPathAttachment(String path) {
        requiredAttributes[2][1] = path;
    }

    public String getPathExportResource() {
        return (String) requiredAttributes[3][1];
    }

    public void setPathExportResource(String path) {
        requiredAttributes[3][1] = path;
    }

    public String getPPPath() {
        return (String) requiredAttributes[4][1];
    }

    public void setPPPath(String path) {
        requiredAttributes[4][1] = path;
    }

    public String getPathImporterCSV() {
        return (String) requiredAttributes[5][1];
    }

    public void setPathImporterCSV(String path) {
        requiredAttributes[5][1] = path;
    }

    public String getResourceImportPathEditor() {
        return (String) requiredAttributes[6][1];
    }

    public void setResourceImportPathEditor(String path) {
        requiredAttributes[6][1] = path;
    }
}
