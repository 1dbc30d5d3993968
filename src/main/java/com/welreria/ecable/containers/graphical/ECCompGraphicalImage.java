/*
 * Places a scalable bitmap image whose drawable is centered on the component's position, and keeps
 * the image's path in the inherited description field. For the UI it keeps a separate top-left
 * point, tlPosition, exposed as "position". When that point is set through setDataWithKey, the
 * center is derived from it using the negative half-size offsets. Hit testing treats very small
 * query areas as a point and checks it against the rotated image. Larger areas are tested as a
 * rectangle. The image can shrink to 1x1.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNImage;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;

public class ECCompGraphicalImage extends ECDataUI {
	// POSITION, ROTATION, SIZE and FLIP are inherited.
	private DNImage dnImage = new DNImage();
	/**
	 * Top-left point shown in the UI. It is set by setDataWithKey and recomputed from the center
	 * whenever it is read out, while position remains the center.
	 */
	protected FPoint tlPosition = new FPoint();
	/**
	 * Shared by all instances. It is returned as-is from getMinSize.
	 */
	private static final Dimension minSize = new Dimension(1, 1);
	//===============================================
	
	public ECCompGraphicalImage()
	{
		super(ECDataTypes.GRAPHICAL_IMAGE);
		dnImage.setAnchor(0.5f, 0.5f);
		dnImage.enableScaling(true);
		setBackground(dnImage);
		setSize(10.0f, 10.0f);
	}
	
	public void setPath(String path)
	{
		// The path has no field of its own and reuses the inherited description.
		description = path;
	}
	
	public String getPath()
	{
		return description;
	}
	
	public boolean initializeWithImage(BufferedImage image)
	{
		if (image != null) {
			// Sizes the component to the image and puts its center at half the image size, so a
			// 200x100 image gets center (100, 50) and top-left (0, 0).
			setSize(image.getWidth(), image.getHeight());
			setPosition(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
			dnImage.setImage(image);
			return true;
		} else {
			return false;
		}
	}
	
	public void setImage(BufferedImage image)
	{
		// A null image is ignored and the current image and size are kept.
		if (image != null) {
			dnImage.setImage(image);
		}
	}
	
	public boolean isImageLoaded()
	{
		return (dnImage.getImage() != null ? true : false);
	}
	
	public int getResizeableType()
	{
		return ResizeableGlassPanel.ACTIVE_ALL;
	}
	
	public float getCollisionX()
	{
		return (position.x - (size.width / 2.0f));
	}
	
	public float getCollisionY()
	{
		return (position.y - (size.height / 2.0f));
	}
	
	public float getUIOffsetX()
	{
		return (-size.width / 2.0f);
	}
	
	public float getUIOffsetY()
	{
		return (-size.height / 2.0f);
	}
	
	public void updateData(ECDataUI ui, boolean sibling)
	{
		super.updateData(ui, sibling);
		if (ui instanceof ECCompGraphicalImage) {
			ECCompGraphicalImage comp = (ECCompGraphicalImage)ui;
			// Only the path is added here. The pixel data held by dnImage is not carried over by
			// this override, so a copy needs setImage or initializeWithImage before it shows
			// anything.
			setPath(comp.getPath());
		}
	}
	
	public ECDataUI getCopy()
	{
		ECCompGraphicalImage comp = new ECCompGraphicalImage();
		comp.updateData(this);
		return comp;
	}
	
	protected void performResize(float width, float height)
	{
		dnImage.setBoundingBox(width, height);
	}
	
	protected void performRotate(float rotation)
	{
		dnImage.setRotation(rotation);
	}
	
	protected void performChangePosition(float deltaX, float deltaY)
	{
	}
	
	public boolean requiredData()
	{
		return false;
	}
	
	public Object getDataWithKey(String key)
	{
		refreshTopLeftPosition();
		if (key == "position") {
			return tlPosition;
		} else if (key == "position_x") {
			return tlPosition.x;
		} else if (key == "position_y") {
			return tlPosition.y;
		} else if (key == "width") {
			return size.width;
		} else if (key == "height") {
			return size.height;
		} else if (key == "size") {
			return size;
		} else if (key == "rotation") {
			return rotation;
		} else {
			return super.getDataWithKey(key);
		}
	}
	
	public boolean setDataWithKey(Object data, String key)
	{
		if (data == null)
			return false;
		
		if (key == "position") {
			if (data instanceof FPoint) {
				tlPosition.set((FPoint)data);
				// Center equals top-left minus the negative half-size offset: top-left (10, 20)
				// with size 40x30 gives center (30, 35).
				position.set(tlPosition.x - getUIOffsetX(), tlPosition.y - getUIOffsetY());
				return true;
			}
		} else if (key == "position_x") {
			if (data instanceof Float) {
				tlPosition.setX((float)data);
				position.set(tlPosition.x - getUIOffsetX(), position.y);
				return true;
			}
		} else if (key == "position_y") {
			if (data instanceof Float) {
				tlPosition.setY((float)data);
				position.set(position.x, tlPosition.y - getUIOffsetY());
				return true;
			}
		} else if (key == "width") {
			if (data instanceof Float) {
				// Writes the size fields directly instead of calling setSize.
				size.setWidth((float)data);
				return true;
			}
		} else if (key == "height") {
			if (data instanceof Float) {
				size.setHeight((float)data);
				return true;
			}
		} else if (key == "size") {
			if (data instanceof BoundingBox) {
				BoundingBox rect = (BoundingBox)data;
				size.set(rect.width, rect.height);
				return true;
			}
		} else if (key == "rotation") {
			if (data instanceof Float) {
				rotation = (float)data;
				return true;
			}
		}
		
		return false;
	}
	
	public void bundleUIData(Bundle bundle)
	{
		if (bundle == null)
			return;
		
		bundle.put("position", refreshTopLeftPosition());
		bundle.put("size", size);
		bundle.put("rotation", rotation);
	}
	
	public void getDisplayableProperties(LinkedHashMap<String, Object> list)
	{
		if (list == null)
			return;
		
		list.put("position", refreshTopLeftPosition());
		list.put("size", size);
		list.put("rotation", rotation);
	}
	
	public Collider checkForCollision(double x, double y, double width, double height)
	{
		boolean ret = false;
		// A query smaller than 5 in both width and height is treated as a point click.
		if ((width < 5) && (height < 5)) {
			// The point is tested against the image box rotated about its center, at anchor 0.5,
			// 0.5.
			ret = GeneralUtils.checkForColisionRotatingPoint((float)x, (float)y, position.x, position.y,
					size.width, size.height, rotation, 0.5f, 0.5f);
			if (ret == true) {
				// On a hit, the shared collider is set to the unrotated collision box and
				// returned. A miss returns null.
				collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
				return collider;
			}
		} else {
			// Larger areas use a rectangle-against-rotated-rectangle test with the query rotation
			// fixed at 0.
			ret = GeneralUtils.checkForCollisionRect((float)x, (float)y, (float)width, (float)height, 0.0f,
					getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight(), rotation);
			if (ret == true) {
				collider.setRect(getCollisionX(), getCollisionY(), getCollisionWidth(), getCollisionHeight());
				return collider;
			}
		}
		return null;
	}
	
	public Dimension getMinSize()
	{
		return minSize;
	}
	
	public float getTopLeftPositionX()
	{
		return (position.x - (size.width / 2.0f));
	}
	
	public float getTopLeftPositionY()
	{
		return (position.y - (size.height / 2.0f));
	}
	
	/**
	 * Recomputes tlPosition from the center and returns it.
	 */
	private FPoint refreshTopLeftPosition()
	{
		tlPosition.set(getTopLeftPositionX(), getTopLeftPositionY());
		return tlPosition;
	}
	
	public void setTopLeftPosition(float x, float y)
	{
		// Converts a top-left point to the center by adding half the size.
		setPosition(x + (size.width / 2.0f), y + (size.height / 2.0f));
	}
	
	public boolean movingOnGrid()
	{
		// Returns false for movingOnGrid.
		return false;
	}
}
