/* Stand-in for com.sparescripts.utils.filereference.ZipReference, an outside utility library: a
   reference to a file embedded in the project archive: the path it was taken from and its entry
   path inside the archive (identifier "2@<source path>@<internal path>"). */
package com.sparescripts.utils.filereference;

import java.io.File;

import com.onemileup.common.xdo.BaseXDO;

public class ZipReference extends AbstractFileReference {

    public static String identifier = "2";

    private final String internalPath;

    public ZipReference(String sourcePath, String internalPath) {
        path = sourcePath != null ? sourcePath : "";
        this.internalPath = internalPath != null ? internalPath : "";
        name = new File(this.internalPath).getName();
    }

    public String getInternalPath() {
        return internalPath;
    }

    @Override
    public String getIdentifier() {
        return identifier + "@" + path + "@" + internalPath;
    }

    /**
     * Two zip references are the same when they name the same archive entry.
     */
    @Override
    public boolean refEquals(AbstractFileReference other) {
        return other instanceof ZipReference && internalPath.equals(((ZipReference) other).getInternalPath());
    }

    @Override
    public BaseXDO toXDO() {
        ZipReferenceXDO xdo = new ZipReferenceXDO();
        xdo.setPath(path);
        xdo.setInternalPath(internalPath);
        return xdo;
    }

    /**
     * Builds zip references from "2@<source path>@<internal path>" or a ZipReferenceXDO.
     */
    public static class Builder implements FileReferenceBuilder {

        @Override
        public AbstractFileReference buildFromIdentifier(String id) {
            if (id == null || !id.startsWith(identifier + "@")) {
                return null;
            }
            String rest = id.substring(identifier.length() + 1);
            int at = rest.lastIndexOf('@');
            if (at < 0) {
                return null;
            }
            return new ZipReference(rest.substring(0, at), rest.substring(at + 1));
        }

        @Override
        public AbstractFileReference buildFromXDO(BaseXDO xdo) {
            if (!(xdo instanceof ZipReferenceXDO)) {
                return null;
            }
            ZipReferenceXDO z = (ZipReferenceXDO) xdo;
            return new ZipReference(z.getPath(), z.getInternalPath());
        }
    }

    /**
     * The stored form (tag "ZipReference").
     */
    public static class ZipReferenceXDO extends BaseXDO {

        public ZipReferenceXDO() {
            componentName = "ZipReference";
            requiredAttributes = new Object[][] {
                { "path", "" },
                { "internalPath", "" }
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

        public String getInternalPath() {
            return (String) requiredAttributes[1][1];
        }

        public void setInternalPath(String internalPath) {
            requiredAttributes[1][1] = internalPath;
        }
    }
}
