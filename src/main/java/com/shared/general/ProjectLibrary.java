/*
 * A library project ("Library"): its main data handler is an ECLibrary.
 */
package com.shared.general;

import com.welreria.ecable.resources.ECResources;

import javax.swing.Icon;

public class ProjectLibrary extends Project {

    public ProjectLibrary(String path, String name) {
        super(path, name);
    }

    @Override
    public String getProjectType() {
        return "Library";
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_FOLDER_LIBRARY;
    }
}
