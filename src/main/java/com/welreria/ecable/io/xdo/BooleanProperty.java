/*
 * Boolean-valued property record tagged "BooleanProperty" whose value row starts as false and is
 * read back with a Boolean cast.
 */
package com.welreria.ecable.io.xdo;

public class BooleanProperty extends AbstractPropertyXdo {

	public Boolean getValue() {
		return (Boolean) requiredAttributes[1][1];
	}

	public void setValue(Boolean value) {
		requiredAttributes[1][1] = value;
	}

	@Override
	public String getName() {
		return "BooleanProperty";
	}

	@Override
	public Object getDefaultValue() {
		return false;
	}

}
