/*
 * Holds a diagram's name, width, height, page, units and orientation, and converts to and from
 * ECDiagramSettingsXdo. update and fromXDO read the same five fields from the XDO and leave the
 * name untouched. toXDO writes those five fields and never the name, so the name is kept only in
 * memory and through getCopy. equals compares all six fields, and width and height may differ by
 * up to 0.5.
 */
package com.welreria.ecable.containers;

import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ECDiagramSettingsXdo;

public class DiagramInitSettings implements XdoIO
{
    public String name = "Diagram";
    public float width = 0;
    public float height = 0;
    public String page = "";
    public String units = "Millimeters";
    public int orientation = 0;

    public DiagramInitSettings()
    {

    }

    public void update(ECDiagramSettingsXdo diagram)
    {
        // A null argument keeps the current values.
        if(diagram == null){
            return;
        }

        width = diagram.getWidth();
        height = diagram.getHeight();
        page = diagram.getPage();
        units = diagram.getUnits();
        orientation = diagram.getOrientation();
    }

    public DiagramInitSettings getCopy()
    {
        DiagramInitSettings copy = new DiagramInitSettings();

        copy.name = name;
        copy.width = width;
        copy.height = height;
        copy.page = page;
        copy.units = units;
        copy.orientation = orientation;

        return copy;
    }

    public boolean equals(Object other)
    {
        if(other == null){
            return false;
        }
        if(!(other instanceof DiagramInitSettings)){
            return false;
        }

        DiagramInitSettings dis = (DiagramInitSettings)other;

        if(orientation != dis.orientation){
            return false;
        }

        // Tolerance check: widths 210.0 and 210.4 count as equal, while 210.0 and 210.6 do not.
        if(Math.abs(width - dis.width) > 0.5){
            return false;
        }

        if(Math.abs(height - dis.height) > 0.5){
            return false;
        }

        // equals is called on this object's name, page and units, so these must be non-null here.
        if(!(name.equals(dis.name))){
            return false;
        }

        if(!(page.equals(dis.page))){
            return false;
        }

        if(!(units.equals(dis.units))){
            return false;
        }

        return true;
    }

    @Override
    public void fromXDO(BaseXDO baseXDO) {
        // Any other BaseXDO type is ignored, and every field keeps its value.
        if(baseXDO instanceof ECDiagramSettingsXdo){
            ECDiagramSettingsXdo diagramInfo = (ECDiagramSettingsXdo)baseXDO;
            width = diagramInfo.getWidth();
            height = diagramInfo.getHeight();
            page = diagramInfo.getPage();
            units = diagramInfo.getUnits();
            orientation = diagramInfo.getOrientation();
        }
    }

    @Override
    public ECDiagramSettingsXdo toXDO() {
        ECDiagramSettingsXdo diagramInfo = new ECDiagramSettingsXdo();
        diagramInfo.setPage(page);
        diagramInfo.setUnits(units);
        diagramInfo.setHeight(height);
        diagramInfo.setWidth(width);
        diagramInfo.setOrientation(orientation);

        return diagramInfo;
    }
}
