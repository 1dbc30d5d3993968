/*
 * Supplies the schematic builder's table that maps type codes to component classes, each
 * optionally paired with a class from the data package. The base ECUIBuilder obtains this table
 * through initWithEntries and the builder's identity through getBuilderType. Unlike the harness
 * builder, it registers physical cables, conductors, shields and twists together with their
 * logical variants, spaces, circuit breakers and property labels. It also maps code 7 to
 * ECCompConnector rather than the harness connector. It does not override acceptsData, so contacts
 * are not filtered here as they are in the harness builder.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECCompBlackBox;
import com.welreria.ecable.containers.components.ECCompCable;
import com.welreria.ecable.containers.components.ECCompCableLogical;
import com.welreria.ecable.containers.components.ECCompCircuitBreaker;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompConductorAttachPoint;
import com.welreria.ecable.containers.components.ECCompConductorLogical;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompGround;
import com.welreria.ecable.containers.components.ECCompGroup;
import com.welreria.ecable.containers.components.ECCompImage;
import com.welreria.ecable.containers.components.ECCompInternalAttachPoint;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompNote;
import com.welreria.ecable.containers.components.ECCompPassive;
import com.welreria.ecable.containers.components.ECCompPropertyLabel;
import com.welreria.ecable.containers.components.ECCompShield;
import com.welreria.ecable.containers.components.ECCompSpace;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECCompTerminal;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECCompTwist;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataCable;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTerminal;
import com.welreria.ecable.containers.data.ECDataTwist;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompEllipticalArc;
import com.welreria.ecable.containers.graphical.ECCompHexagon;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompOctagon;
import com.welreria.ecable.containers.graphical.ECCompPentagon;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompRectangle;
import com.welreria.ecable.containers.graphical.ECCompTriangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no fields, so its behaviour differs from ECUIBuilder only through the two overrides.
 */
public class ECUIBuilderSchematic extends ECUIBuilder {

    /**
     * Returns the constant 2, distinct from the 3 returned by the harness builder.
     */
    @Override
    public int getBuilderType() {
        return 2;
    }

    /**
     * Creates a new list on every call. All entries with no data class come first, then those that
     * carry one, and the list keeps the order in which the add calls run.
     */
    @Override
    protected List<BuildEntry> initWithEntries() {
        List<BuildEntry> entries = new ArrayList<BuildEntry>();
        entries.add(new BuildEntry(6, ECCompConnection.class, null));
        entries.add(new BuildEntry(100, ECCompLabel.class, null));
        entries.add(new BuildEntry(101, ECCompTextBox.class, null));
        // Codes 20 and 21 register the logical cable and conductor with no data class. Codes 2 and
        // 4 further down pair the physical cable and conductor with ECDataCable and
        // ECDataConductor.
        entries.add(new BuildEntry(20, ECCompCableLogical.class, null));
        entries.add(new BuildEntry(21, ECCompConductorLogical.class, null));
        entries.add(new BuildEntry(103, ECCompSpace.class, null));
        entries.add(new BuildEntry(105, ECCompMeasure.class, null));
        // Code 506 is also the type the structure verifier counts among a component's internal
        // children.
        entries.add(new BuildEntry(506, ECCompInternalAttachPoint.class, null));
        entries.add(new BuildEntry(106, ECCompGround.class, null));
        entries.add(new BuildEntry(108, ECCompCircuitBreaker.class, null));
        entries.add(new BuildEntry(107, ECCompPropertyLabel.class, null));
        entries.add(new BuildEntry(122, ECCompGroup.class, null));
        entries.add(new BuildEntry(123, ECCompTableGraphical.class, null));
        // From here up to code 118 the classes come from the graphical package, and
        // ECCompEllipticalArc takes 120 rather than continuing that run.
        entries.add(new BuildEntry(110, ECCompLine.class, null));
        entries.add(new BuildEntry(111, ECCompArc.class, null));
        entries.add(new BuildEntry(120, ECCompEllipticalArc.class, null));
        entries.add(new BuildEntry(112, ECCompPolygon.class, null));
        entries.add(new BuildEntry(113, ECCompRectangle.class, null));
        entries.add(new BuildEntry(114, ECCompEllipse.class, null));
        entries.add(new BuildEntry(115, ECCompTriangle.class, null));
        entries.add(new BuildEntry(116, ECCompPentagon.class, null));
        entries.add(new BuildEntry(117, ECCompHexagon.class, null));
        entries.add(new BuildEntry(118, ECCompOctagon.class, null));
        // From here on every entry carries a data class. For codes that both tables list, the data
        // class matches the harness builder's, though code 7 maps to a different component class
        // there.
        entries.add(new BuildEntry(1, ECCompBlackBox.class, ECDataBlackBox.class));
        entries.add(new BuildEntry(2, ECCompCable.class, ECDataCable.class));
        entries.add(new BuildEntry(4, ECCompConductor.class, ECDataConductor.class));
        entries.add(new BuildEntry(5, ECCompConductorAttachPoint.class, ECConductorAttachPoint.class));
        entries.add(new BuildEntry(7, ECCompConnector.class, ECDataConnector.class));
        entries.add(new BuildEntry(8, ECCompContact.class, ECDataContact.class));
        entries.add(new BuildEntry(9, ECCompShield.class, ECDataShield.class));
        entries.add(new BuildEntry(11, ECCompTwist.class, ECDataTwist.class));
        entries.add(new BuildEntry(10, ECCompTerminal.class, ECDataTerminal.class));
        // Code 10003 pairs ECCompImage with ECFileReference rather than with an ECData-prefixed
        // class.
        entries.add(new BuildEntry(10003, ECCompImage.class, ECFileReference.class));
        entries.add(new BuildEntry(12, ECCompPassive.class, ECDataPassive.class));
        entries.add(new BuildEntry(109, ECCompTable.class, ECDataTable.class));
        entries.add(new BuildEntry(102, ECCompNote.class, ECDataNote.class));
        return entries;
    }
}
