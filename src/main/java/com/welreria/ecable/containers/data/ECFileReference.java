/*
 * Type 10003 data for a file attached to the model: a linked file on disk or one embedded in the
 * project archive. It keeps the reference's identifier (stored as an ECFileLink child XDO); the
 * reference itself is looked up from the data handler's FileReferenceHandler when first needed.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECFileLinkXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.filereference.AbstractFileReference;
import com.sparescripts.utils.filereference.ZipReference;

import java.io.File;

import javax.swing.Icon;

public class ECFileReference extends ECData {

    private String identifier = "";
    private AbstractFileReference reference = null;

    public ECFileReference() {
        super(ECDataTypes.FILE_REFERENCE);
    }

    public ECFileReference(boolean libraryData) {
        super(ECDataTypes.FILE_REFERENCE, libraryData);
    }

    /**
     * Null until the reference is set or resolved from the identifier.
     */
    public AbstractFileReference getReference() {
        if (reference == null) {
            ECDataHandler handler = getRootDataHandler();
            if (handler != null && handler.getFileReferenceHandler() != null) {
                reference = handler.getFileReferenceHandler().getRefWithIdentifier(identifier);
            }
        }
        return reference;
    }

    /**
     * An attachment not named yet takes the file name of the reference as its name and ID (as the
     * path field of the properties panel does), e.g. "spec.pdf" for /docs/spec.pdf.
     */
    public void setFileReference(AbstractFileReference reference) {
        this.reference = reference;
        if (reference != null) {
            identifier = reference.getIdentifier();
            if (name.isEmpty() && ID.isEmpty() && reference.getPath() != null) {
                name = new File(reference.getPath()).getName();
                ID = name;
            }
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * True for a file embedded in the project archive (a zip reference).
     */
    public boolean isInternalFile() {
        AbstractFileReference ref = reference;
        if (ref == null) {
            ECDataHandler handler = getRootDataHandler();
            if (handler != null && handler.getFileReferenceHandler() != null) {
                ref = handler.getFileReferenceHandler().getRefWithIdentifier(identifier);
            }
        }
        return ref instanceof ZipReference;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {
        updateData(data, useNewInstance);
    }

    @Override
    protected void updateData(ECData data, boolean keepParent) {
        super.updateData(data, keepParent);

        // getCopy goes through updateData, so the identifier and reference are copied here.
        if (data instanceof ECFileReference) {
            ECFileReference ref = (ECFileReference) data;
            identifier = ref.identifier;
            reference = ref.reference;
        }
    }

    @Override
    public ECData getCopy() {
        ECFileReference copy = new ECFileReference(isLibraryData());
        copy.updateData(this);

        return copy;
    }

    /**
     * Copies go through ECDataBuilder.performAdvanceCopy, which brings an embedded file along into
     * another project.
     */
    @Override
    public boolean advanceCopy() {
        return true;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_ATTACHMENT;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {
        super.fromXDO(xdo);

        ECFileLinkXdo link = (ECFileLinkXdo) xdo.matchChildToString("ECFileLink");
        if (link != null) {
            identifier = link.getIdentifier();
            reference = null;
        }
    }

    @Override
    public BaseXDO toXDO() {
        BaseXDO xdo = super.toXDO();
        ECFileLinkXdo link = new ECFileLinkXdo();

        link.setIdentifier(identifier);

        xdo.add(link);

        return xdo;
    }
}
