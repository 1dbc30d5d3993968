/*
 * Describes a passive component as a tag named ECPassive: its name, image, size, attach points,
 * UID, two flags, two label lists, version and template type. The attach points and both label
 * lists are each flattened into one string with @ after every item, and their getters parse that
 * string back into a list. All other values are stored as given. A property list, if there is one,
 * is held as a child and found by matching a string.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.containers.IntStringPair;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class ECPassiveXdo extends BaseXDO {

    public ECPassiveXdo() {
        componentName = "ECPassive";
        requiredAttributes = new Object[][] {
                {"name", new String("")},
                {"imageName", new String("")},
                {"width", Float.valueOf(0)},
                {"height", Float.valueOf(0)},
                {"attachPoints", new String("")},
                {"uid", new String("")},
                {"user", Boolean.FALSE},
                {"labels", new String("")},
                {"active", Boolean.FALSE},
                {"version", Long.valueOf(0)},
                {"extraLabels", new String("")},
                {"templateType", 0}
        };
        optionalAttributes = new Object[][] {};
        setTagName(componentName);
	}
	
    public String toString() {
        return componentName;
    }

    public String getName() 
    {return (String)requiredAttributes[0][1];}
    public String getImageName() 
    {return (String)requiredAttributes[1][1];}
    public Float getWidth() 
    {return (Float)requiredAttributes[2][1];}
    public Float getHeight() 
    {return (Float)requiredAttributes[3][1];}
    public List<FPoint> getAttachPoints() {
        List<FPoint> list = new ArrayList<FPoint>();
        String parsed = (String)requiredAttributes[4][1];
        String[] splitted = parsed.split("@");
        for (int i = 0; i < splitted.length / 2; i++) {
            FPoint point = FPoint.parse(splitted[i * 2], splitted[(i * 2) + 1]);
            if (point != null) {
                list.add(point);
            }
        }
        return list;
    }
    
    public String getUID()
    {return (String)requiredAttributes[5][1];}
    
    public Boolean getUserAdded()
    {return (Boolean)requiredAttributes[6][1];}
    
    /**
     * Reads number@label pairs, so 2@Left@5@Right gives (2, Left) and (5, Right). A pair whose
     * number does not parse is skipped after its stack trace is printed, and the remaining pairs
     * are kept. A label must not contain @, because it would split into an extra item and shift
     * every pair after it.
     */
    public List<IntStringPair> getLabels()
    {
    	List<IntStringPair> list = new ArrayList<IntStringPair>();
    	String parsed = (String)requiredAttributes[7][1];
    	String [] splitted = parsed.split("@");
    	for (int i = 0; i < splitted.length / 2; i++) {
    		String number = splitted[i * 2];
    		String label = splitted[(i * 2) + 1];
    		try {
    			int nmb = Integer.parseInt(number);
    			list.add(new IntStringPair(nmb,label));
    		} catch (NumberFormatException nfe) {
    			nfe.printStackTrace();
    		}
    	}
		return list;
    }

    public Boolean getActive()
    {return (Boolean)requiredAttributes[8][1];}
    
    public Long getVersion()
    {return (Long)requiredAttributes[9][1];}
    
    /**
     * Parses row 10 in the same way that getLabels parses row 7, with the same rules for skipped
     * pairs and for @ inside labels.
     */
    public List<IntStringPair> getExtraLabels()
    {
    	List<IntStringPair> list = new ArrayList<IntStringPair>();
    	String parsed = (String)requiredAttributes[10][1];
    	String [] splitted = parsed.split("@");
    	for (int i = 0; i < splitted.length / 2; i++) {
    		String number = splitted[i * 2];
    		String label = splitted[(i * 2) + 1];
    		try {
    			int nmb = Integer.parseInt(number);
    			list.add(new IntStringPair(nmb,label));
    		} catch (NumberFormatException nfe) {
    			nfe.printStackTrace();
    		}
    	}
		return list;
    }

    public Integer getTemplateType()
    {return (Integer)requiredAttributes[11][1];}

    public void setName(String n)
    {requiredAttributes[0][1] = n;}
    public void setImageName(String i)
    {requiredAttributes[1][1] = i;}
    public void setWidth(Float w)
    {requiredAttributes[2][1] = w;}
    public void setHeight(Float h)
    {requiredAttributes[3][1] = h;}
    /**
     * A null list returns early and keeps the previous value, while an empty list stores the empty
     * string. Each coordinate gets a trailing @ and the final @ is cut off, giving x@y@x@y.
     */
    public void setAttachPoints(List<FPoint> pointList) {
        if (pointList == null)
            return;
        String points = "";
        for (FPoint point : pointList) {
            points += point.x + "@";
            points += point.y + "@";
        }
        if (points.length() == 0) {
            requiredAttributes[4][1] = "";
        } else {
            requiredAttributes[4][1] = points.substring(0, points.length() - 1);
        }
    }
    public void setUID(String uid)
    {requiredAttributes[5][1] = uid;}
    
    public void setUserAdded(Boolean user)
    {requiredAttributes[6][1] = user;}
    
    /**
     * Writes each label's i and s as a number@text pair and removes the final @. A null list
     * leaves row 7 unchanged, while an empty list clears it.
     */
    public void setLabels(List<IntStringPair> labels)
    {
    	if (labels == null)
    		return;
    	String laString = "";
    	for (IntStringPair label : labels) {
    		laString += label.i + "@";
    		laString += label.s + "@";
    	}
    	if (laString.length() == 0) 
    		requiredAttributes[7][1] = "";
    	else
    		requiredAttributes[7][1] = laString.substring(0, laString.length() - 1);
    }
    
    public void setActive(Boolean active) 
    {requiredAttributes[8][1] = active;}
    
    public void setVersion(Long version)
    {requiredAttributes[9][1] = version;}
    
    /**
     * Uses the same encoding as setLabels but writes to row 10, so the two lists never share a
     * string.
     */
    public void setExtraLabels(List<IntStringPair> labels)
    {
    	if (labels == null)
    		return;
    	String laString = "";
    	for (IntStringPair label : labels) {
    		laString += label.i + "@";
    		laString += label.s + "@";
    	}
    	if (laString.length() == 0) 
    		requiredAttributes[10][1] = "";
    	else
    		requiredAttributes[10][1] = laString.substring(0, laString.length() - 1);
    }
    
    public void setTemplateType(Integer templateType) 
    {requiredAttributes[11][1] = templateType;}
    
    /**
     * Returns the child that matchChildToString finds for the string ListXDO, cast to ListXDO.
     */
    public ListXDO getPropertyList() {
		return (ListXDO) matchChildToString("ListXDO");
	}
}
