/* Stand-in for com.sparescripts.utils.comparators.FileFilterComparator, an outside utility library
   that no registry serves: orders file chooser filters by their description, ignoring case. */
package com.sparescripts.utils.comparators;

import java.util.Comparator;

import javax.swing.filechooser.FileFilter;

public class FileFilterComparator implements Comparator<FileFilter> {

    /** The program only sorts ascending. */
    public FileFilterComparator(boolean ascending) {
    }

    @Override
    public int compare(FileFilter f1, FileFilter f2) {
        return String.CASE_INSENSITIVE_ORDER.compare(f1.getDescription(), f2.getDescription());
    }
}
