/*
 * Lets a file reference handler rebuild ECDataHandlerFileRef references (files kept next to a
 * library, named by the library's UID) from their identifier "9@<path>@<uid>" or their stored
 * ECHandlerFileRefXDO.
 */
package com.shared.general;

import com.welreria.ecable.utils.ECDataHandlerFileRef;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ECHandlerFileRefXDO;
import com.sparescripts.utils.filereference.AbstractFileReference;
import com.sparescripts.utils.filereference.FileReferenceBuilder;

public class ECDataHandlerFileRefBuilder implements FileReferenceBuilder {

    /**
     * The UID follows the last "@", so the path may hold "@" itself.
     */
    @Override
    public AbstractFileReference buildFromIdentifier(String identifier) {
        String prefix = ECDataHandlerFileRef.identifier + "@";
        if (identifier == null || !identifier.startsWith(prefix)) {
            return null;
        }
        String rest = identifier.substring(prefix.length());
        int cut = rest.lastIndexOf('@');
        if (cut < 0) {
            return null;
        }
        return new ECDataHandlerFileRef(rest.substring(cut + 1), rest.substring(0, cut));
    }

    @Override
    public AbstractFileReference buildFromXDO(BaseXDO xdo) {
        if (!(xdo instanceof ECHandlerFileRefXDO)) {
            return null;
        }
        ECDataHandlerFileRef ref = new ECDataHandlerFileRef("", "");
        ref.fromXDO(xdo);
        return ref;
    }
}
