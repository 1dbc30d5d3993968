/*
 * A zip save entry for library packs that stamps owner and version metadata when created and
 * validates an archive only if its owner metadata matches that same owner string.
 */
package com.welreria.ecable.io;

import com.sparescripts.utils.save.ZipSaveEntry;

import java.io.File;
import java.util.Properties;

public class ECLibraryPack extends ZipSaveEntry {
    public ECLibraryPack(File f) {
        super(f);
        this.addMetadata("owner", "Wiring Planner Library");
        this.addMetadata("version", "2.1.11");
    }

    protected boolean validateMetadata(Properties props) {
        // A missing owner property becomes the empty string and so fails validation.
        return props.getOrDefault("owner", "").equals("Wiring Planner Library");
    }
}
