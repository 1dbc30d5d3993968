/* Stand-in for com.sparescripts.utils.units.Units, an outside utility library that no registry serves:
   the known page units, picked by name. */
package com.sparescripts.utils.units;

import java.util.ArrayList;
import java.util.List;

public class Units {

    private final Unit[] units = {
            new Unit("Inches", "in", 72.0),
            new Unit("Millimeters", "mm", 72.0 / 25.4)
    };

    /** The known units with the given names, in the order asked; unknown names are skipped. */
    public List<Unit> getUnits(String[] names) {
        List<Unit> list = new ArrayList<>();
        for (String name : names)
            for (Unit unit : units)
                if (unit.getName().equals(name))
                    list.add(unit);
        return list;
    }
}
