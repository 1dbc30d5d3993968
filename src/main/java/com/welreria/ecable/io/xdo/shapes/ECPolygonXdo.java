/*
 * Describes a polygon by a point path and a close flag. setPath flattens a list of points into one
 * comma-separated string of alternating x and y values, and getPath parses that string back into
 * new FPoint objects.
 */
package com.welreria.ecable.io.xdo.shapes;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class ECPolygonXdo extends BaseXDO {
	public ECPolygonXdo() {
		componentName = "ECPolygon";
		requiredAttributes = new Object[][] { 

				{ "path", new String("")}, 
				{ "close", Boolean.valueOf(false) }
				};
		
		optionalAttributes = new Object[][] {};
		setTagName(componentName);
	}
	
	public String toString() {return componentName;}
	
	public void setPath(List<FPoint> points) {
		String path = "";
		if(points!=null) {
			for (FPoint point : points) {
				// A comma goes before every pair except the first, so the points (1,2) and (3,4)
				// give "1.0,2.0,3.0,4.0"; a null or empty list stores an empty string.
				if(!path.isEmpty()) path += ",";
				path += "" + point.x + "," + point.y;
			}
		}
		requiredAttributes[0][1] = path;
	}
	
	public void setClose(Boolean close) {requiredAttributes[1][1] = close;}
	
	public List<FPoint> getPath() {
		String[] parts = ((String)requiredAttributes[0][1]).split(","); 
		List<FPoint>points = new ArrayList<FPoint>();
		// An empty path splits into a single empty part, so it yields an empty list here.
		if(parts.length<2) return points;
		
		// Stopping before length-1 reads values in pairs and drops any trailing unpaired value.
		for(int i=0;i<parts.length-1;i+=2) {
			FPoint point = new FPoint();
			try {
				float x = Float.parseFloat(parts[i]);
				float y = Float.parseFloat(parts[i+1]);
				point.set(x, y);
			}catch (Exception e) {
				e.printStackTrace();
			}			
			points.add(point);
		}
		return points;
	}
			
	public Boolean getClose() {
		return (Boolean)requiredAttributes[1][1];		
	}
}
