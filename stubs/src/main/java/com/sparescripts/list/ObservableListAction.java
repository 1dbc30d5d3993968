/* Stand-in for com.sparescripts.list.ObservableListAction, an outside list library that no registry
   serves: the kinds of change an ObservableList reports to its listeners. */
package com.sparescripts.list;

public enum ObservableListAction {
    ADD, ADD_LIST, REMOVE, REMOVE_LIST, CLEAR, NEW, DATA_CHANGE, ORDER_CHANGE
}
