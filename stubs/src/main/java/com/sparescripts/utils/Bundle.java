/* Stand-in for com.sparescripts.utils.Bundle, an outside utility library that no registry serves:
   the key/value payload every command carries, a hash map with typed getters and putters. */
package com.sparescripts.utils;

import java.util.HashMap;

public class Bundle extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public Integer getInt(String key) {
        Object value = get(key);
        if (value instanceof Number)
            return ((Number) value).intValue();
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number)
            return ((Number) value).longValue();
        return value == null ? 0L : Long.parseLong(value.toString().trim());
    }

    public float getFloat(String key) {
        Object value = get(key);
        if (value instanceof Number)
            return ((Number) value).floatValue();
        return value == null ? 0f : Float.parseFloat(value.toString().trim());
    }

    public <T> T getObject(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }
}
