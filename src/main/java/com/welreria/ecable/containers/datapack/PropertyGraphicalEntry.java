/*
 * Holds a key/value label together with a position and text settings, and converts itself to and
 * from PropertyGraphicalEntryXdo. toXDO writes x, y, key and value and adds the text settings as a
 * child. fromXDO reads those values back and passes the key through StringToKey.
 */
package com.welreria.ecable.containers.datapack;

import com.welreria.ecable.io.xdo.PropertyGraphicalEntryXdo;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.utils.StringToKey;

/**
 * A workaound datapack to avoid having to use the graphical classes that
 * contain a lot swing specific components used by ui elements but are something
 * we do not want to include in the data layer. Specifically intended for ui,
 * but data layer... :)
 */
public class PropertyGraphicalEntry implements XdoIO{
    private FPoint point = new FPoint();
    private TextSettings ts = new TextSettings();
    private String key = "";
    private String value = "";

    public PropertyGraphicalEntry(){}

    public void setPoint(FPoint pointin){
        point = pointin;
    }

    public FPoint getPoint(){
        return point;
    }

    public void setKey(String keyin){
        key = keyin;
    }
    public String getKey(){
        return key;
    }

    public void setValue(String val){
        value = val;
    }
    public String getValue(){
        return value;
    }

    public TextSettings getTextSettings(){
        return ts;
    }

    /* XdoIO Implementation */
    public void fromXDO(BaseXDO base) {
        // Any other XDO type is ignored, and every field keeps its previous value.
        if(base instanceof PropertyGraphicalEntryXdo){
            PropertyGraphicalEntryXdo xdo = (PropertyGraphicalEntryXdo)base;

            // Writes into the existing point, so an FPoint handed to setPoint earlier is changed
            // in place.
            point.x = xdo.getX();
            point.y = xdo.getY();
            // The key is normalised on read only, and toXDO writes it back exactly as it is
            // stored.
            key = StringToKey.getKey(xdo.getKey());
            value = xdo.getValue();
            // Updates the same TextSettings object that getTextSettings returns rather than
            // replacing it.
            ts.fromXDO(xdo.getTextSettings());
        }
    }

    public BaseXDO toXDO() {
        PropertyGraphicalEntryXdo xdo = new PropertyGraphicalEntryXdo();
        xdo.setX(point.x);
        xdo.setY(point.y);
        xdo.setKey(key);
        xdo.setValue(value);
        xdo.add(ts.toXDO());

        return xdo;
    }

    public String toString(){
        return "PGE: " + key + " " + point;
    }
}
