/* Stand-in for com.sparescripts.draw.DrawCanvas, an outside drawing library that no registry serves:
   a Swing component that paints layers of draw notes over a background renderer, zoomed and
   scrolled. Canvas ("scaled") coordinates are diagram units; the draw area shows them multiplied by
   the zoom level, inside a scroll border (a margin, unless set). It spans the canvas (the sheet) and
   the notes drawn off it, so these can be seen and reached too. The mouse wheel scrolls (or zooms
   at the cursor when wheel zoom is on, or with Ctrl); in mode 1 dragging with the middle button
   moves the view.
   Mouse listeners added to the draw area receive the events of the drawing. */
package com.sparescripts.draw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class DrawCanvas extends JPanel {

    private static final float ZOOM_STEP = 1.25f;

    private final DrawArea drawArea = new DrawArea();
    private final JScrollPane scrollPane;
    private final DNLayer children = new DNLayer("children", 0);
    private final DNLayer overlays = new DNLayer("overlays", 0);
    private final ViewMouse viewMouse = new ViewMouse();

    private Dimension canvasSize;
    private Insets scrollBorder = new Insets(40, 40, 40, 40);
    /** The canvas part the draw area spans: the sheet and the notes drawn off it. */
    private Rectangle2D world = new Rectangle2D.Double();
    private float zoom = 1f;
    private float minZoom = 0.1f;
    private float maxZoom = 10f;
    /** 1: the view can be moved by dragging with the middle button. */
    private int mode = 0;
    private boolean zoomOnWheel = false;
    /** A view asked for before the canvas had a size; applied once it is laid out. */
    private Rectangle pendingVisibleRect = null;
    /**
     * The point last asked to be in the middle of the view, and the view position that gave; while
     * the view stays there it is the centre of the view even where the view could not scroll to it.
     */
    private Point2D.Float askedCenter = null;
    private Point askedCenterView = null;

    /** owner is the window the canvas is shown in. */
    public DrawCanvas(Component owner, Dimension canvasSize) {
        super(new BorderLayout());
        this.canvasSize = new Dimension(canvasSize);
        scrollPane = new JScrollPane(drawArea);
        scrollPane.setBorder(null);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        drawArea.addMouseListener(viewMouse);
        drawArea.addMouseMotionListener(viewMouse);
        drawArea.addMouseWheelListener(viewMouse);
        scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (pendingVisibleRect != null) setVisibleRect(pendingVisibleRect);
            }
        });
        updateAreaSize();
    }

    public DrawArea getDrawArea() {
        return drawArea;
    }

    // ----------------------------------------------------------------------------- notes

    public void addChild(DrawNote note) {
        children.addNote(note);
        redraw();
    }

    /** Adds a note drawn at the given depth: higher depths are drawn over lower ones. */
    public void addChild(DrawNote note, int depth) {
        if (note == null) return;
        note.setZOrder(depth);
        addChild(note);
    }

    /** Adds a note drawn over all children, at the given depth among the overlays. */
    public void addOverlay(DrawNote note, int depth) {
        if (note == null) return;
        note.setZOrder(depth);
        overlays.addNote(note);
        redraw();
    }

    public void removeChild(DrawNote note) {
        children.removeNote(note);
        overlays.removeNote(note);
        redraw();
    }

    public void redraw() {
        if (!spanned().equals(world)) updateAreaSize();
        drawArea.repaint();
    }

    // ----------------------------------------------------------------------------- settings

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void enableZoomOnMouseWheelPressed(boolean enable) {
        this.zoomOnWheel = enable;
    }

    public void setScrollBorder(EmptyBorder border) {
        this.scrollBorder = border.getBorderInsets();
        updateAreaSize();
    }

    public void disableScroll() {
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    }

    /** Stops the canvas's own mouse handling (wheel zoom and scrolling, middle-button moving). */
    public void removeListeners() {
        drawArea.removeMouseListener(viewMouse);
        drawArea.removeMouseMotionListener(viewMouse);
        drawArea.removeMouseWheelListener(viewMouse);
    }

    public void setCanvasSize(Dimension size) {
        this.canvasSize = new Dimension(size);
        updateAreaSize();
        redraw();
    }

    // ----------------------------------------------------------------------------- zoom

    public float getZoomLevel() {
        return zoom;
    }

    public float getMinimumZoom() {
        return minZoom;
    }

    public float getMaximumZoom() {
        return maxZoom;
    }

    public void setMinZoomLevel(float min) {
        this.minZoom = min;
    }

    public void setMaxZoomLevel(float max) {
        this.maxZoom = max;
    }

    public void performZoomIn() {
        Rectangle2D v = getVisibleWorld();
        setCenterOfView((float) v.getCenterX(), (float) v.getCenterY(), zoom * ZOOM_STEP);
    }

    public void performZoomOut() {
        Rectangle2D v = getVisibleWorld();
        setCenterOfView((float) v.getCenterX(), (float) v.getCenterY(), zoom / ZOOM_STEP);
    }

    /** Sets the zoom and scrolls so that canvas point (x, y) is in the middle of the view. */
    public void setCenterOfView(float x, float y, float zoomLevel) {
        Dimension ext = scrollPane.getViewport().getExtentSize();
        zoomAt(zoomLevel, x, y, ext.width / 2.0, ext.height / 2.0);
        askedCenter = new Point2D.Float(x, y);
        askedCenterView = scrollPane.getViewport().getViewPosition();
    }

    /**
     * The canvas point in the middle of the view: the one last given to setCenterOfView while the
     * view has not moved since (a small zoom can leave the view short of it), else the visible one.
     */
    public Point2D.Float getCenterOfView() {
        if (askedCenter != null && scrollPane.getViewport().getViewPosition().equals(askedCenterView)) {
            return new Point2D.Float(askedCenter.x, askedCenter.y);
        }
        Rectangle2D v = getVisibleWorld();
        return new Point2D.Float((float) v.getCenterX(), (float) v.getCenterY());
    }

    /** Zooms and scrolls so that the canvas rectangle r fills the view; waits for a laid out view. */
    public void setVisibleRect(Rectangle r) {
        Dimension ext = scrollPane.getViewport().getExtentSize();
        if (ext.width <= 0 || ext.height <= 0 || r.width <= 0 || r.height <= 0) {
            pendingVisibleRect = new Rectangle(r);
            return;
        }
        pendingVisibleRect = null;
        float z = Math.min((ext.width - scrollBorder.left - scrollBorder.right) / (float) r.width,
                (ext.height - scrollBorder.top - scrollBorder.bottom) / (float) r.height);
        setCenterOfView((float) r.getCenterX(), (float) r.getCenterY(), z);
    }

    /** The part of the canvas in view, in canvas coordinates. */
    @Override
    public Rectangle getVisibleRect() {
        return getVisibleWorld().getBounds();
    }

    private Rectangle2D getVisibleWorld() {
        JViewport vp = scrollPane.getViewport();
        Point p = vp.getViewPosition();
        Dimension ext = vp.getExtentSize();
        return new Rectangle2D.Double((p.x - left()) / (double) zoom, (p.y - top()) / (double) zoom,
                ext.width / (double) zoom, ext.height / (double) zoom);
    }

    public int getViewportWidth() {
        return scrollPane.getViewport().getExtentSize().width;
    }

    public int getViewportHeight() {
        return scrollPane.getViewport().getExtentSize().height;
    }

    /**
     * Sets the zoom (kept within the limits) and scrolls so that canvas point (wx, wy) shows at
     * (vx, vy) of the view.
     */
    private void zoomAt(float zoomLevel, double wx, double wy, double vx, double vy) {
        zoom = Math.max(minZoom, Math.min(maxZoom, zoomLevel));
        askedCenter = null;
        updateAreaSize();
        JViewport vp = scrollPane.getViewport();
        Dimension ext = vp.getExtentSize();
        Dimension size = drawArea.getPreferredSize();
        int px = (int) Math.round(wx * zoom + left() - vx);
        int py = (int) Math.round(wy * zoom + top() - vy);
        px = Math.max(0, Math.min(px, size.width - ext.width));
        py = Math.max(0, Math.min(py, size.height - ext.height));
        vp.setViewPosition(new Point(px, py));
        redraw();
    }

    private void updateAreaSize() {
        float oldLeft = left(), oldTop = top();
        world = spanned();
        Dimension d = new Dimension(
                (int) Math.ceil(world.getWidth() * zoom) + scrollBorder.left + scrollBorder.right,
                (int) Math.ceil(world.getHeight() * zoom) + scrollBorder.top + scrollBorder.bottom);
        drawArea.setPreferredSize(d);
        drawArea.setSize(d);
        drawArea.revalidate();
        // the drawing keeps its place in the view when the area grows or shrinks on the left or top
        JViewport vp = scrollPane.getViewport();
        Point p = vp.getViewPosition();
        vp.setViewPosition(new Point(p.x + Math.round(left() - oldLeft), p.y + Math.round(top() - oldTop)));
    }

    /** The sheet and the bounds of the notes drawn, in canvas coordinates. */
    private Rectangle2D spanned() {
        Rectangle2D r = new Rectangle2D.Double(0, 0, canvasSize.width, canvasSize.height);
        Rectangle2D drawn = children.getBounds();
        if (drawn != null) r.add(drawn);
        return r;
    }

    /** Draw-area x of canvas x 0. */
    private float left() {
        return scrollBorder.left - (float) world.getX() * zoom;
    }

    private float top() {
        return scrollBorder.top - (float) world.getY() * zoom;
    }

    // ----------------------------------------------------------------------------- coordinates

    /** Draw-area x (as in its mouse events) to canvas x. */
    public float convertToScaledCordsX(int x) {
        return (x - left()) / zoom;
    }

    public float convertToScaledCordsY(int y) {
        return (y - top()) / zoom;
    }

    /**
     * Canvas x to x on this component (the view, as scrolled), where editors shown over the
     * drawing are placed.
     */
    public float convertToScreenFromScaledCordsX(float x) {
        return x * zoom + left() + SwingUtilities.convertPoint(drawArea, 0, 0, this).x;
    }

    public float convertToScreenFromScaledCordsY(float y) {
        return y * zoom + top() + SwingUtilities.convertPoint(drawArea, 0, 0, this).y;
    }

    /** x on this component (the view) to canvas x. */
    public float convertToCanvasCordsX(float x) {
        Point p = SwingUtilities.convertPoint(this, Math.round(x), 0, drawArea);
        return convertToScaledCordsX(p.x);
    }

    public float convertToCanvasCordsY(float y) {
        Point p = SwingUtilities.convertPoint(this, 0, Math.round(y), drawArea);
        return convertToScaledCordsY(p.y);
    }

    /** The part of the canvas in view, drawn at scale times the view size. */
    public BufferedImage getSnapshot(float scale) {
        Rectangle2D v = getVisibleWorld();
        int w = Math.max(1, (int) Math.ceil(v.getWidth() * zoom * scale));
        int h = Math.max(1, (int) Math.ceil(v.getHeight() * zoom * scale));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        float z = zoom * scale;
        g.scale(z, z);
        g.translate(-v.getX(), -v.getY());
        drawArea.paintWorld(g, v, z);
        g.dispose();
        return img;
    }

    // ----------------------------------------------------------------------------- the draw area

    /** The component the notes are painted on; mouse listeners added to it get drawing events. */
    public class DrawArea extends JComponent {

        private DNRenderer backgroundRenderer = null;
        private final List<DNRenderer> renderers = new ArrayList<>();

        public void setBackgroundRenderer(DNRenderer renderer) {
            this.backgroundRenderer = renderer;
            repaint();
        }

        public void addRenderer(DNRenderer renderer) {
            if (renderer != null && !renderers.contains(renderer)) renderers.add(renderer);
            repaint();
        }

        /** The canvas size in canvas units. */
        public Dimension getDrawAreaSize() {
            return new Dimension(canvasSize);
        }

        /** Paints the whole canvas from its origin onto g at the given zoom (for printing). */
        public void paintDrawArea(Graphics g, float zoomLevel) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(zoomLevel, zoomLevel);
            paintWorld(g2, new Rectangle2D.Double(0, 0, canvasSize.width, canvasSize.height), zoomLevel);
            g2.dispose();
        }

        /** g is in canvas coordinates; visible is the canvas part to paint. */
        void paintWorld(Graphics2D g, Rectangle2D visible, float zoomLevel) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            Rectangle2D area = new Rectangle2D.Double(0, 0, canvasSize.width, canvasSize.height);
            AffineTransform t = g.getTransform();
            if (backgroundRenderer != null) {
                backgroundRenderer.render(g, area, visible, zoomLevel);
                g.setTransform(t);
            }
            for (DNRenderer r : new ArrayList<>(renderers)) {
                r.render(g, area, visible, zoomLevel);
                g.setTransform(t);
            }
            float scale = 1f / zoomLevel;
            children.draw(g, scale);
            overlays.draw(g, scale);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            Rectangle clip = g.getClipBounds();
            if (clip == null) clip = new Rectangle(0, 0, getWidth(), getHeight());
            g2.translate(left(), top());
            g2.scale(zoom, zoom);
            Rectangle2D visible = new Rectangle2D.Double((clip.x - left()) / (double) zoom,
                    (clip.y - top()) / (double) zoom, clip.width / (double) zoom, clip.height / (double) zoom);
            paintWorld(g2, visible, zoom);
            g2.dispose();
        }
    }

    // ----------------------------------------------------------------------------- view mouse

    /** Wheel scrolling or zooming, and middle-button moving of the view in mode 1. */
    private class ViewMouse extends MouseAdapter {

        private Point dragStart = null;
        private Point viewStart = null;

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (zoomOnWheel || e.isControlDown()) {
                JViewport vp = scrollPane.getViewport();
                Point vpPos = vp.getViewPosition();
                float wx = convertToScaledCordsX(e.getX());
                float wy = convertToScaledCordsY(e.getY());
                double f = Math.pow(ZOOM_STEP, -e.getPreciseWheelRotation());
                zoomAt((float) (zoom * f), wx, wy, e.getX() - vpPos.x, e.getY() - vpPos.y);
            } else {
                JScrollBar bar = e.isShiftDown() ? scrollPane.getHorizontalScrollBar() : scrollPane.getVerticalScrollBar();
                bar.setValue(bar.getValue() + (int) Math.round(e.getPreciseWheelRotation() * bar.getUnitIncrement() * 3));
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (mode == 1 && SwingUtilities.isMiddleMouseButton(e)) {
                dragStart = e.getLocationOnScreen();
                viewStart = scrollPane.getViewport().getViewPosition();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragStart == null) return;
            Point now = e.getLocationOnScreen();
            JViewport vp = scrollPane.getViewport();
            Dimension ext = vp.getExtentSize();
            Dimension size = drawArea.getPreferredSize();
            int px = viewStart.x - (now.x - dragStart.x);
            int py = viewStart.y - (now.y - dragStart.y);
            px = Math.max(0, Math.min(px, size.width - ext.width));
            py = Math.max(0, Math.min(py, size.height - ext.height));
            vp.setViewPosition(new Point(px, py));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (SwingUtilities.isMiddleMouseButton(e)) dragStart = null;
        }
    }
}
