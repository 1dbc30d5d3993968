/* Stand-in for com.sparescripts.utils.filereference.FileReference, an outside utility library: a
   reference to a file on disk by its absolute path (identifier "1@<path>"). */
package com.sparescripts.utils.filereference;

import java.io.File;

import com.onemileup.common.xdo.BaseXDO;

public class FileReference extends AbstractFileReference {

    public static String identifier = "1";

    public FileReference(String absolutePath) {
        path = absolutePath != null ? absolutePath : "";
        name = new File(path).getName();
    }

    @Override
    public String getIdentifier() {
        return identifier + "@" + path;
    }

    @Override
    public boolean refEquals(AbstractFileReference other) {
        return other instanceof FileReference && path.equals(other.getPath());
    }

    @Override
    public BaseXDO toXDO() {
        FileReferenceXDO xdo = new FileReferenceXDO();
        xdo.setPath(path);
        return xdo;
    }

    /**
     * Builds file references from "1@<path>" or a FileReferenceXDO.
     */
    public static class Builder implements FileReferenceBuilder {

        @Override
        public AbstractFileReference buildFromIdentifier(String id) {
            if (id == null || !id.startsWith(identifier + "@")) {
                return null;
            }
            return new FileReference(id.substring(identifier.length() + 1));
        }

        @Override
        public AbstractFileReference buildFromXDO(BaseXDO xdo) {
            if (!(xdo instanceof FileReferenceXDO)) {
                return null;
            }
            return new FileReference(((FileReferenceXDO) xdo).getPath());
        }
    }

    /**
     * The stored form (tag "FileReference").
     */
    public static class FileReferenceXDO extends BaseXDO {

        public FileReferenceXDO() {
            componentName = "FileReference";
            requiredAttributes = new Object[][] {
                { "path", "" }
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
    }
}
