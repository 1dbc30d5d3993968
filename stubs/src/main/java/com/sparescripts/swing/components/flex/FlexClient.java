/* Stand-in for com.sparescripts.swing.components.flex.FlexClient, an outside Swing application
   framework that no registry serves: the client panel of the main window. Rows of tool bars sit
   above it (rows 0-2) and below it (row 3 and up); in the middle the modules are tabs of a centre
   tabbed pane, with docks of tool panel tabs to its left, right and bottom. The tool manager and
   the module manager keep the tool panels and modules. */
package com.sparescripts.swing.components.flex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import com.onemileup.common.xdo.BaseXDO;

public abstract class FlexClient extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int LOCATION_CENTER = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_BOTTOM = 3;
    public static final int LOCATION_LEFT = 4;
    public static final int LOCATION_RIGHT = 5;

    /** Tool bar rows below this one go above the work area, the others below it. */
    private static final int FIRST_BOTTOM_ROW = 3;
    private static final int DEFAULT_DOCK_SIZE = 300;

    protected JFrame frame;
    protected FlexToolManager toolManager;
    protected FlexModuleManager moduleManager = new FlexModuleManager();

    private final JPanel topBars = new JPanel();
    private final JPanel bottomBars = new JPanel();
    /** row -> (column -> tool bars in that cell, in the order added) */
    private final TreeMap<Integer, TreeMap<Integer, List<JComponent>>> toolBarRows = new TreeMap<>();

    private final JPanel workArea = new JPanel(new BorderLayout());
    private final FlexTabbedPane centerPane;
    private final Map<Integer, Dock> docks = new HashMap<>();

    public FlexClient(JFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        toolManager = new FlexToolManager(this);

        topBars.setLayout(new BoxLayout(topBars, BoxLayout.Y_AXIS));
        bottomBars.setLayout(new BoxLayout(bottomBars, BoxLayout.Y_AXIS));
        add(topBars, BorderLayout.NORTH);
        add(bottomBars, BorderLayout.SOUTH);
        add(workArea, BorderLayout.CENTER);
        // the tool bar rows wrap with the width, so their height follows a resize
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                topBars.revalidate();
                bottomBars.revalidate();
            }
        });

        centerPane = createTabbedPane(LOCATION_CENTER);
        docks.put(LOCATION_LEFT, new Dock());
        docks.put(LOCATION_RIGHT, new Dock());
        docks.put(LOCATION_BOTTOM, new Dock());
        rebuildWorkArea();
    }

    // ------------------------------------------------------------------ tool bars

    public void addToolBar(JComponent bar, int row) {
        TreeMap<Integer, List<JComponent>> cols = toolBarRows.get(row);
        int col = (cols == null || cols.isEmpty()) ? 0 : cols.lastKey();
        addToolBar(bar, row, col);
    }

    /**
     * Puts bar in row at column col; bars are ordered by column, then by the order they came.
     */
    public void addToolBar(JComponent bar, int row, int col) {
        toolBarRows.computeIfAbsent(row, r -> new TreeMap<>())
                   .computeIfAbsent(col, c -> new ArrayList<>()).add(bar);
        rebuildToolBars();
    }

    private void rebuildToolBars() {
        topBars.removeAll();
        bottomBars.removeAll();
        for (Map.Entry<Integer, TreeMap<Integer, List<JComponent>>> row : toolBarRows.entrySet()) {
            JPanel rowPanel = new JPanel(new RowLayout());
            for (List<JComponent> cell : row.getValue().values())
                for (JComponent bar : cell)
                    rowPanel.add(bar);
            if (row.getKey() < FIRST_BOTTOM_ROW)
                topBars.add(rowPanel);
            else
                bottomBars.add(rowPanel);
        }
        topBars.revalidate();
        bottomBars.revalidate();
    }

    // ------------------------------------------------------------------ tabs

    public void addTab(FlexPanel panel, String title, int location) {
        addTab(panel, title, location, -1);
    }

    /**
     * Shows panel as a tab at location (LOCATION_*). For a dock, size is its width (left, right)
     * or height (bottom) in pixels; -1 keeps the size it has.
     */
    public void addTab(FlexPanel panel, String title, int location, int size) {
        if (panel == null)
            return;
        Dock dock = docks.get(location);
        if (dock == null) {
            addTabTo(centerPane, panel, title);
            return;
        }
        if (size > 0)
            dock.size = size;
        if (dock.panes.isEmpty())
            dock.panes.add(new DockPane(createTabbedPane(location)));
        addTabTo(dock.panes.get(0).pane, panel, title);
        rebuildWorkArea();
    }

    private void addTabTo(FlexTabbedPane pane, FlexPanel panel, String title) {
        pane.addTab(title, panel);
        if (pane == centerPane && panel instanceof FlexModule)
            pane.setTabComponentAt(pane.indexOfComponent(panel), new CloseTab(pane, panel));
        // give the new tab the size of the tab area at once, so a module can fit its content to
        // it before its tab is first shown
        Component selected = pane.getSelectedComponent();
        if (selected != null && selected != panel)
            panel.setBounds(selected.getBounds());
        else
            pane.doLayout();
        panel.validate();
    }

    /**
     * Splits the dock pane tPane: panel goes into a new tabbed pane below it (LOCATION_BOTTOM) or
     * above it (LOCATION_TOP); size is the height of the upper pane in pixels.
     */
    public void performSplit(FlexTabbedPane tPane, FlexPanel panel, String title, int location, int size) {
        for (Map.Entry<Integer, Dock> entry : docks.entrySet()) {
            List<DockPane> panes = entry.getValue().panes;
            for (int i = 0; i < panes.size(); i++) {
                if (panes.get(i).pane != tPane)
                    continue;
                DockPane newPane = new DockPane(createTabbedPane(entry.getKey()));
                addTabTo(newPane.pane, panel, title);
                if (location == LOCATION_TOP) {
                    newPane.size = size;
                    panes.add(i, newPane);
                } else {
                    panes.get(i).size = size;
                    panes.add(i + 1, newPane);
                }
                rebuildWorkArea();
                return;
            }
        }
        addTab(panel, title, tPane.getFlexLocation());
    }

    /**
     * Takes panel out of its tab. A module whose tab is not back by the end of the current event
     * is closed: it leaves the module manager.
     */
    public void removeTab(FlexPanel panel) {
        FlexTabbedPane pane = panel == null ? null : panel.getFTP();
        if (pane != null) {
            pane.remove(panel);
            if (pane != centerPane && pane.getTabCount() == 0) {
                for (Dock dock : docks.values())
                    dock.panes.removeIf(p -> p.pane == pane);
                rebuildWorkArea();
            }
        }
        if (panel instanceof FlexModule) {
            FlexModule module = (FlexModule) panel;
            SwingUtilities.invokeLater(() -> {
                if (module.getFTP() == null && moduleManager.containsModule(module))
                    moduleManager.purgeModule(module);
            });
        }
    }

    public void renameTab(FlexPanel panel, String title) {
        FlexTabbedPane pane = panel.getFTP();
        if (pane == null)
            return;
        int index = pane.indexOfComponent(panel);
        if (index < 0)
            return;
        pane.setTitleAt(index, title);
        Component tab = pane.getTabComponentAt(index);
        if (tab instanceof CloseTab)
            ((CloseTab) tab).label.setText(title);
    }

    /**
     * Selects the tab of comp and gives it the focus.
     */
    public void selectAndFocusComponent(Component comp) {
        if (comp == null)
            return;
        if (comp instanceof FlexPanel) {
            FlexTabbedPane pane = ((FlexPanel) comp).getFTP();
            if (pane != null && pane.indexOfComponent(comp) >= 0)
                pane.setSelectedComponent(comp);
        }
        comp.requestFocusInWindow();
    }

    public void selectAndFocusToolWithKey(String key) {
        selectAndFocusComponent(toolManager.getToolWithKey(key));
    }

    /**
     * Puts the docks back to their first sizes and drops the empty panes; the caller builds the
     * tool panels again.
     */
    public void restoreLayout() {
        for (Dock dock : docks.values()) {
            dock.panes.removeIf(p -> p.pane.getTabCount() == 0);
            dock.size = DEFAULT_DOCK_SIZE;
            for (DockPane p : dock.panes)
                p.size = -1;
        }
        rebuildWorkArea();
    }

    public abstract boolean isToolActive(Class cls);

    /**
     * Asked to build the panel with id when a saved layout is restored; null when there is none.
     */
    protected abstract FlexPanel requestBuildPanel(String id, BaseXDO xdo);

    /**
     * Called when comp becomes the selected tab of tabbedPane.
     */
    protected void newTabSelected(Component comp, FlexTabbedPane tabbedPane) {
    }

    /**
     * One step of the main loop of the window; dt is the time since the last step in seconds.
     */
    public void OnTick(double dt) {
    }

    /**
     * The client's part of the saved window configuration; the layout is rebuilt from the tool
     * keys at start, so there is nothing to save.
     */
    public BaseXDO toXDO() {
        return null;
    }

    // ------------------------------------------------------------------ layout

    private FlexTabbedPane createTabbedPane(int location) {
        FlexTabbedPane pane = new FlexTabbedPane(location);
        pane.addChangeListener(e -> {
            Component comp = pane.getSelectedComponent();
            if (comp != null)
                newTabSelected(comp, pane);
        });
        return pane;
    }

    private void rebuildWorkArea() {
        Component center = centerPane;
        Dock bottom = docks.get(LOCATION_BOTTOM);
        if (!bottom.panes.isEmpty())
            center = split(JSplitPane.VERTICAL_SPLIT, center, bottom.build(), bottom.size, true);
        Dock right = docks.get(LOCATION_RIGHT);
        if (!right.panes.isEmpty())
            center = split(JSplitPane.HORIZONTAL_SPLIT, center, right.build(), right.size, true);
        Dock left = docks.get(LOCATION_LEFT);
        if (!left.panes.isEmpty())
            center = split(JSplitPane.HORIZONTAL_SPLIT, left.build(), center, left.size, false);
        workArea.removeAll();
        workArea.add(center, BorderLayout.CENTER);
        workArea.revalidate();
        workArea.repaint();
    }

    /**
     * A split pane whose divider sits size pixels from its start, or from its end when fromEnd.
     */
    private static JSplitPane split(int orientation, Component a, Component b, int size, boolean fromEnd) {
        JSplitPane sp = new JSplitPane(orientation, true, a, b);
        sp.setBorder(BorderFactory.createEmptyBorder());
        sp.setResizeWeight(fromEnd ? 1.0 : 0.0);
        if (size > 0) {
            sp.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    int length = orientation == JSplitPane.HORIZONTAL_SPLIT ? sp.getWidth() : sp.getHeight();
                    if (length <= 0)
                        return;
                    sp.setDividerLocation(fromEnd ? Math.max(0, length - size - sp.getDividerSize()) : size);
                    sp.removeComponentListener(this);
                }
            });
        }
        return sp;
    }

    /**
     * Lays the tool bars of a row out from the left and wraps them onto more lines when the row
     * is narrower than they are.
     */
    private static class RowLayout extends FlowLayout {
        private static final long serialVersionUID = 1L;

        RowLayout() {
            super(FlowLayout.LEFT, 0, 0);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                int maxWidth = target.getWidth();
                if (maxWidth <= 0 && target.getParent() != null)
                    maxWidth = target.getParent().getWidth();
                if (maxWidth <= 0)
                    return super.preferredLayoutSize(target);
                Insets insets = target.getInsets();
                maxWidth -= insets.left + insets.right;
                int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
                for (Component c : target.getComponents()) {
                    if (!c.isVisible())
                        continue;
                    Dimension d = c.getPreferredSize();
                    if (rowWidth > 0 && rowWidth + d.width > maxWidth) {
                        width = Math.max(width, rowWidth);
                        height += rowHeight;
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
                width = Math.max(width, rowWidth);
                height += rowHeight;
                return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container target) {
            return preferredLayoutSize(target);
        }
    }

    /** The tabbed panes stacked from top to bottom at one side of the centre. */
    private static class Dock {
        final List<DockPane> panes = new ArrayList<>();
        int size = DEFAULT_DOCK_SIZE;

        Component build() {
            return build(0);
        }

        private Component build(int from) {
            DockPane first = panes.get(from);
            if (from == panes.size() - 1)
                return first.pane;
            return split(JSplitPane.VERTICAL_SPLIT, first.pane, build(from + 1), first.size, false);
        }
    }

    /** A tabbed pane of a dock with the height it asks for (-1: shared evenly). */
    private static class DockPane {
        final FlexTabbedPane pane;
        int size = -1;

        DockPane(FlexTabbedPane pane) {
            this.pane = pane;
        }
    }

    /** Tab header of a module: its title and a button that closes it. */
    private class CloseTab extends JPanel {
        private static final long serialVersionUID = 1L;
        final JLabel label;

        CloseTab(FlexTabbedPane pane, FlexPanel panel) {
            super(new FlowLayout(FlowLayout.LEFT, 4, 0));
            setOpaque(false);
            label = new JLabel(pane.getTitleAt(pane.indexOfComponent(panel)));
            JButton close = new JButton("\u00d7");
            close.setToolTipText("Close");
            close.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            close.setContentAreaFilled(false);
            close.setFocusable(false);
            close.addActionListener(e -> removeTab(panel));
            add(label);
            add(close);
        }
    }
}
