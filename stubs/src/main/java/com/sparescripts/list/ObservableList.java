/* Stand-in for com.sparescripts.list.ObservableList, an outside list library that no registry
   serves: an ArrayList with a name that tells its listeners of every add, remove, clear and
   change (ObservableListAction), passing its name as the last argument. A new listener is first
   handed the whole content (NEW). */
package com.sparescripts.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<ObservableListListener> listeners = new CopyOnWriteArrayList<>();

    public ObservableList(String name) {
        super();
        this.name = name;
    }

    public ObservableList(int initialCapacity, String name) {
        super(initialCapacity);
        this.name = name;
    }

    /**
     * Registers listener and hands it the current content at once (NEW), so a view that starts
     * listening late shows what the list already holds.
     */
    public void addObservableListListener(ObservableListListener listener) {
        if (listener == null || listeners.contains(listener))
            return;
        listeners.add(listener);
        listener.onDataChanged(ObservableListAction.NEW, new ArrayList<E>(this), name);
    }

    public void removeObservableListListener(ObservableListListener listener) {
        listeners.remove(listener);
    }

    public void removeAllObservableListListener() {
        listeners.clear();
    }

    private void fire(ObservableListAction action, Object value) {
        for (ObservableListListener listener : listeners)
            listener.onDataChanged(action, value, name);
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        if (added)
            fire(ObservableListAction.ADD, e);
        return added;
    }

    @Override
    public void add(int index, E e) {
        super.add(index, e);
        fire(ObservableListAction.ADD, e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean added = super.addAll(c);
        if (added)
            fire(ObservableListAction.ADD_LIST, new ArrayList<E>(c));
        return added;
    }

    @Override
    public boolean remove(Object o) {
        boolean removed = super.remove(o);
        if (removed)
            fire(ObservableListAction.REMOVE, o);
        return removed;
    }

    @Override
    public E remove(int index) {
        E e = super.remove(index);
        fire(ObservableListAction.REMOVE, e);
        return e;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        ArrayList<Object> removedItems = new ArrayList<>();
        for (Object o : c)
            if (contains(o) && !removedItems.contains(o))
                removedItems.add(o);
        boolean removed = super.removeAll(c);
        if (removed)
            fire(ObservableListAction.REMOVE_LIST, removedItems);
        return removed;
    }

    @Override
    public void clear() {
        super.clear();
        fire(ObservableListAction.CLEAR, null);
    }

    /**
     * Adds the items without telling the listeners; notifyOrderChange or notifyDataChange follows.
     */
    public boolean addAllNoNotification(Collection<? extends E> c) {
        return super.addAll(c);
    }

    public void clearNoNotification() {
        super.clear();
    }

    /**
     * Tells the listeners that item has changed.
     */
    public void notifyDataChange(Object item) {
        fire(ObservableListAction.DATA_CHANGE, item);
    }

    /**
     * Tells the listeners that the content as a whole has changed.
     */
    public void notifyDataChange() {
        fire(ObservableListAction.DATA_CHANGE, null);
    }

    public void notifyOrderChange() {
        fire(ObservableListAction.ORDER_CHANGE, null);
    }
}
