/*
 * Holds the layout and identity of a UI component in one twenty-row name/value table built in the
 * constructor. The values cover its UID, size, position, rotation, connected IDs, name,
 * description and flip flags. They also hold links to data, parent and template, and display
 * indices. Every setter and getter reaches its value through a fixed row index. Connected IDs are
 * the only converted value: ECableUtils turns the list into a string on set and back into a list
 * on get.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;

public class ECUiXdo extends BaseXDO{

    public ECUiXdo() {
        componentName = "ECUIComponent";
        // Row order fixes the indices the accessors use, from uid at 0 to templateUID at 19, so
        // adding or moving a row means renumbering every accessor after it. dataUID, parentID and
        // graphicIndex start at -1 and flip starts TRUE, while hidden and flipVertical start
        // FALSE.
        requiredAttributes = new Object[][]{
                {"uid", 0L},
                {"width", 0.0f},
                {"height", 0.0f},
                {"positionX", 0.0f},
                {"positionY", 0.0f},
                {"rotation", 0.0f},
                {"connectIds",new String("")},
                {"name", new String("")},
                {"description", new String("")},
                {"subIndex",0},
                {"flip", Boolean.TRUE},
                {"dataUID",-1L},
                {"type" , 0},
                {"hidden" ,  Boolean.FALSE},
                {"parentID" , -1L},
                {"internalID",0},
                {"graphicIndex",-1},
                {"flipVertical", Boolean.FALSE},
                {"uidInTemplate", 0L},
                {"templateUID", new String("")}

        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    //Setters
    public void setUid(Long uidNumber){
        // Stores the boxed value as given, and getUid casts it back to Long. A null argument is
        // stored and returned as null.
        requiredAttributes[0][1] = uidNumber;
    }
    public void setWidth(Float width){
        requiredAttributes[1][1] = width;
    }
    public void setHeight(Float height){
        requiredAttributes[2][1] = height;
    }
    public void setPositionX(Float posX){
        requiredAttributes[3][1] = posX;
    }
    public void setPositionY(Float posY){
        requiredAttributes[4][1] = posY;
    }
    public void setRotation(Float rotation){
        requiredAttributes[5][1] = rotation;
    }
    /**
     * Stores only the string that ECableUtils.stringFromIdList builds, so later changes to the
     * passed list are not reflected.
     */
    public void setConnectId(ArrayList<Long> connectIds){
        requiredAttributes[6][1] = ECableUtils.stringFromIdList(connectIds);
    }
    public void setName(String name){
        requiredAttributes[7][1] = name;
    }
    public void setDescription(String url){
        requiredAttributes[8][1] = url;
    }
    public void setSubIndex(Integer subInd){
        requiredAttributes[9][1] = subInd;
    }
    public void setFlip(Boolean flip){
        requiredAttributes[10][1] = flip;
    }
    public void setDataUID(Long uid){
        requiredAttributes[11][1] = uid;
    }

    public void setType(Integer type){
        requiredAttributes[12][1] = type;
    }

    public void setHidden(Boolean hidden){
        requiredAttributes[13][1] = hidden;
    }

    public void setParentID(Long parent){
        requiredAttributes[14][1] = parent;
    }
    public void setInternalID(Integer id){
        requiredAttributes[15][1] = id;
    }
    /**
     * Writes row 16, "graphicIndex", which getGraphicalIndex reads back.
     */
    public void setGraphicsIndex(Integer index){
        requiredAttributes[16][1] = index;
    }
    public void setFlipVertical(Boolean flip){
        requiredAttributes[17][1] = flip;
    }
    public void setUIDInTemplate(Long UIDintemplate){
        requiredAttributes[18][1] = UIDintemplate;
    }
    /**
     * The template UID is kept as a String, unlike the uid and uidInTemplate rows, which hold Long
     * values.
     */
    public void setTemplateUID(String UIDstring){
        requiredAttributes[19][1] = UIDstring;
    }

    //Getters
    public Long getUid(){
        return (Long)requiredAttributes[0][1];
    }
    public Float getWidth(){
        return (Float)requiredAttributes[1][1];
    }
    public Float getHeight(){
        return (Float)requiredAttributes[2][1];
    }
    public Float getPositionX(){
        return (Float)requiredAttributes[3][1];
    }
    public Float getPositionY(){
        return (Float)requiredAttributes[4][1];
    }
    public Float getRotation(){
        return (Float)requiredAttributes[5][1];
    }
    /**
     * Builds a new list from the stored string on each call. Changing the result alters nothing
     * stored until it is passed to setConnectId.
     */
    public ArrayList<Long> getConnectIds(){
        return ECableUtils.idListFromString((String)requiredAttributes[6][1]);
    }
    public String getName(){
        return (String)requiredAttributes[7][1];
    }
    public String getDescription(){
        return (String)requiredAttributes[8][1];
    }
    public Integer getSubIndex(){
        return (Integer)requiredAttributes[9][1];
    }
    public Boolean getFlip(){
        return (Boolean)requiredAttributes[10][1];
    }
    public Long getDataUID(){
        return (Long)requiredAttributes[11][1];
    }
    public Integer getType(){
        return (Integer)requiredAttributes[12][1];
    }
    public Boolean getHidden(){
        return (Boolean)requiredAttributes[13][1];
    }
    public Long getParentID(){
        return (Long)requiredAttributes[14][1];
    }
    public Integer getInternalID(){ return (Integer)requiredAttributes[15][1];}
    public Integer getGraphicalIndex(){ return (Integer)requiredAttributes[16][1];}
    public Boolean getFlipVertical(){ return (Boolean)requiredAttributes[17][1];}
    public Long getUIDInTemplate(){ return (Long)requiredAttributes[18][1];}
    public String getTemplateUID(){ return  (String)requiredAttributes[19][1];}
}
