/*
 * Holds one conductor's attributes as name/value pairs for the base class: thirteen required rows
 * and two optional ones. Each setter and getter reaches its pair by a fixed row index. The tag
 * name is set from componentName only after both tables exist. The point list is the only value
 * converted on the way in and out: setPoints flattens it to a comma-separated string and getPoints
 * rebuilds it.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class ECConductorXdo extends BaseXDO{

	public ECConductorXdo() {
		super();
		
		componentName = "ECConductor";
		// Row order is part of the contract, because every accessor below addresses a row by
		// position. Inserting, removing or reordering a row shifts every later index, so getters
		// would read the wrong attribute or fail their casts.
		requiredAttributes = new Object[][]{
			{"color", Integer.valueOf(0)},
			{"lineType", Integer.valueOf(0)},	
			{"points", new String()},
			{"uidCon1", Long.valueOf(0)},
			{"uidCon2", Long.valueOf(0)},
			{"gaugeUnit", Integer.valueOf(0)},
			{"gaugeValue", Integer.valueOf(-1)},
			{"patternID", Integer.valueOf(0)},
			{"colorTxt", new String("")},
			{"length", new String("")}, 
			{"lengthNum", Float.valueOf(0)},
			{"unit", new String("")},
			{"lengthOverwrite", Float.valueOf(-1)}
		};
		// The term1 and term2 rows are addressed as optionalAttributes rows 0 and 1 by setTerm1,
		// setTerm2, getTerm1 and getTerm2.
		optionalAttributes = new Object[][]{
			{"term1", new String("")},
			{"term2", new String("")}
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setColor(Integer color) {
		requiredAttributes[0][1] = color;
	}
	
	public void setLineType(Integer lineType) {
		requiredAttributes[1][1] = lineType;
	}
	
	/**
	 * A null list stores the empty string. Otherwise each point appends its x and y each followed
	 * by a comma, and the trailing comma is then cut. Two points therefore give "x1,y1,x2,y2", and
	 * an empty list also gives "".
	 */
	public void setPoints(List<FPoint> points) {
		if (points == null) {
			requiredAttributes[2][1] = "";
			return;
		}
		String strPoints = "";
		for (FPoint pt:points) {
			strPoints += ""+pt.x+","+pt.y+",";
		}
		if (strPoints.length() > 0) {
			strPoints = strPoints.substring(0, strPoints.length()-1);
		}
		requiredAttributes[2][1] = strPoints;
	}
	
	public void setUIDCon1(Long uidCon1) {
		requiredAttributes[3][1] = uidCon1;
	}
	
	public void setUIDCon2(Long uidCon2) {
		requiredAttributes[4][1] = uidCon2;
	}
	
	public void setGaugeUnit(Integer unit) {
		requiredAttributes[5][1] = unit;
	}
	
	public void setGaugeValue(Integer value) {
		requiredAttributes[6][1] = value;
	}
	
	public void setPatternID(Integer ID) {
		requiredAttributes[7][1] = ID;
	}
	
	public void setColorTxt(String colorTxt) {
		requiredAttributes[8][1] = colorTxt;
	}
	
	public void setLength(String lengthTxt) {
		requiredAttributes[9][1] = lengthTxt;
	}
	
	public void setLengthNum(Float lengthNum) {
		requiredAttributes[10][1] = lengthNum;
	}
	
	public void setUnit(String unit) {
		requiredAttributes[11][1] = unit;
	}
	
	public void setLengthOverwrite(Float lengthOverwrite) {
		requiredAttributes[12][1] = lengthOverwrite;
	}
	
	public void setTerm1(String term1) {
		optionalAttributes[0][1] = term1;
	}
	
	public void setTerm2(String term2) {
		optionalAttributes[1][1] = term2;
	}
	
	public Integer getColor() {
		return (Integer)requiredAttributes[0][1];
	}
	
	public Integer getLineType() {
		return (Integer)requiredAttributes[1][1];
	}
	
	/**
	 * Splits the stored string on commas and pairs the entries in order. With an odd count the
	 * last lone value is dropped because the loop stops at length minus one, so "1,2,3" yields one
	 * point. Any entry that is not a number prints the stack trace and returns null for the whole
	 * list, and an empty string also returns null rather than an empty list.
	 */
	public List<FPoint> getPoints() {
		String points = (String)requiredAttributes[2][1];
		if (points.length() > 0) {
			String[] coordinates = points.split(",");
			List<FPoint> pointList = new ArrayList<FPoint>(coordinates.length/2);
			for (int i=0; i<coordinates.length-1; i+=2) {
				try {
					Float x = Float.parseFloat(coordinates[i]);
					Float y = Float.parseFloat(coordinates[i+1]);
					pointList.add(new FPoint(x, y));
				} catch (java.lang.NumberFormatException e) {
					e.printStackTrace();
					return null;
				}
			}
			return pointList;
		}
		return null;
	}
	
	public Long getUIDCon1() {
		return (Long)requiredAttributes[3][1];
	}
	
	public Long getUIDCon2() {
		return (Long)requiredAttributes[4][1];
	}
	
	public Integer getGaugeUnit() {
		return (Integer)requiredAttributes[5][1];
	}
	
	public Integer getGaugeValue() {
		return (Integer)requiredAttributes[6][1];
	}
	
	public Integer getPatternID() {
		return (Integer)requiredAttributes[7][1];
	}
	
	public String getColorTxt() {
		return (String)requiredAttributes[8][1];
	}
	
	public String getLength() {
		return (String)requiredAttributes[9][1];
	}
	
	public Float getLengthNum() {
		return (Float)requiredAttributes[10][1];
	}
	
	public String getUnit() {
		return (String)requiredAttributes[11][1];
	}
	
	public Float getLengthOverwrite() {
		return (Float)requiredAttributes[12][1];
	}
	
	public String getTerm1() {
		return (String)optionalAttributes[0][1];
	}
	
	public String getTerm2() {
		return (String)optionalAttributes[1][1];
	}
}
