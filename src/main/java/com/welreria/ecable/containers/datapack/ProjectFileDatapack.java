/*
 * Bundles a file entry with its external path and raw bytes in public fields, which the
 * constructor fills and callers read directly.
 */
package com.welreria.ecable.containers.datapack;

import com.shared.xdo.FileEntryXDO;

/**
 * Datapack used to retrieve data for FileEntries from
 * a file system.
 */
public class ProjectFileDatapack {
    public FileEntryXDO fileEntry = null;
    public String externalPath = null;
    public byte[] darray = null;

    public ProjectFileDatapack(FileEntryXDO fileIn, String path, byte[] datain){
        fileEntry = fileIn;
        externalPath = path;
        darray = datain;
    }
}
