/* Stand-in for com.sparescripts.swing.components.flex.FlexPanel, an outside Swing application
   framework that no registry serves: a panel the client shows in a tab (a module or a tool panel).
   Subclasses put their content in mainView, which fills the panel and, in a scroll pane, keeps
   the smallest size set with setMinSize. It listens to ObservableLists and ignores their
   changes unless a subclass handles them. */
package com.sparescripts.swing.components.flex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import com.sparescripts.list.ObservableListAction;
import com.sparescripts.list.ObservableListListener;
import com.sparescripts.utils.Bundle;

public abstract class FlexPanel extends JPanel implements ObservableListListener {

    private static final long serialVersionUID = 1L;

    protected View mainView = new View();

    public FlexPanel() {
        super(new BorderLayout());
    }

    /**
     * Hands new data to the panel; the base class ignores it.
     */
    public void updateData(Bundle data) {
    }

    /**
     * Called once when the panel is removed for good, to let go of what it listens to.
     */
    public void dispatchPanel() {
    }

    /**
     * The tabbed pane that holds this panel, or null when it is not in one.
     */
    public FlexTabbedPane getFTP() {
        Component c = getParent();
        while (c != null && !(c instanceof FlexTabbedPane))
            c = c.getParent();
        return (FlexTabbedPane) c;
    }

    @Override
    public void onDataChanged(ObservableListAction action, Object value, String listName) {
    }

    @Override
    public void onDataChangedMap(ObservableListAction action, Object key, Object value, String listName) {
    }

    /**
     * The content panel. In a scroll pane it follows the size of the viewport, down to its
     * smallest size; below that the scroll bars take over.
     */
    public static class View extends JPanel implements Scrollable {

        private static final long serialVersionUID = 1L;

        private Dimension minSize = new Dimension(0, 0);

        public View() {
            super(new BorderLayout());
        }

        public void setMinSize(int width, int height) {
            minSize = new Dimension(width, height);
            setMinimumSize(minSize);
            revalidate();
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            return new Dimension(Math.max(d.width, minSize.width), Math.max(d.height, minSize.height));
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            Container parent = getParent();
            return parent instanceof JViewport && parent.getWidth() >= minSize.width;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            Container parent = getParent();
            return parent instanceof JViewport && parent.getHeight() >= getPreferredSize().height;
        }
    }
}
