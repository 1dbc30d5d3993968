/* Part of the stand-in for com.sparescripts.utils.filereference, an outside utility library:
   builds one kind of file reference from its identifier text or its stored XML data object; a
   FileReferenceHandler asks each of its builders in turn. */
package com.sparescripts.utils.filereference;

import com.onemileup.common.xdo.BaseXDO;

public interface FileReferenceBuilder {

    /**
     * The reference the identifier names, or null when it is not of this builder's kind.
     */
    AbstractFileReference buildFromIdentifier(String identifier);

    /**
     * The reference stored in xdo, or null when it is not of this builder's kind.
     */
    AbstractFileReference buildFromXDO(BaseXDO xdo);
}
