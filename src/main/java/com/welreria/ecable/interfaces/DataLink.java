/*
 * Defines a source of data looked up by string key that also lets callers add and remove property
 * change listeners.
 */
package com.welreria.ecable.interfaces;

import com.welreria.ecable.listeners.PropertyChangeListener;

public interface DataLink {
    Object getLinkedData(String key);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
