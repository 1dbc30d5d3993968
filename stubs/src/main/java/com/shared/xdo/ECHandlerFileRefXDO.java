/* Stand-in for com.shared.xdo.ECHandlerFileRefXDO, an outside shared library: the stored form of
   a reference to a file relative to a library project (path and the library's UID). */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ECHandlerFileRefXDO extends BaseXDO {

    public ECHandlerFileRefXDO() {
        componentName = "ECHandlerFileRef";
        requiredAttributes = new Object[][] {
            { "path", "" },
            { "UID", "" }
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
    }

    public String getPath() {
        return (String) requiredAttributes[0][1];
    }

    public void setPath(String path) {
        requiredAttributes[0][1] = path;
    }

    public String getUID() {
        return (String) requiredAttributes[1][1];
    }

    public void setUID(String uid) {
        requiredAttributes[1][1] = uid;
    }
}
