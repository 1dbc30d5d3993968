/*
 * A library choice in a combo box: the name it shows and the library it stands for (null for
 * "ALL").
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.datahandlers.ECLibrary;

public class ComboItemLibrary {

    private String name;
    private ECLibrary library;

    public ComboItemLibrary(String name, ECLibrary library) {
        this.name = name;
        this.library = library;
    }

    public ECLibrary getLibrary() {
        return library;
    }

    @Override
    public String toString() {
        return name;
    }
}
