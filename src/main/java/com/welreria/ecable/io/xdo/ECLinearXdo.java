/*
 * Describes a drawn line as a tag named ECLinear, with a colour, a line type, a list of points,
 * two connection UIDs and a gauge. setPoints flattens the points into one comma-separated string
 * of alternating x and y values, and getPoints parses that string back into a list. All other
 * values are stored as given.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class ECLinearXdo extends BaseXDO {
    
    public ECLinearXdo() {
        componentName = "ECLinear";
        // gaugeValue starts at -1, while uidCon1 and uidCon2 start at 0.
        requiredAttributes = new Object[][] { 
        											{"color", 0},
        											{"lineType", 0},
        											{"points", new String()},
        											{"uidCon1", 0L},
        											{"uidCon2", 0L},
        											{"gaugeUnit", 0},
        											{"gaugeValue", -1}
        											};
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
	}
	
    public String toString() {
        return componentName;
    }
    
    public void setColor(Integer color) {requiredAttributes[0][1] = color;}
    public void setLineType(Integer lineType) {requiredAttributes[1][1] = lineType;}
    /**
     * With float coordinates, the points (1,2) and (3,4) are stored as 1.0,2.0,3.0,4.0: each value
     * gets a trailing comma and the final comma is cut off. A null array and an empty array both
     * store the empty string.
     */
    public void setPoints(FPoint[] points) {
    	if (points != null) {
	    	String pointsString = "";
	    	for (FPoint point : points)
	    		pointsString += point.x + "," + point.y + ",";
	    	if (pointsString.length() > 0) 
	    		pointsString = pointsString.substring(0, pointsString.length() - 1);
	    	requiredAttributes[2][1] = pointsString;
        } else requiredAttributes[2][1] = "";
    }
	public void setUIDCon1(Long uidCon1) {requiredAttributes[3][1] = uidCon1;};
	public void setUIDCon2(Long uidCon2) {requiredAttributes[4][1] = uidCon2;};
	public void setGaugeUnit(Integer gaugeUnit) {requiredAttributes[5][1] = gaugeUnit;};
	public void setGaugeValue(Integer gaugeValue) {requiredAttributes[6][1] = gaugeValue;};
    
    public Integer getColor() {return (Integer)requiredAttributes[0][1];}
    public Integer getLineType() {return (Integer)requiredAttributes[1][1];}
    public List<FPoint> getPoints() {
        String pointsString = (String)requiredAttributes[2][1];
        // An empty string gives null rather than an empty list, so callers must handle null for a
        // line with no points.
        if (pointsString.length() > 0) {
            String[] points = pointsString.split(",");
            List<FPoint> pointList = new ArrayList<FPoint>(points.length / 2);
            // Steps two values at a time, so a lone trailing value is skipped; for example, 1,2,3
            // yields one point.
            for (int i = 0; i < points.length - 1; i+=2) {
                try {
                	Float x = Float.parseFloat(points[i]);
                	Float y = Float.parseFloat(points[i + 1]);
                    pointList.add(new FPoint(x, y));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    return null;
                }
            }
            return pointList;
        } else return null;
    }
	public Long getUIDCon1(){ return (Long)requiredAttributes[3][1];};
	public Long getUIDCon2(){ return (Long)requiredAttributes[4][1];};
	public Integer getGaugeUnit(){ return (Integer)requiredAttributes[5][1];};
	public Integer getGaugeValue(){ return (Integer)requiredAttributes[6][1];};
}
