/*
 * Type 2, subtype 1 data node holding colour text, a free-text length, a numeric length with unit,
 * and an override length where -1 means none. copyData, getCopy and ECCableXdo carry all five
 * fields, while updateStaticData carries only the four length fields. Property keys read these
 * fields, but the length keys defer to the node returned by getFinalParentOfType(2) whenever there
 * is one.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECCableXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

public class ECDataCable extends ECData {

    /**
     * getBundleKeys returns this shared array itself, so callers must not change its entries.
     */
    private static final String[] dKeys = {
            "ID",
            "Type",
            "Part Number",
            "Length",
            "Color Text",
            "Description",
            "Note",
            "Manufacturer",
            "reset_default",
    };

    private String colorTxt = "";

    /**
     * The text length and the numeric length are separate fields: setLength(String) writes only
     * length, setLength(float) only lengthNum, and the "Length" key reports lengthNum with its
     * unit rather than the text.
     */
    private String length = "";
    private float lengthNum = 0;
    private String lengthUnit = "cm";
    /**
     * -1 means no override; any other value replaces lengthNum in the "Length" and
     * "var_num_length" keys.
     */
    private float owLength = -1;


    public ECDataCable() {

        super(ECDataTypes.CABLE);

        this.name = "<>";
        this.ID = this.name;

        this.subType = ECDataTypes.SUB_TYPE_WIRE;
    }

    public ECDataCable(boolean isLibraryData) {

        super(ECDataTypes.CABLE, isLibraryData);
        this.name = "<>";
        this.ID = this.name;

        this.subType = ECDataTypes.SUB_TYPE_WIRE;
    }

    @Override
    public boolean isPartOfGraphicalChildStracture(){
        return false;
    }


    public String getColor() {
        return colorTxt;
    }
    public void setColor(String col) {
        this.colorTxt = col;
    }

    public String getLength() {
        return length;
    }
    public void setLength(String length) {
        this.length = length;
    }

    public void setLength(float length) {
        this.lengthNum = length;
    }

    public void setLengthUnit(String unit) {
        this.lengthUnit = unit;
    }

    public float getLengthNum() {
        return lengthNum;
    }

    public String getLengthUnit() {
        return lengthUnit;
    }

    public void setOverwriteLength(float owLength) {
        this.owLength = owLength;
    }

    public float getLengthOverwrite() {
        return owLength;
    }

    /**
     * Copies the override, text, number and unit of length from another cable but not the colour;
     * null or non-cable data changes nothing.
     */
    @Override
    public void updateStaticData(ECData data) {

        if(data == null)
            return;

        if( data instanceof ECDataCable) {

            ECDataCable cable = (ECDataCable) data;

            this.owLength = cable.owLength;
            this.length = cable.length;
            this.lengthNum = cable.lengthNum;
            this.lengthUnit = cable.lengthUnit;
        }

    }

    @Override
    public boolean expandAllNodesOnTree(){
        return true;
    }

    @Override
    public String[] getBundleKeys(){
        return dKeys;
    }

    @Override
    public String getTreeName() {
        String str = super.getTreeName();

        // A cable with at least one connected UI shows with a "~" prefix, so "W1" appears as
        // "~W1".
        if(connectedUIs != null && connectedUIs.size() > 0)
            str = "~" + str;

        return str;
    }

    @Override
    public int acceptsChild(ECData data, boolean useNewInstance) {
        if(data == null)
            return 0;

        // Type 2 is this class's own type, so a cable can hold other cables; with useNewInstance
        // set, a child already present is refused.
        if(data.getType() == ECDataTypes.CONDUCTOR ||
                data.getType() == ECDataTypes.CABLE ||
                data.getType() == ECDataTypes.SHIELD ||
                data.getType() == ECDataTypes.TWIST ||
                data.getType() == ECDataTypes.FILE_REFERENCE ||
                data.getType() == ECDataTypes.NOTE) {
            if(useNewInstance && containsChild(data))
                return 0;

            return 1;
        }

        return 0;
    }

    @Override
    public void copyData(ECData data, boolean useNewInstance) {

        // updateData runs first for the shared fields; the cable fields are copied only when the
        // source is also a cable.
        updateData(data, useNewInstance);

        if(data instanceof ECDataCable) {
            ECDataCable cb = (ECDataCable) data;

            this.setColor(cb.getColor());
            this.setLength(cb.getLength());

            this.setLength(cb.getLengthNum());
            this.setLengthUnit(cb.getLengthUnit());
            this.setOverwriteLength(cb.getLengthOverwrite());
        }
    }

    @Override
    public ECData getCopy() {

        ECDataCable cb = new ECDataCable(isLibraryData());

        cb.updateData(this);
        cb.setColor(this.colorTxt);
        cb.setLength(this.length);

        cb.setLength(this.lengthNum);
        cb.setLengthUnit(this.lengthUnit);
        cb.setOverwriteLength(this.owLength);

        return cb;
    }

    @Override
    public void fromXDO(BaseXDO xdo) {

        super.fromXDO(xdo);

        // When there is no ECCable child, the cable fields keep their current values.
        ECCableXdo cable = (ECCableXdo) xdo.matchChildToString("ECCable");
        if(cable != null) {
            this.setColor(cable.getColorTxt());
            this.setLength(cable.getLength());

            this.setLength(cable.getLengthNum());
            this.setLengthUnit(cable.getUnit());
            this.setOverwriteLength(cable.getLengthOverwrite());
        }
    }

    @Override
    public BaseXDO toXDO() {

        BaseXDO xdo = super.toXDO();
        ECCableXdo cable = new ECCableXdo();

        cable.setColorTxt(this.colorTxt);
        cable.setLength(this.length);

        cable.setLengthNum(this.lengthNum);
        cable.setUnit(this.lengthUnit);
        cable.setLengthOverwrite(this.owLength);

        xdo.add(cable);

        return xdo;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_CABLE;
    }

    @Override
    public Object getDataWithKey(String key) {

        if(key == "Color Text")
            return colorTxt;

        // Example with no type 2 parent: lengthNum 120, unit "cm" and owLength -1 give "120.0cm";
        // owLength 150 gives "150.0cm", since a whole float prints with ".0".
        if(key == "Length") {

            ECData fp = getFinalParentOfType(ECDataTypes.CABLE);
            if(fp != null)
                return fp.getDataWithKey(key);

            if(owLength != -1)
                return owLength + lengthUnit;
            else
                return lengthNum + lengthUnit;
        }

        // Same choice as "Length", but returns the bare float without the unit.
        if(key == "var_num_length") {

            ECData fp = getFinalParentOfType(ECDataTypes.CABLE);
            if(fp != null)
                return fp.getDataWithKey(key);

            if(owLength != -1)
                return owLength;
            else
                return lengthNum;
        }

        // Returns lengthNum and ignores any override.
        if(key == "Length_harness") {

            ECData fp = getFinalParentOfType(ECDataTypes.CABLE);
            if(fp != null)
                return fp.getDataWithKey(key);

            return lengthNum;
        }

        // Returns the raw override, so -1 comes back when none is set.
        if(key == "Length_override") {

            ECData fp = getFinalParentOfType(ECDataTypes.CABLE);
            if(fp != null)
                return fp.getDataWithKey(key);

            return owLength;
        }

        // Unlike the length keys, this uses getNextParentOfType and returns that parent's ID, or
        // "" when there is none.
        if(key == "Cable ID") {
            ECData cg = getNextParentOfType(ECDataTypes.CABLE);
            if(cg != null)
                return cg.getID();

            return "";
        }

        // The override is offered only on a cable for which getNextParentOfType finds no type 2
        // parent.
        if(key == "Length_override_enabled") {
            ECData cg = getNextParentOfType(ECDataTypes.CABLE);
            if(cg == null)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }


        return super.getDataWithKey(key);
    }

    @Override
    public String getComponentName() {
        return "Cable";
    }

    /**
     * Each key is taken only with the value type it expects; a wrong type, such as a Double for
     * "var_num_length", falls through to the superclass.
     */
    @Override
    public boolean setDataWithKey(Object data, String key) {

        if(key == "Color Text"){
            if(data instanceof String ) {
                this.colorTxt = data.toString();
                return true;
            }
        }else if(key == "Length"){
            if(data instanceof String ) {
                this.length = data.toString();
                return true;
            }
        }else if(key == "var_num_length"){
            if(data instanceof Float) {
                this.setLength(((Float) data).floatValue());
                return true;
            }
        }else if(key == "var_unit_length"){
            if(data instanceof String) {
                this.lengthUnit = (String) data;
                return true;
            }
        }

        return super.setDataWithKey(data, key);
    }

    /**
     * The cable adds Length, Color Text and Length_override to the common keys, all ahead of the
     * superclass's own.
     */
    @Override
    public void getPropertiesDisplayableKeys(List<String> keyList) {

        keyList.add("Type");
        keyList.add("Part Number");
        keyList.add("Description");
        keyList.add("Manufacturer");
        keyList.add("Length");
        keyList.add("Color Text");
        keyList.add("Accessories");
        keyList.add("Extra Properties");
        keyList.add("Tools");
        keyList.add("Note");
        keyList.add("reset_default");
        keyList.add("Length_override");
        keyList.add("Add to BOM");
        super.getPropertiesDisplayableKeys(keyList);
    }
}
