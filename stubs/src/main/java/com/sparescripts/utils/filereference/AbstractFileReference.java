/* Stand-in for com.sparescripts.utils.filereference.AbstractFileReference, an outside utility
   library: a reference to a file a document links to, known by an identifier text
   ("<kind>@..."), stored as an XML data object. */
package com.sparescripts.utils.filereference;

import com.onemileup.common.xdo.BaseXDO;

public abstract class AbstractFileReference {

    protected String path = "";
    protected String name = "";

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getAbsolutePath() {
        return path;
    }

    public abstract String getIdentifier();

    /**
     * Whether both references point at the same file.
     */
    public abstract boolean refEquals(AbstractFileReference other);

    public abstract BaseXDO toXDO();

    @Override
    public String toString() {
        return getName();
    }
}
