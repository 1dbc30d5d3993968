/* Stand-in for com.sparescripts.utils.filereference.FileReferenceHandler, an outside utility
   library: the file references of a document, found by identifier or by target, built from
   identifiers or stored XDOs by its builders (files and zip entries, plus the extra builders a
   program adds), and stored as one "FileReferenceHandler" element. */
package com.sparescripts.utils.filereference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.onemileup.common.xdo.BaseXDO;

public class FileReferenceHandler {

    /**
     * Each reference with the identifier it was added under.
     */
    protected Map<AbstractFileReference, String> refMap = new LinkedHashMap<>();
    private final List<FileReferenceBuilder> builders = new ArrayList<>();

    public FileReferenceHandler() {
        builders.add(new FileReference.Builder());
        builders.add(new ZipReference.Builder());
    }

    public void addExtraBuilder(FileReferenceBuilder builder) {
        if (builder != null) {
            builders.add(builder);
        }
    }

    public void addReference(AbstractFileReference ref) {
        if (ref != null) {
            refMap.put(ref, ref.getIdentifier());
        }
    }

    public void removeReference(AbstractFileReference ref) {
        refMap.remove(ref);
    }

    /**
     * The stored reference pointing at the same file as ref, or null.
     */
    public AbstractFileReference referenceExist(AbstractFileReference ref) {
        if (ref == null) {
            return null;
        }
        for (AbstractFileReference stored : refMap.keySet()) {
            if (stored.refEquals(ref)) {
                return stored;
            }
        }
        return null;
    }

    public AbstractFileReference getRefWithIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }
        for (Map.Entry<AbstractFileReference, String> entry : refMap.entrySet()) {
            if (identifier.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Builds the reference the identifier names and adds it; null when no builder knows it.
     */
    public AbstractFileReference addRefWithIdentifier(String identifier) {
        for (FileReferenceBuilder builder : builders) {
            AbstractFileReference ref = builder.buildFromIdentifier(identifier);
            if (ref != null) {
                addReference(ref);
                return ref;
            }
        }
        return null;
    }

    public BaseXDO toXDO() {
        HandlerXDO xdo = new HandlerXDO();
        for (AbstractFileReference ref : refMap.keySet()) {
            xdo.add(ref.toXDO());
        }
        return xdo;
    }

    /**
     * Replaces the references with those stored in xdo; children no builder knows are skipped.
     */
    public void fromXDO(BaseXDO xdo) {
        if (!(xdo instanceof HandlerXDO)) {
            return;
        }
        refMap.clear();
        Iterator<?> it = xdo.getChildren();
        while (it.hasNext()) {
            BaseXDO child = (BaseXDO) it.next();
            for (FileReferenceBuilder builder : builders) {
                AbstractFileReference ref = builder.buildFromXDO(child);
                if (ref != null) {
                    refMap.put(ref, ref.getIdentifier());
                    break;
                }
            }
        }
    }

    /**
     * The stored form (tag "FileReferenceHandler"); its children are the references' XDOs.
     */
    public static class HandlerXDO extends BaseXDO {

        public HandlerXDO() {
            componentName = "FileReferenceHandler";
            requiredAttributes = new Object[][] {};
            optionalAttributes = new Object[][] {};
            setTagName(componentName);
        }
    }
}
