/*
 * File extensions (without the dot) of project and library archives, current first, then the
 * legacy ones, and the diagram entries accepted inside a project archive.
 */
package com.welreria.ecable.constants;

import java.util.Collection;
import java.util.List;

public class ECExtention {

    public static final String[] DIAGRAM_EXT = {"ecd", "ecdh"};

    private static final String PROJECT_EXT = "wpproj";
    private static final String PROJECT_EXT_LEGACY = "ecproj";
    private static final String LIBRARY_EXT = "wplib";
    private static final String LIBRARY_EXT_LEGACY = "eclib";
    private static final String LIBRARY_EXT_XML = "ecl";

    private static ECExtention instance = null;

    private final List<String> projectExts = List.of(PROJECT_EXT, PROJECT_EXT_LEGACY);
    private final List<String> libExts = List.of(LIBRARY_EXT, LIBRARY_EXT_LEGACY, LIBRARY_EXT_XML);

    private ECExtention() {
    }

    public static ECExtention getInstance() {
        if (instance == null) {
            instance = new ECExtention();
        }
        return instance;
    }

    /**
     * The extension new projects are saved with; the same String instance as in getProjectExts.
     */
    public String getProjectExt() {
        return PROJECT_EXT;
    }

    public List<String> getProjectExts() {
        return projectExts;
    }

    /**
     * File chooser label of a project extension, e.g. "Project Files (.wpproj)".
     */
    public String getExtDescription(String ext) {
        if (PROJECT_EXT.equals(ext)) {
            return "Project Files (." + ext + ")";
        }
        return "Legacy Project Files (." + ext + ")";
    }

    /**
     * The extension new libraries are saved with; the same String instance as in getLibExts.
     */
    public String getLibraryExt() {
        return LIBRARY_EXT;
    }

    public Collection<String> getLibExts() {
        return libExts;
    }

    /**
     * File chooser label of a library extension, e.g. "Library Files (.wplib)".
     */
    public String getLibExtDescription(String ext) {
        if (LIBRARY_EXT.equals(ext)) {
            return "Library Files (." + ext + ")";
        }
        if (LIBRARY_EXT_XML.equals(ext)) {
            return "Legacy XML Library Files (." + ext + ")";
        }
        return "Legacy Library Files (." + ext + ")";
    }
}
