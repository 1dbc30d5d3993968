package com.welreria.ecable.editor;

import com.welreria.ecable.containers.graphical.ECCompLine;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Color;

/**
 * Drawing layer that edits a line by its two endpoint handles. setLine places the two circles at
 * the line's endpoints in absolute coordinates, meaning the line position plus each relative
 * endpoint. moveControlPoint moves a handle and writes both handles back into the line as
 * coordinates relative to its position. checkForCollision lets a caller find which handle sits
 * under the pointer.
 */
public class LineGlassPane extends DNLayer {
    public static final int CONTROL_POINT_1 = 1;
    public static final int CONTROL_POINT_2 = 2;
    private DNCircle dn1 = new DNCircle();
    private DNCircle dn2 = new DNCircle();

    private ECCompLine line = null;

    /**
     * Handle size in screen units; checkForCollision divides it by the view scale.
     */
    private float csize = 10.0F;

    public LineGlassPane() {
        super("Line Glass Pane", 2);
        init();
    }

    private void init() {
        this.dn1.setFill(true);
        this.dn1.setColor(Color.WHITE);
        this.dn1.setStrokeSize(1.0F);
        this.dn1.setBoundingBox(csize, csize);
        this.dn1.setAnchor(0.5F, 0.5F);
        this.dn1.setAlpha(0.8F);
        // Non-scalable handles keep the same on-screen size at any zoom, which is why the hit box
        // below is scaled.
        this.dn1.setScaleable(false);

        this.dn2.setFill(true);
        this.dn2.setColor(Color.WHITE);
        this.dn2.setStrokeSize(1.0F);
        this.dn2.setBoundingBox(csize, csize);
        this.dn2.setAnchor(0.5F, 0.5F);
        this.dn2.setAlpha(0.8F);
        this.dn2.setScaleable(false);

        addNote(this.dn1);
        addNote(this.dn2);
    }

    public void setLine(ECCompLine line) {
        this.line = line;
        updateControlPoints();
    }

    /**
     * Returns 1 or 2 for the handle hit and 0 for neither. If the handles overlap, 1 wins. The hit
     * box is a square of side csize / scale centred on the handle: at scale 2 it is 5 units wide,
     * from x - 2.5 to x + 2.5.
     */
    public int checkForCollision(float x, float y, float scale) {
        float rad = this.csize;
        rad /= scale;
        if (GeneralUtils.checkForCollitionPoint(x, y, this.dn1.getPosition().x - rad / 2.0F, this.dn1.getPosition().y - rad / 2.0F, rad, rad)) return 1;
        if (GeneralUtils.checkForCollitionPoint(x, y, this.dn2.getPosition().x - rad / 2.0F, this.dn2.getPosition().y - rad / 2.0F, rad, rad)) return 2;
        return 0;
    }

    private void updateControlPoints() {
        if (this.line == null) return;
        // Absolute handle position = line position + endpoint; a line at (100, 50) starting at
        // (10, 0) puts dn1 at (110, 50).
        this.dn1.setPosition(this.line.getStartPoint().x + this.line.getPosition().x, this.line.getStartPoint().y + this.line.getPosition().y);
        this.dn2.setPosition(this.line.getEndPoint().x + this.line.getPosition().x, this.line.getEndPoint().y + this.line.getPosition().y);
    }

    private void updateLine() {
        if (this.line == null) return;
        // Inverse of updateControlPoints. Both endpoints are rewritten from both handles, so
        // moving one handle keeps the other end where it is.
        this.line.setLine(this.dn1.getPosition().x - this.line.getPosition().x, this.dn1.getPosition().y - this.line.getPosition().y, this.dn2.getPosition().x - this.line.getPosition().x, this.dn2.getPosition().y - this.line.getPosition().y);
        this.line.revalidate();
    }

    /**
     * Any index other than 1 or 2 moves nothing but still writes the current handle positions back
     * into the line.
     */
    public void moveControlPoint(int index, float x, float y) {
        if (index == 1) {
            this.dn1.setPosition(x, y);
        } else if (index == 2) {
            this.dn2.setPosition(x, y);
        }

        updateLine();
    }

    /**
     * Returns a copy, so callers can't move the handle through it. Any value other than 2 gives
     * handle 1.
     */
    public FPoint getControlPointPosition(int selectedCP) {
        if (selectedCP == 2) return this.dn2.getPosition().getCopy();
        return this.dn1.getPosition().getCopy();
    }

    /**
     * Clearing the line makes later moves change only the handles, not the former line.
     */
    public void disable() {
        setDrawable(false);
        this.line = null;
    }
}
