/*
 * Checks how ECConductorManagerOld moves the first ends of a group of conductors together. Each
 * conductor is an ECCompCableLogical whose point list is replaced with the given coordinates.
 * After setFirstPointPosition on one member of the group, both first points share the new y, and
 * both last points keep their coordinates.
 */
package com.welreria.ecable.components.managers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.sparescripts.containers.FPoint;
import com.welreria.ecable.containers.components.ECCompCableLogical;
import com.welreria.ecable.containers.components.ECCompRectilinear;

/** Drawing the ends of a group of conductors together. */
public class ECConductorManagerOldTest {

    private static ECCompRectilinear conductor(float... xy) {
        ECCompRectilinear c = new ECCompCableLogical();
        List<FPoint> points = c.getPointsList();
        // The default points are removed, so the path holds only the given ones.
        points.clear();
        // The floats come in x, y pairs; an odd count would read past the array's end.
        for (int i = 0; i < xy.length; i += 2)
            points.add(new FPoint(xy[i], xy[i + 1]));
        return c;
    }

    /**
     * Two conductors whose last three points run straight; dragging their first ends down leaves
     * their last ends where they were.
     */
    @Test
    public void drawingTheFirstEndsLeavesTheLastEndsInPlace() {
        ECCompRectilinear a = conductor(0, 0, 0, 50, 100, 50, 200, 50);
        ECCompRectilinear b = conductor(20, 0, 20, 60, 100, 60, 200, 60);
        ECConductorManagerOld manager = new ECConductorManagerOld();
        manager.addConductor(a);
        manager.addConductor(b);

        // Moves a's first end to (0, 10). b's first end follows to y 10 although it started at x
        // 20; only the y of the first points is checked.
        manager.setFirstPointPosition(0, 10, a);

        assertEquals(10f, a.getFirstPoint().y, 0.001f);
        assertEquals(10f, b.getFirstPoint().y, 0.001f);
        assertEquals(200f, a.getLastPoint().x, 0.001f);
        assertEquals(50f, a.getLastPoint().y, 0.001f);
        assertEquals(200f, b.getLastPoint().x, 0.001f);
        assertEquals(60f, b.getLastPoint().y, 0.001f);
    }
}
