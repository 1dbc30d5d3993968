/*
 * An entry of a project archive: its FileEntryXDO (name, path, type, modified and virtual flags)
 * plus the bytes it writes to the archive.
 */
package com.shared.general;

import com.onemileup.common.XdoIO;
import com.shared.xdo.FileEntryXDO;

import java.nio.charset.StandardCharsets;

public abstract class FileEntry {

    protected FileEntryXDO fe = new FileEntryXDO();

    public FileEntryXDO getFileEntry() {
        return fe;
    }

    /**
     * The bytes stored in the archive under the entry's path: by default the entry's XML data
     * object as UTF-8 text, or none for an entry that is not stored as one.
     */
    public byte[] toByteArray() {
        if (this instanceof XdoIO) {
            return ((XdoIO) this).toXDO().toXML().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * Whether the entry can hold the given one (a folder created under it); none by default.
     */
    public boolean acceptFile(FileEntry entry) {
        return false;
    }

    public boolean isDisabled() {
        return false;
    }

    public String getPath() {
        return fe.getPath();
    }

    public void setName(String name) {
        fe.setName(name);
    }

    public String getType() {
        return fe.getType();
    }

    /**
     * A virtual entry (a folder) has no bytes of its own in the archive.
     */
    public boolean isVirtual() {
        return fe.isVirtual();
    }

    public void setModified(boolean modified) {
        fe.setModified(modified);
    }
}
