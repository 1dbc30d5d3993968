/*
 * Base toolbar that replaces its key list with the entries of the given list, leaving it empty for
 * null, lets the subclass rebuild from it, then revalidates and repaints.
 */
package com.welreria.ecable.components;

import com.sparescripts.swing.components.flex.FlexToolBar;

import java.util.ArrayList;
import java.util.List;

public abstract class ECToolBar extends FlexToolBar {
    protected List<String> keys = new ArrayList<>();

    public void updateToolBar(List<String> k) {
        keys.clear();
        if (k != null) keys.addAll(k);
        performToolBarUpdate(keys);

        revalidate();
        repaint();
    }

    protected abstract void performToolBarUpdate(List<String> keys);
}
