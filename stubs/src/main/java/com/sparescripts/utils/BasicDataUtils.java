/* Stand-in for com.sparescripts.utils.BasicDataUtils, an outside utility library that no registry serves:
   helpers over drawn data objects, here the smallest rectangle around a set of them. */
package com.sparescripts.utils;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;

import com.sparescripts.containers.data.AbstractUIData;

public class BasicDataUtils {

    public static Rectangle getMinimumRectangle(AbstractUIData[] objects) {
        return objects == null ? null : getMinimumRectangle(Arrays.asList(objects));
    }

    /**
     * The smallest rectangle holding the position and size of every object; null for no objects.
     */
    public static Rectangle getMinimumRectangle(Collection<? extends AbstractUIData> objects) {
        if (objects == null)
            return null;
        Rectangle2D union = null;
        for (AbstractUIData ui : objects) {
            if (ui == null)
                continue;
            Rectangle2D r = new Rectangle2D.Float(ui.getPosition().x, ui.getPosition().y,
                    ui.getSize().width, ui.getSize().height);
            if (union == null)
                union = r;
            else
                union.add(r);
        }
        return union == null ? null : union.getBounds();
    }
}
