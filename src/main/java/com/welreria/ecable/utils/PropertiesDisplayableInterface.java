/*
 * Declares one callback that receives a caller-owned list of string keys.
 */
package com.welreria.ecable.utils;

import java.util.List;

public interface PropertiesDisplayableInterface {
    public void getPropertiesDisplayableKeys(List<String> keys);
}
