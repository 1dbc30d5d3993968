/*
 * Editor builder whose entry list maps numeric component type codes to the graphical classes the
 * editor can create. Codes 101, 110 to 121 and 507 each get one class, all with a null third
 * argument, and getBuilderType reports 0.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEditorTextBox;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompEllipticalArc;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.containers.graphical.ECCompGraphicalImage;
import com.welreria.ecable.containers.graphical.ECCompHexagon;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompOctagon;
import com.welreria.ecable.containers.graphical.ECCompPentagon;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompProperty;
import com.welreria.ecable.containers.graphical.ECCompRectangle;
import com.welreria.ecable.containers.graphical.ECCompTriangle;
import com.welreria.ecable.utils.ECUIBuilder;

import java.util.ArrayList;
import java.util.List;

public class ECUIBuilderEditor extends ECUIBuilder {

    @Override
    protected List<BuildEntry> initWithEntries() {
        // A fresh list is built on every call, so each caller gets its own entries.
        List<BuildEntry> entries = new ArrayList<>();
        // Each entry pairs a type code with a component class; the list is not sorted by code,
        // with 120 placed after 111 and 121 after 507.
        entries.add(new BuildEntry(101, ECCompEditorTextBox.class, null));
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
        // Type 119 is the code ECEditorUIHandler checks when it gives new components a contact
        // sub-index.
        entries.add(new BuildEntry(119, ECCompGraphicalContactorAttachPoint.class, null));
        entries.add(new BuildEntry(507, ECCompProperty.class, null));
        entries.add(new BuildEntry(121, ECCompGraphicalImage.class, null));

        return entries;
    }

    @Override
    public int getBuilderType() {
        return 0;
    }
}
