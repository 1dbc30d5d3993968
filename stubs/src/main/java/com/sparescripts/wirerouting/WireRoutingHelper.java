/* Stand-in for com.sparescripts.wirerouting.WireRoutingHelper, an outside library that no registry serves:
   point helpers for wires. */
package com.sparescripts.wirerouting;

import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class WireRoutingHelper {

    /**
     * The points that lie on the straight line through their two neighbours (tolerance 0.01), so that
     * removing them does not change the drawn wire. Null when there is none.
     */
    public List<FPoint> getAllPointsInTheMiddle(Wire wire) {
        if (wire == null) return null;
        List<FPoint> out = null;
        List<FPoint> p = wire.getPoints();
        for (int i = 1; i < p.size() - 1; i++) {
            FPoint a = p.get(i - 1), m = p.get(i), b = p.get(i + 1);
            double cross = (m.x - a.x) * (b.y - a.y) - (m.y - a.y) * (b.x - a.x);
            if (Math.abs(cross) <= 0.01) {
                if (out == null) out = new ArrayList<>(2);
                out.add(m);
            }
        }
        return out;
    }
}
