/*
 * Base for filters that prune a list in place or test one value.
 */
package com.welreria.ecable.containers.filters;

import java.util.List;

public abstract class AbstractFilter {

	public AbstractFilter(){

	}

	public abstract void FilterData(List<?> data);

	public abstract boolean acceptsData(Object data);

}
