/*
 * Records one entry of grouped data: the data's UID, its path as an int array, a type, an index
 * and a root UID. The path is the only converted value. ECableUtils.stringFromIntArray turns it
 * into a string on set, and intArrayFromString turns it back on get. The other values are stored
 * boxed and cast back by the getters.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;

/**
 * Default values are set for Values, not for keys.
 */
public class GroupDataEntryXdo extends BaseXDO {
    public GroupDataEntryXdo(){
        componentName = "GroupDataEntry";
        requiredAttributes = new Object[][]{
                {"dataUID",0L},
                {"dataPath",new String("")},
                {"dataType",Integer.valueOf(0)},
                {"index",0},
                {"rootUID",0L}

        };
        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }
    public String toString(){
        return componentName;
    }

    public void setDataUID(Long uid){
        requiredAttributes[0][1] = uid;
    }

    /**
     * Keeps only the string form, so later edits to the passed array do not reach the stored path.
     */
    public void setDataPath(int[] path){
        requiredAttributes[1][1] = ECableUtils.stringFromIntArray(path);
    }

    public void setDataType(Integer type){
        requiredAttributes[2][1] = type;
    }

    public void setIndex(Integer index){
        requiredAttributes[3][1] = index;
    }
    public void setRootUID(Long uid){
        requiredAttributes[4][1] = uid;
    }


    public Long getDataUID(){
        return (Long)requiredAttributes[0][1];
    }
    /**
     * Parses the stored string on every call rather than keeping an array.
     */
    public int[] getDataPath(){
        return ECableUtils.intArrayFromString((String)requiredAttributes[1][1]);
    }
    public Integer getDataType(){
        return (Integer)requiredAttributes[2][1];
    }
    public Integer getIndex(){
        return (Integer)requiredAttributes[3][1];
    }
    public Long getRootUID(){
        return (Long)requiredAttributes[4][1];
    }

}
