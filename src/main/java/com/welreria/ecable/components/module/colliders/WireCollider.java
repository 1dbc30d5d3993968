/*
 * Hit-tests a wire drawn as a polyline, where each pair of consecutive points is one segment.
 * Point, rectangle and collider queries all walk the segments in order and stop at the first hit.
 * The same point-to-line test also finds the segment that was hit, and can split the wire there
 * into two point arrays that share the hit location. The point list is held by reference, so edits
 * made through getPoints or to the list given to setPoints change every later query.
 */
package com.welreria.ecable.components.module.colliders;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class WireCollider extends Collider
{
    /**
     * Null until setPoints is called, and every query then returns false, null or empty slots. A
     * list with zero or one point has no segments, so the loops never run.
     */
    protected List<FPoint> pointList = null;
    
    //-----------------------------------------------------------------------------------------------------------------
    //  PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------
    public WireCollider(String ID)
    {
        super(ID);
    }
    
    
    public WireCollider getCopy()
    {
        // Deep copy: each point is copied with getCopy, null entries are dropped, and the new
        // collider gets its own list.
        WireCollider c = new WireCollider(id);
        
        if(pointList != null)
        {
            List points = new ArrayList(pointList.size());
            for(FPoint p : pointList)
            {
                if(p == null)   continue;
                
                points.add(p.getCopy());
            }
            
            c.setPoints(points);
        }
        
        return c;
    }
    
    
    public void setPoints( List<FPoint> points )
    {
        this.pointList = points;
    }
    
    
    /**
     * Tests point a against point a + 1 for each segment. The tolerance argument 4 is also passed
     * by the two segment lookups below.
     */
    public boolean checkForLineCollision( double x, double y )
    {
        if(pointList == null)   return false;
        
        for (int a = 0; a < (pointList.size() - 1); a++)
        {
            if (GeneralUtils.checkForCollitionPointAndLine(x, y, pointList.get(a).x, pointList.get(a).y, pointList.get(a + 1).x, pointList.get(a + 1).y, 4))
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    public boolean checkForSegmentCollision( double xStart, double yStart, double width, double height)
    {
        if(pointList == null)   return false;
        
        FPoint start = new FPoint((float)xStart, (float)yStart);
        
        for (int a = 0; a < (pointList.size() - 1); a++)
        {
            if (GeoUtils.lineIntersectsRect(pointList.get(a), pointList.get(a + 1), start, (float)width, (float)height))
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Returns the stored end points of the first segment hit, not copies; with no hit both slots
     * stay null.
     */
    public FPoint[] getSegmentPointsInLocation( double x, double y )
    {
        FPoint[] ret = new FPoint[2];
        
        if(pointList == null)   return ret;
        
        for (int a = 0; a < (pointList.size() - 1); a++)
        {
            if (GeneralUtils.checkForCollitionPointAndLine(x, y, pointList.get(a).x, pointList.get(a).y, pointList.get(a + 1).x, pointList.get(a + 1).y, 4))
            {
                ret[0] = pointList.get(a);
                ret[1] = pointList.get(a + 1);
                return ret;
            }
        }
        
        return ret;
    }
    
    
    public List<FPoint[]> getSegmentsLocation( double xPoint, double yPoint )
    {
        // get index
        int index = -1;
        
        // Unlike the other queries, a missing point list gives null here.
        if(pointList == null)   return null;
        
        for (int a = 0; a < (pointList.size() - 1); a++)
        {
            if (GeneralUtils.checkForCollitionPointAndLine(xPoint, yPoint, pointList.get(a).x, pointList.get(a).y, pointList.get(a + 1).x, pointList.get(a + 1).y, 4))
            {
                index = a;
                break;
            }
        }
        
        if(index != -1)
        {
            //get sub-lists
            FPoint[] list1 = new FPoint[index + 2], list2 = new FPoint[pointList.size() - index];
            int pos = 0;
            
            for (int a = 0; a < pointList.size(); a++)
            {
                if(a <= index)  list1[a] = pointList.get(a).getCopy();
                else
                {
                    // The write goes to pos + 1 so that list2[0] stays free for the hit point.
                    list2[pos + 1] = pointList.get(a).getCopy();
                    pos++;
                }
            }
            
            //add end point 
            list1[list1.length-1] = new FPoint((float)xPoint, (float)yPoint);
            list2[0] = new FPoint((float)xPoint, (float)yPoint);
            
            //prepare return list
            List<FPoint[]> ret = new ArrayList(2);
            ret.add(list1);
            ret.add(list2);
            
            return ret;
        }
        
        return null;
    }
    
    
    public List<FPoint> getPoints()
    {
        return this.pointList;
    }
    
    
    @Override
    public boolean checkForCollision( double x, double y )
    {
        return checkForLineCollision(x, y);
    }
    
    
    @Override
    public boolean checkForCollision( double x, double y, double width, double height)
    {
        if(pointList == null)   return false;
        
        // An area under 5 in both width and height counts as a click at its start point, so 3 by 3
        // uses the point test and 10 by 2 the rectangle test.
        if(width < 5 && height < 5) return checkForLineCollision(x, y);
        else                        return checkForSegmentCollision(x, y, width, height);
    }
    
    
    @Override
    public boolean checkForCollision( Collider collider )
    {
        if(collider == null)    return false;
        if(pointList == null)   return false;
        
        // Only the other collider's x and y are tested, not its extent.
        return checkForLineCollision(collider.x, collider.y);
    }
}
