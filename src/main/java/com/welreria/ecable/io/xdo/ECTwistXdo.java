/*
 * Stores a twist's attach points as one flat comma-separated string of coordinates. setPoints
 * writes that string, and getPoints parses it back into FPoint objects.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains attach points for the twist.
 */
public class ECTwistXdo extends BaseXDO{

    public ECTwistXdo(){
        componentName = "ECTwist";
        requiredAttributes = new Object[][]{
                {"attachPoints",new String("")}
        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);

    }

    public String toString(){
        return componentName;
    }

    /**
     * Writes x then y for each point, separated by commas, then drops the final comma to give
     * "x1,y1,x2,y2". A null list and an empty list both store the empty string.
     */
    public void setPoints(List<FPoint> points){
        if(points != null){
            String str = "";
            for(FPoint point : points){
                str += point.x + "," + point.y + ",";
            }
            if(str.length() > 0)
                str = str.substring(0, str.length() - 1);

            requiredAttributes[0][1] = str;
        }
        else{
            requiredAttributes[0][1] = "";
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored or any coordinate fails to
     * parse. Values are read in pairs, and the loop stops at length - 1, so a trailing value with
     * no partner is ignored; three numbers yield one point.
     */
    public List<FPoint> getPoints(){
        String pointString = (String)requiredAttributes[0][1];
        if(pointString.length() > 0){
            String[] splits = pointString.split(",");
            List<FPoint> points = new ArrayList<FPoint>(splits.length / 2);
            for(int i = 0; i < splits.length - 1; i = i + 2){
                try{
                    Float x = Float.parseFloat(splits[i]);
                    Float y = Float.parseFloat(splits[i + 1]);
                    points.add(new FPoint(x, y));
                }
                catch(NumberFormatException nfe){
                    nfe.printStackTrace();
                    return null;
                }
            }
            return points;
        }
        else
            return null;
    }

}
