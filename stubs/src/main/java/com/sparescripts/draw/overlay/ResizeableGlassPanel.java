/* Stand-in for com.sparescripts.draw.overlay.ResizeableGlassPanel, an outside drawing library that no registry
   serves: the box and handles drawn around one selected shape, with hit testing of the handles and the resize
   and rotate arithmetic of a drag.
   The box is kept as its centre (getRectPosition), its size (getBoundingBox) and a rotation in radians.
   Handles: 1 left, 2 top-left, 3 top, 4 top-right, 5 right, 6 bottom-right, 7 bottom, 8 bottom-left,
   9 rotate (above the top edge); 0 is no handle. Resize offsets are the distance from the grabbed handle to
   the pointer. Handles keep the same size on screen at any zoom. */
package com.sparescripts.draw.overlay;

import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class ResizeableGlassPanel extends DNLayer {
    /** Left and right handles. */
    public static final int ACTIVE_HORIZONTAL = 1;
    /** Top and bottom handles. */
    public static final int ACTIVE_VERTICAL = 2;
    /** Side handles as well as the corners when both directions are active. */
    public static final int ACTIVE_SIDES = 4;
    public static final int ACTIVE_ALL = ACTIVE_HORIZONTAL | ACTIVE_VERTICAL | ACTIVE_SIDES;
    /** Draws the outline of the box. */
    public static final int ACTIVE_BORDER = 8;
    /** The rotate handle. */
    public static final int ACTIVE_ROTATE = 16;

    public static final int ROTATE_HANDLE = 9;

    /** Direction of handles 1..8 from the centre, in half sizes. */
    private static final int[] DIR_X = {0, -1, -1, 0, 1, 1, 1, 0, -1};
    private static final int[] DIR_Y = {0, 0, -1, -1, -1, 0, 1, 1, 1};
    private static final int[] CURSORS = {Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
            Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR,
            Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.HAND_CURSOR};

    /** Side of a handle on screen. */
    private final float csize = 10.0F;
    /** Distance of the rotate handle above the top edge, on screen. */
    private final float rotateDistance = 25.0F;

    private int type = ACTIVE_ALL;
    private Dimension minimumSize = new Dimension(1, 1);
    private final FPoint rectPosition = new FPoint();
    private float zoom = 1;
    private boolean relativePosition = true;
    private boolean resizeEnable = false;
    private boolean rotateEnable = false;
    /** Handle centres, index = handle id; rebuilt by revalitate. */
    private final FPoint[] handles = new FPoint[10];

    private final Color borderColor = new Color(0, 120, 215);

    public ResizeableGlassPanel() {
        super("Resizeable Glass Panel", 1);
        setAutoCalculateBBOX(false);
        for (int i = 0; i < handles.length; i++) handles[i] = new FPoint();
    }

    public void setType(int type) {
        this.type = type;
        revalitate();
    }

    public void setMinimumSize(Dimension minimumSize) {
        if (minimumSize != null) this.minimumSize = minimumSize;
    }

    /**
     * When enabled, the box is drawn and hit tested relative to this note's own position.
     */
    public void enableRelativePosition(boolean enable) {
        this.relativePosition = enable;
        revalitate();
    }

    public void setBBox(float centerX, float centerY, float width, float height, float rotation, float zoom) {
        this.rotation = rotation;
        this.zoom = zoom;
        setBBox(centerX, centerY, width, height);
    }

    public void setBBox(float centerX, float centerY, float width, float height) {
        rectPosition.set(centerX, centerY);
        bbox.width = width;
        bbox.height = height;
        revalitate();
    }

    public FPoint getRectPosition() {
        return rectPosition;
    }

    public boolean isResizeEnable() {
        return resizeEnable;
    }

    public boolean isRotateEnable() {
        return rotateEnable;
    }

    public boolean isCorner(int id) {
        return id == 2 || id == 4 || id == 6 || id == 8;
    }

    /** The handle moves the left edge, so the x of the top-left corner changes. */
    public boolean isResizeAtPointAffectPositionX(int id) {
        return id >= 1 && id <= 8 && DIR_X[id] < 0;
    }

    /** The handle moves the top edge, so the y of the top-left corner changes. */
    public boolean isResizeAtPointAffectPositionY(int id) {
        return id >= 1 && id <= 8 && DIR_Y[id] < 0;
    }

    public Cursor getCursor(int id) {
        return Cursor.getPredefinedCursor(CURSORS[id]);
    }

    /**
     * A copy of the centre of the handle, or null for an id that is no handle.
     */
    public FPoint getPositionOfPoint(int id) {
        if (id < 1 || id > ROTATE_HANDLE) return null;
        return handles[id].getCopy();
    }

    /**
     * The active handle under the point, the rotate handle first, then corners, then sides; 0 for none.
     */
    public int checkForCollition(float x, float y) {
        if (!isDrawable()) return 0;
        float half = csize / zoom / 2f;
        int[] order = {ROTATE_HANDLE, 2, 4, 6, 8, 1, 3, 5, 7};
        for (int id : order) {
            if (!isHandleActive(id)) continue;
            FPoint p = handles[id];
            if (x >= p.x - half && x <= p.x + half && y >= p.y - half && y <= p.y + half) return id;
        }
        return 0;
    }

    public void performResize(float dx, float dy, int id, float zoom) {
        performResize(dx, dy, id, zoom, false);
    }

    /**
     * Moves the edges of the handle by the offset (dx, dy); with keepAspectRatio the other side follows so
     * the width to height ratio stays.
     */
    public void performResize(float dx, float dy, int id, float zoom, boolean keepAspectRatio) {
        this.zoom = zoom;
        resizeEnable = false;
        rotateEnable = false;
        if (!isResizeHandle(id)) return;
        float[] l = toLocal(dx, dy);
        float w = bbox.width, h = bbox.height;
        float nw = w + DIR_X[id] * l[0];
        float nh = h + DIR_Y[id] * l[1];
        if (keepAspectRatio && w > 0 && h > 0) {
            float ratio = w / h;
            if (DIR_X[id] == 0) nw = nh * ratio;
            else if (DIR_Y[id] == 0) nh = nw / ratio;
            else if (Math.abs(nw - w) / w >= Math.abs(nh - h) / h) nh = nw / ratio;
            else nw = nh * ratio;
            applySize(id, nw, nh, ratio, true);
        } else {
            applySize(id, nw, nh, 0, true);
        }
    }

    public void performResizeAspectRatio(float dx, float dy, int id, float dxMouse, float dyMouse, float ratio, float zoom) {
        performResizeAspectRatio(dx, dy, id, dxMouse, dyMouse, ratio, zoom, true);
    }

    /**
     * Resizes keeping width / height = ratio. The side that leads is the one the pointer last moved along
     * most (dxMouse, dyMouse), or, without pointer movement, the one with the larger offset. With
     * applyMinimum the result is not smaller than the minimum size.
     */
    public void performResizeAspectRatio(float dx, float dy, int id, float dxMouse, float dyMouse, float ratio, float zoom, boolean applyMinimum) {
        this.zoom = zoom;
        resizeEnable = false;
        rotateEnable = false;
        if (!isResizeHandle(id) || ratio <= 0) return;
        float[] l = toLocal(dx, dy);
        float[] m = toLocal(dxMouse, dyMouse);
        float nw = bbox.width + DIR_X[id] * l[0];
        float nh = bbox.height + DIR_Y[id] * l[1];
        boolean widthLeads;
        if (DIR_X[id] == 0) widthLeads = false;
        else if (DIR_Y[id] == 0) widthLeads = true;
        else if (m[0] != 0 || m[1] != 0) widthLeads = Math.abs(m[0]) >= Math.abs(m[1]) * ratio;
        else widthLeads = Math.abs(l[0]) >= Math.abs(l[1]) * ratio;
        if (widthLeads) nh = nw / ratio;
        else nw = nh * ratio;
        applySize(id, nw, nh, ratio, applyMinimum);
    }

    /**
     * Turns the box towards the pointer while the rotate handle is dragged.
     */
    public void performRotate(float mx, float my, int id, float zoom) {
        this.zoom = zoom;
        rotateEnable = false;
        if (id != ROTATE_HANDLE || !isHandleActive(id)) return;
        FPoint c = center();
        rotation = (float) (Math.atan2(my - c.y, mx - c.x) + Math.PI / 2);
        rotateEnable = true;
        revalitate();
    }

    /**
     * Rebuilds the handle positions from the box.
     */
    public void revalitate() {
        FPoint c = center();
        float hw = bbox.width / 2f, hh = bbox.height / 2f;
        for (int id = 1; id <= 8; id++) {
            float[] p = toWorld(DIR_X[id] * hw, DIR_Y[id] * hh);
            handles[id].set(c.x + p[0], c.y + p[1]);
        }
        float[] r = toWorld(0, -hh - rotateDistance / zoom);
        handles[ROTATE_HANDLE].set(c.x + r[0], c.y + r[1]);
        handles[0].set(c.x, c.y);
    }

    /**
     * The turned box with its handles, at view scale 1.
     */
    @Override
    public Rectangle2D getBounds() {
        Rectangle2D r = new Rectangle2D.Float(handles[0].x, handles[0].y, 0, 0);
        for (FPoint p : handles) r.add(p.x, p.y);
        float m = csize / zoom;
        r.setRect(r.getX() - m, r.getY() - m, r.getWidth() + 2 * m, r.getHeight() + 2 * m);
        return r;
    }

    /**
     * scale is the length of one screen pixel, so handles and lines keep their size on screen.
     */
    @Override
    public void draw(Graphics2D g, float scale) {
        if (!isDrawable()) return;
        FPoint c = center();
        AffineTransform old = g.getTransform();
        g.translate(c.x, c.y);
        g.rotate(rotation);
        float hw = bbox.width / 2f, hh = bbox.height / 2f;
        g.setColor(borderColor);
        if ((type & ACTIVE_BORDER) != 0) {
            g.setStroke(new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4f * scale, 4f * scale}, 0f));
        } else {
            g.setStroke(new BasicStroke(scale));
        }
        g.draw(new Rectangle2D.Float(-hw, -hh, bbox.width, bbox.height));
        g.setStroke(new BasicStroke(scale));
        float hs = csize * scale;
        if (isHandleActive(ROTATE_HANDLE)) {
            float ry = -hh - rotateDistance * scale;
            g.draw(new Line2D.Float(0, -hh, 0, ry));
            Ellipse2D.Float e = new Ellipse2D.Float(-hs / 2f, ry - hs / 2f, hs, hs);
            g.setColor(Color.WHITE);
            g.fill(e);
            g.setColor(borderColor);
            g.draw(e);
        }
        for (int id = 1; id <= 8; id++) {
            if (!isHandleActive(id)) continue;
            Rectangle2D.Float r = new Rectangle2D.Float(DIR_X[id] * hw - hs / 2f, DIR_Y[id] * hh - hs / 2f, hs, hs);
            g.setColor(Color.WHITE);
            g.fill(r);
            g.setColor(borderColor);
            g.draw(r);
        }
        g.setTransform(old);
    }

    private boolean isResizeHandle(int id) {
        return id >= 1 && id <= 8 && isHandleActive(id);
    }

    private boolean isHandleActive(int id) {
        boolean h = (type & ACTIVE_HORIZONTAL) != 0;
        boolean v = (type & ACTIVE_VERTICAL) != 0;
        boolean sides = (type & ACTIVE_SIDES) != 0;
        switch (id) {
            case 1:
            case 5:
                return h && (sides || !v);
            case 3:
            case 7:
                return v && (sides || !h);
            case 2:
            case 4:
            case 6:
            case 8:
                return h && v;
            case ROTATE_HANDLE:
                return (type & ACTIVE_ROTATE) != 0;
            default:
                return false;
        }
    }

    /**
     * Sets the new size, kept at least the minimum (scaled up together when a ratio is kept), and moves
     * the centre so the edges opposite the handle stay where they are.
     */
    private void applySize(int id, float nw, float nh, float ratio, boolean applyMinimum) {
        if (applyMinimum) {
            if (ratio > 0) {
                float f = Math.max(Math.max(minimumSize.width / Math.max(nw, 0.0001f), minimumSize.height / Math.max(nh, 0.0001f)), 1f);
                nw *= f;
                nh *= f;
            } else {
                nw = Math.max(nw, minimumSize.width);
                nh = Math.max(nh, minimumSize.height);
            }
        }
        nw = Math.max(nw, 1f);
        nh = Math.max(nh, 1f);
        float dw = nw - bbox.width, dh = nh - bbox.height;
        if (dw == 0 && dh == 0) return;
        float[] shift = toWorld(DIR_X[id] * dw / 2f, DIR_Y[id] * dh / 2f);
        rectPosition.set(rectPosition.x + shift[0], rectPosition.y + shift[1]);
        bbox.width = nw;
        bbox.height = nh;
        resizeEnable = true;
        revalitate();
    }

    private FPoint center() {
        if (relativePosition) return new FPoint(position.x + rectPosition.x, position.y + rectPosition.y);
        return rectPosition;
    }

    private float[] toLocal(float x, float y) {
        double c = Math.cos(-rotation), s = Math.sin(-rotation);
        return new float[]{(float) (x * c - y * s), (float) (x * s + y * c)};
    }

    private float[] toWorld(float x, float y) {
        double c = Math.cos(rotation), s = Math.sin(rotation);
        return new float[]{(float) (x * c - y * s), (float) (x * s + y * c)};
    }
}
