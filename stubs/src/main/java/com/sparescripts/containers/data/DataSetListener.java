/* Stand-in for com.sparescripts.containers.data.DataSetListener, an outside drawing library that no
   registry serves: told when an editor sets a new value under a key. */
package com.sparescripts.containers.data;

public interface DataSetListener {

    /** key names the value, cur is the new value, prev is the source of the change. */
    void OnNewDataSet(String key, Object cur, Object prev);
}
