/* Stand-in for com.sparescripts.utils.comparators.FileFilterComparator, an outside utility library
   that no registry serves: orders file chooser filters by their description, ignoring case. */
package com.sparescripts.utils.comparators;

import java.util.Comparator;

import javax.swing.filechooser.FileFilter;

public class FileFilterComparator implements Comparator<FileFilter> {

    private final boolean ascending;

    public FileFilterComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(FileFilter f1, FileFilter f2) {
        String s1 = f1 == null || f1.getDescription() == null ? "" : f1.getDescription();
        String s2 = f2 == null || f2.getDescription() == null ? "" : f2.getDescription();
        int result = String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
        return ascending ? result : -result;
    }
}
