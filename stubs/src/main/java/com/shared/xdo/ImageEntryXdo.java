/* Stand-in for com.shared.xdo.ImageEntryXdo, an outside shared library: an image kept inside an
   XML file, its path and its bytes as Base64 text. */
package com.shared.xdo;

import com.onemileup.common.xdo.BaseXDO;

public class ImageEntryXdo extends BaseXDO {

    public ImageEntryXdo() {
        componentName = "ImageEntry";
        requiredAttributes = new Object[][] {
            { "path", "" },
            { "data", "" }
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

    public String getData() {
        return (String) requiredAttributes[1][1];
    }

    public void setData(String data) {
        requiredAttributes[1][1] = data;
    }
}
