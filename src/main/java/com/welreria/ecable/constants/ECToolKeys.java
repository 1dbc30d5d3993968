/*
 * Keys of the tool panels the client can build on request.
 */
package com.welreria.ecable.constants;

public class ECToolKeys {

    public static final String[] TOOLS = {"project_explorer", "library_explorer", "search", "ec_data"};
}
