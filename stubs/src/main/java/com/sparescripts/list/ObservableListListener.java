/* Stand-in for com.sparescripts.list.ObservableListListener, an outside list library that no
   registry serves: told of each change of an ObservableList. The last argument is the list's
   name. */
package com.sparescripts.list;

public interface ObservableListListener {

    void onDataChanged(ObservableListAction action, Object value, String listName);

    void onDataChangedMap(ObservableListAction action, Object key, Object value, String listName);
}
