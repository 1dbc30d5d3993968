/*
 * Record tagged "ECCableLogical" holding color, line type, a point list, two connector uids and a
 * gauge unit and value, all in required rows. Scalars pass straight to their fixed rows. The point
 * list is flattened by setPoints into one comma-separated string of alternating x and y values,
 * and getPoints parses it back into FPoint objects.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.List;

public class ECCableLogicalXdo extends BaseXDO {

    public ECCableLogicalXdo() {
        componentName = "ECCableLogical";
        requiredAttributes = new Object[][] {
            { "color", 0},
            { "lineType", 0 },
            { "points", new String()},
            { "uidCon1", 0L },
            { "uidCon2", 0L },
            { "gaugeUnit", 0 },
            { "gaugeValue", -1 }
        };
        optionalAttributes = new Object[][] {
        };

        this.setTagName(componentName);
    }

    @Override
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
     * Writes each point as x then y, joined by commas, so points (1.0,2.0) and (3.5,4.0) give
     * "1.0,2.0,3.5,4.0". A null array stores the empty string, and every element of a non-null
     * array must itself be non-null.
     */
    public void setPoints(FPoint[] points) {
        String pointsStr = "";
        if (points != null) {
            for (FPoint p: points) {
                pointsStr += p.x + "," + p.y + ",";
            }
            // Drops the trailing comma left by the loop; an empty array leaves the string empty,
            // and this guard keeps substring from being called with an end of -1.
            if (pointsStr.length() > 0) {
                pointsStr = pointsStr.substring(0, pointsStr.length() - 1);
            }
            requiredAttributes[2][1] = pointsStr;
        } else {
            requiredAttributes[2][1] = "";
        }
    }

    public void setUIDCon1(Long uidCon1) {
        requiredAttributes[3][1] = uidCon1;
    }

    public void setUIDCon2(Long uidCon2) {
        requiredAttributes[4][1] = uidCon2;
    }

    public void setGaugeUnit(Integer gaugeUnit) {
        requiredAttributes[5][1] = gaugeUnit;
    }
    
    public void setGaugeValue(Integer gaugeValue) {
        requiredAttributes[6][1] = gaugeValue;
    }

    public Integer getColor() {
        return (Integer) requiredAttributes[0][1];
    }

    public Integer getLineType() {
        return (Integer) requiredAttributes[1][1];
    }

    /**
     * Returns null rather than an empty list when the row is empty, which is what both a null and
     * an empty array in setPoints produce.
     */
    public List<FPoint> getPoints() {
        String pointsStr = (String) requiredAttributes[2][1];
        if (pointsStr.length() > 0) {
            String[] ptsStr = pointsStr.split(",");
            List<FPoint> points = new ArrayList<>(ptsStr.length / 2);
            try {
                // Stops before a value with no partner, so an odd count such as "1,2,3" yields one
                // point and the 3 is dropped.
                for (int i = 0; i < ptsStr.length - 1; i += 2) {
                    Float x = Float.parseFloat(ptsStr[i]);
                    Float y = Float.parseFloat(ptsStr[i + 1]);
                    points.add(new FPoint(x, y));
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return null;
            }
            return points;
        }
        return null;
    }

    public Long getUIDCon1() {
        return (Long) requiredAttributes[3][1];
    }

    public Long getUIDCon2() {
        return (Long) requiredAttributes[4][1];
    }

    public Integer getGaugeUnit() {
        return (Integer) requiredAttributes[5][1];
    }
    
    public Integer getGaugeValue() {
        return (Integer) requiredAttributes[6][1];
    }
}
