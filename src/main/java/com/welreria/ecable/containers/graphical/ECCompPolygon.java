/*
 * Holds a freeform polygon as a list of points and mirrors it into the GeneralPath of a
 * DNGeneralPath note on the border layer. Point edits and setPoints update the list and call
 * recalculateRect, which sizes the note and the component from the points' bounding rectangle. The
 * path is fully rebuilt from the list only in refreshPolygon, which revalidate calls. After
 * finishDraw centres the shape, position means the centre, so collision, offset and top-left
 * values subtract half the rectangle; serialisation stores the points and close flag in an
 * ECPolygon child.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.io.xdo.shapes.ECPolygonXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNGeneralPath;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/*
 * This component represents any polygon drawed in the layout.
 */
public class ECCompPolygon extends ECShapeUI {

	public ECCompPolygon() {
		super(ECDataTypes.POLYGON);
		// Fill starts off; revalidate later turns it on only when the back colour has a non-zero
		// alpha.
		dnBack.setFill(false);
		dnBack.setAnchor(0.5f,0.5f); //Make sure rotation point is in the center.
		drawBorderLayer.addNote(dnBack);
	}

	/**
	 * Points in the component's own coordinates; getPoints and getPointList hand out this live
	 * list, while setPoints stores copies.
	 */
	private List<FPoint> pointList = new ArrayList<FPoint>();
	private DNGeneralPath dnBack = new DNGeneralPath();
	/**
	 * When true, refreshPolygon joins the last point back to the first.
	 */
	private boolean closePath = false;
	/**
	 * Bounding rectangle of the points, null until the first recalculation; the offset and
	 * collision getters return 0 until then.
	 */
	private Rectangle rect = null;

	//*************************************************************************
	//LIST RELATED METHODS BEGIN
	//*************************************************************************
	public List<FPoint> getPoints() {
		return pointList;
	}
	
	/**
	 * Each point is copied, so later changes to the caller's list or points do not reach this
	 * polygon; null just clears the list.
	 */
	public void setPoints(List<FPoint> points) {
		this.pointList.clear();
		if(points!=null) {
			for(FPoint p : points) {
				this.pointList.add(p.getCopy());
			}
		}
		this.recalculateRect();
	}
	
    public void addPoint(float x, float y) {
        FPoint pt = new FPoint(x, y);
        // The first point starts the path with moveTo; later points extend it with lineTo, so the
        // shape shows while drawing, before any revalidate.
        if (pointList.isEmpty()) {
            dnBack.getPath().moveTo(x, y);
            pointList.add(pt.getCopy());
        } else
            dnBack.getPath().lineTo(x, y);

        pointList.add(pt);
    	recalculateRect();
    }
    
    /**
     * Moves the last vertex in place; an empty list is ignored, and the path itself is only
     * updated on the next refreshPolygon.
     */
    public void setLastPoint(float x, float y) {
       if (pointList.size() == 0)
            return;

       pointList.get(pointList.size()-1).set(x,y);
       recalculateRect();
    }

    public void removeLastPoint() {
        // On an empty list nothing is removed, but the rectangle is still recalculated.
        if (pointList.size() > 0) {
            pointList.remove(pointList.size()-1);
        }
        recalculateRect();
    }
    
    public void setClosePolygon(boolean close) {
    	this.closePath = close;
    }
    
    public boolean getClosePolygon() {
    	return this.closePath;
    }
    
    private void refreshPolygon() {
        // An empty list leaves the existing path untouched instead of resetting it.
        if (pointList.size() == 0)
            return;
        GeneralPath path = dnBack.getPath();
        // The path is cleared and redrawn from the list, so any lines added earlier by addPoint
        // are replaced by the current points.
        path.reset();
        path.moveTo(pointList.get(0).x, pointList.get(0).y);

        for (int i = 1; i < pointList.size(); i++) {
            path.lineTo(pointList.get(i).x, pointList.get(i).y);
        }
        if (closePath) {
            path.closePath();
        }
    }
	//*************************************************************************
	//LIST RELATED METHODS END
	//*************************************************************************

    private void recalculateRect() {
        rect = GeoUtils.getRectangleFromPoints(pointList);
        dnBack.setBoundingBox(rect.width, rect.height);
        setSize(rect.width, rect.height);
    }
    
    public void resize(float newWidth, float newHeight)  {
        // Targets are clamped to at least 5 and each axis is scaled by target over current size,
        // e.g. size 20×10 resized to 40×3 gives factors 2 and 0.5, so (10,4) becomes (20,2); a
        // zero current size uses factor 1.
        float wp = newWidth;
        float hp = newHeight;
        if (wp < 5)
            wp = 5;
        if (hp < 5)
            hp = 5;
        float xa = this.size.width == 0 ? 1 : wp / this.size.width;
        float ya = this.size.height == 0 ? 1 : hp / this.size.height;

        //Scale all points.
        for(FPoint pt : pointList) {
            pt.x*=xa;
            pt.y*=ya;
        }

        recalculateRect();
    }

    @Override
    protected void performedFlip() {
    	// The expression reduces to minus x, mirroring every point about x = 0, e.g. width 10 and
    	// x 2 gives 5 + 3 - 10 = -2; the path picks this up on the next revalidate.
    	float pointX = rect.width/2f;
    	for(FPoint pt : pointList) {
    		pt.setX(pointX+(pointX-pt.x) - rect.width);
    	}
    }

	@Override
	protected void performedFlipVertical() {
		// Likewise reduces to minus y, mirroring every point about y = 0.
		float pointY = rect.height/2f;
    	for(FPoint pt : pointList) {
    		pt.setY(pointY+(pointY-pt.y) - rect.height);
    	}
	}

    @Override
    public void fromXDO(BaseXDO data) {
    	super.fromXDO(data);
    	// Graphical data is read before the points; only when an ECPolygon child is present are
    	// the points and close flag replaced and the path rebuilt through revalidate.
    	shapeData.fromXDO(data.matchChildToString("GraphicalData"));
    	if(data.matchChildToString("ECPolygon") instanceof ECPolygonXdo xdo) {
    		this.setPoints(xdo.getPath());
    		this.closePath = xdo.getClose();
			//After adding polygon, we need to refresh polygon
			this.revalidate();
    	}
    }

    @Override
    public BaseXDO toXDO() {
    	BaseXDO out = super.toXDO();
        out.add(shapeData.toXDO());
        ECPolygonXdo polygonXdo = new ECPolygonXdo();
        // The live point list is handed to the data object together with the close flag.
        polygonXdo.setPath(pointList);
        polygonXdo.setClose(closePath);
        out.add(polygonXdo);
        return out;
    }

	@Override
	public void finishDraw() {
		// Centring comes first, then the rectangle is rebuilt from the resulting points.
		this.moveToCenter();
		recalculateRect();
	}

	@Override
	protected List<FPoint> getPointList() {
		return this.pointList;
	}

	@Override
	public float getUIOffsetX() {
		if(this.rect==null)
			return 0f;
		// Half the rectangle to the left of position, e.g. width 40 gives -20.
		return -rect.width/2;
	}

	@Override
	public float getUIOffsetY() {
		if(this.rect==null)
			return 0f;
		return -rect.height/2;
	}

	@Override
	public float getCollisionX() {
		if(this.rect==null)
			return 0f;
		// Position is the centre, so the box starts half a width to its left.
		return position.x - rect.width/2;
	}

	@Override
	public float getCollisionY() {
		if(this.rect==null)
			return 0f;
		return position.y - rect.height/2;
	}

	@Override
	public float getCollisionWidth() {
		if(this.rect==null)
			return 0f;
		return rect.width;
	}

	@Override
	public float getCollisionHeight() {
		if(this.rect==null)
			return 0f;
		return rect.height;
	}
	
	@Override
	public int getResizeableType() {
		return ResizeableGlassPanel.ACTIVE_ROTATE | ResizeableGlassPanel.ACTIVE_BORDER | ResizeableGlassPanel.ACTIVE_ALL;
	}
	
	@Override
	protected void performResize(float newWidth, float newHeight) {
		//Resizing is done by scaling the points in resize().
	}

	@Override
	public void revalidate() {
		// The path is rebuilt from the points before it is styled and rotated, so edits made since
		// the last revalidate appear.
		this.refreshPolygon();
        Color c = shapeData.getBackColor();
        dnBack.setFill((c.getAlpha() == 0) ? false : true);
        dnBack.setColor(c);
        dnBack.setStrokeColor(shapeData.getStrokeColor());
        dnBack.setRotation(rotation);
        StrokeEntry se = SSResources.getStrokeWithID(shapeData.getLinePatternID());
        if (se == null)
            se = SSResources.STROKE_LINE;
        dnBack.setStroke(se.getStroke());
    }
    
    @Override
    public ECDataUI getCopy() {
    	ECCompPolygon temp = new ECCompPolygon();
    	temp.updateData(this);
    	return temp;
    }
    
	@Override
	public void updateData(ECDataUI data, boolean allData) {
		super.updateData(data, allData);
		if(data instanceof ECCompPolygon comp2) {
			// The close flag is copied before the points, and setPoints takes copies, so the two
			// polygons share no FPoint objects.
			this.setClosePolygon(comp2.getClosePolygon());
			this.setPoints(comp2.getPoints());
		}
	}
	
	@Override
	protected void performRotate(float newRadians) {
		dnBack.setRotation(newRadians);
	}

	@Override
	protected void performChangePosition(float newX, float newY) {
		//Nothing to do here, it is handled by standard translation.
	}
	
	@Override
	public float getTopLeftPositionX() {
		// Example: centre (100,100) with size 40×20 gives top-left x 80 and y 90.
		return position.x - (size.width / 2f);
	}

	@Override
	public float getTopLeftPositionY() {
		return position.y - (size.height / 2f);
	}

	/*
	 * The position is the center of the shape, so the top left point is shifted by half the size.
	 */
	@Override
	public void setTopLeftPosition(float x, float y) {
		// Example: top-left (80,90) with size 40×20 sets the centre to (100,100).
		setPosition(x + (size.width / 2f), y + (size.height / 2f));
	}
	
	@Override
	public Cursor getDrawCursor() {
		return ECResources.getInstance().CURSOR_DRAW_POLYGON;
	}
}
