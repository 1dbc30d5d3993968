/*
 * One keyed value offered to data through the DataLink interface, e.g. the diagram count under
 * "sheet_num_max"; listeners hear each new value.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.interfaces.DataLink;
import com.welreria.ecable.listeners.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DataProperty<T> implements DataLink {

    private String key;
    private T value = null;
    private List<PropertyChangeListener> listeners = new ArrayList<>();

    public DataProperty(String key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
        for (PropertyChangeListener listener : new ArrayList<>(listeners)) {
            listener.propertyChanged(key, value);
        }
    }

    /**
     * Gives the value only for this property's own key, null for any other.
     */
    @Override
    public Object getLinkedData(String key) {
        return this.key.equals(key) ? value : null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }
}
