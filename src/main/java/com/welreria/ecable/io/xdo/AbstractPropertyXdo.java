/*
 * Base for keyed property records held in BaseXDO attribute tables. Three required rows hold key,
 * value and index, and subclasses supply the tag name and the value's initial object. The key is
 * stored in XMLUtils' XML-string form and converted back on read, while subclasses add typed
 * access to the value row.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

public abstract class AbstractPropertyXdo extends BaseXDO {

	public AbstractPropertyXdo() {
		// getName and getDefaultValue run from this constructor before any subclass field
		// initializers, so their overrides must not depend on subclass fields.
		componentName = getName();
		requiredAttributes = new Object[][] {
				{ "key", new String("") },
				{ "value", getDefaultValue() },
				{ "index",0}
		};
		optionalAttributes = new Object[][] {};

		this.setTagName(componentName);
	}

	@Override
	public String toString() {
		return componentName;
	}
	public String getKey() {
		return XMLUtils.convertXMLStringToString((String) requiredAttributes[0][1]);
	}
	public Object getValueObject() {
		return requiredAttributes[1][1];
	}

	public Integer getIndex() {
		return (Integer) requiredAttributes[2][1];
	}

	public void setKey(String key) {
		requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(key);
	}

	public void setIndex(Integer index) {
		requiredAttributes[2][1] = index;

	}
	
	protected abstract String getName();

	protected abstract Object getDefaultValue();
	
    
}
