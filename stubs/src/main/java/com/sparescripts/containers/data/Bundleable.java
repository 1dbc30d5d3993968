/* Stand-in for com.sparescripts.containers.data.Bundleable, an outside drawing library that no
   registry serves: an object whose values can be set one at a time under a key. */
package com.sparescripts.containers.data;

public interface Bundleable {

    /** Sets the value stored under key; true when the key was known and the value taken. */
    boolean setDataWithKey(Object data, String key);
}
