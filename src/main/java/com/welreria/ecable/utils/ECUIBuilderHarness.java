/*
 * Supplies the harness builder's table that maps type codes to component classes, each optionally
 * paired with a class from the data package, and decides which data it takes. The base ECUIBuilder
 * gets the table from initWithEntries, asks acceptsData about each incoming ECData, and reads the
 * builder's identity from getBuilderType. Unlike the schematic builder's table, this one maps code
 * 7 to ECCompConnectorHarness and adds the two harness cable classes under 22 and 23. It has no
 * cable, conductor, shield or twist entries.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompBlackBox;
import com.welreria.ecable.containers.components.ECCompConductorAttachPoint;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnectorHarness;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompGround;
import com.welreria.ecable.containers.components.ECCompGroup;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECCompHarnessCableRectilinear;
import com.welreria.ecable.containers.components.ECCompImage;
import com.welreria.ecable.containers.components.ECCompInternalAttachPoint;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompNote;
import com.welreria.ecable.containers.components.ECCompPassive;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECCompTerminal;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTerminal;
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
 * Adds no fields, so everything it changes in the base builder comes through the three overrides
 * below.
 */
public class ECUIBuilderHarness extends ECUIBuilder {

    /**
     * Builds a new list on every call, in the order the add calls run. Entries whose third
     * argument is null name a component class alone. The rest pair the component with a class from
     * the data package, such as ECDataNote or ECFileReference.
     */
    @Override
    protected List<BuildEntry> initWithEntries() {
        List<BuildEntry> entries = new ArrayList<BuildEntry>();
        entries.add(new BuildEntry(100, ECCompLabel.class, null));
        entries.add(new BuildEntry(101, ECCompTextBox.class, null));
        entries.add(new BuildEntry(105, ECCompMeasure.class, null));
        entries.add(new BuildEntry(22, ECCompHarnessCable.class, null));
        entries.add(new BuildEntry(23, ECCompHarnessCableRectilinear.class, null));
        entries.add(new BuildEntry(6, ECCompConnection.class, null));
        entries.add(new BuildEntry(106, ECCompGround.class, null));
        entries.add(new BuildEntry(506, ECCompInternalAttachPoint.class, null));
        entries.add(new BuildEntry(122, ECCompGroup.class, null));
        entries.add(new BuildEntry(123, ECCompTableGraphical.class, null));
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
        entries.add(new BuildEntry(102, ECCompNote.class, ECDataNote.class));

        entries.add(new BuildEntry(109, ECCompTable.class, ECDataTable.class));

        entries.add(new BuildEntry(12, ECCompPassive.class, ECDataPassive.class));
        entries.add(new BuildEntry(1, ECCompBlackBox.class, ECDataBlackBox.class));
        entries.add(new BuildEntry(7, ECCompConnectorHarness.class, ECDataConnector.class));
        entries.add(new BuildEntry(10, ECCompTerminal.class, ECDataTerminal.class));
        entries.add(new BuildEntry(12, ECCompPassive.class, ECDataPassive.class));
        // Codes 5 and 10003 pair with ECConductorAttachPoint and ECFileReference, data-package
        // classes without the ECData prefix.
        entries.add(new BuildEntry(5, ECCompConductorAttachPoint.class, ECConductorAttachPoint.class));
        entries.add(new BuildEntry(10003, ECCompImage.class, ECFileReference.class));

        // Code 8, the contact entry, is the same code that acceptsData filters on below.
        entries.add(new BuildEntry(8, ECCompContact.class, ECDataContact.class));
        return entries;
    }

    /**
     * Rejects null. For type 8 it also rejects any data whose getRootParent(false) is a different
     * object, and accepts every other non-null data. Example: a type-8 data whose root parent is
     * another data object gives false, while one whose root parent is itself gives true.
     */
    @Override
    public boolean acceptsData(ECData data) {
        if (data == null) {
            return false;
        }
        // only contacts without a parent are accepted
        if (data.getType() == ECDataTypes.CONTACT) {
            if (data.getRootParent(false) != data) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the constant 3, which differs from the 2 returned by the schematic builder.
     */
    @Override
    public int getBuilderType() {
        return 3;
    }
}
