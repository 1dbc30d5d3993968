/*
 * Declares a builder turning column names and items into a string grid.
 */
package com.welreria.ecable.components.tables.builder;

import java.util.List;

public abstract class AbstractTableBuilder<T> {

	abstract public String[][] buildArray(List<String> columnNames, List<T> dataList);
}
