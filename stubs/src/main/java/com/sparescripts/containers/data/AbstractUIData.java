/* Stand-in for com.sparescripts.containers.data.AbstractUIData, an outside drawing library that no
   registry serves: the base of data objects shown on a drawing, with a unique id, a position, a size
   and a rotation (radians). */
package com.sparescripts.containers.data;

import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;

public abstract class AbstractUIData {

    protected long uid = -1;
    public FPoint position = new FPoint();
    public BoundingBox size = new BoundingBox();
    protected float rotation = 0f;

    public long getUID() {
        return uid;
    }

    public void setUID(long uid) {
        this.uid = uid;
    }

    public FPoint getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        setPositionAbsolute(x, y);
    }

    /** Same as setPosition(x, y); the time stamp is for subclasses that track moves. */
    public void setPosition(float x, float y, long timeStamp) {
        setPositionAbsolute(x, y, timeStamp);
    }

    /** Sets the origin of the object on the drawing. */
    public void setPositionAbsolute(float x, float y) {
        position.set(x, y);
    }

    public void setPositionAbsolute(float x, float y, long timeStamp) {
        setPositionAbsolute(x, y);
    }

    public BoundingBox getSize() {
        return size;
    }

    public void setSize(float width, float height) {
        size.set(width, height);
    }

    public float getRotation() {
        return rotation;
    }

    /** Offset of the object's top-left corner from its position; 0 unless a subclass says. */
    public float getUIOffsetX() {
        return 0f;
    }

    public float getUIOffsetY() {
        return 0f;
    }
}
