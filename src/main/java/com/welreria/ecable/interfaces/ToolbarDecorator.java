/*
 * Implementations add their toolbar decoration keys to a list the caller supplies.
 */
package com.welreria.ecable.interfaces;

import java.util.List;

public interface ToolbarDecorator {
    void getToolbarDecorateKeys(List<String> keys);
}
