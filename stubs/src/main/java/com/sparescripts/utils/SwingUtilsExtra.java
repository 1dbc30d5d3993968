/* Stand-in for com.sparescripts.utils.SwingUtilsExtra, an outside utility library that no registry serves:
   Swing lookups (root frame, components shown in a region). */
package com.sparescripts.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SwingUtilsExtra {

    /** The JFrame holding the component, or null when it is not inside one. */
    public static JFrame getRootJFrame(Component component) {
        if (component == null)
            return null;
        if (component instanceof JFrame)
            return (JFrame) component;
        Window window = SwingUtilities.getWindowAncestor(component);
        while (window != null && !(window instanceof JFrame))
            window = window.getOwner();
        return (JFrame) window;
    }

    /**
     * The visible children of the container whose bounds meet the region (in the container's
     * coordinates), ordered top to bottom, then left to right.
     */
    public static List<Component> getVisibleComponentInOrder(Container container, Rectangle region) {
        List<Component> list = new ArrayList<>();
        if (container == null || region == null)
            return list;
        for (Component c : container.getComponents()) {
            if (c.isVisible() && c.getBounds().intersects(region))
                list.add(c);
        }
        list.sort(Comparator.comparingInt(Component::getY).thenComparingInt(Component::getX));
        return list;
    }
}
