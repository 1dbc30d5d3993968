/* Stand-in for com.sparescripts.image.AbstractImageExporter, an outside library that no registry serves:
   base of the exporters that write a list of images to one file; it shows as its description. */
package com.sparescripts.image;

import java.io.File;
import java.util.List;

public abstract class AbstractImageExporter {

    /** File extension without the dot. */
    public abstract String getExt();

    public abstract String getExtDesc();

    /**
     * Writes the images to the file; false when it failed.
     */
    public abstract boolean export(List<Imageable> images, File file);

    @Override
    public String toString() {
        return getExtDesc();
    }
}
