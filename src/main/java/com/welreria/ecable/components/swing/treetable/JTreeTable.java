/*
 * A JTable whose first column is drawn and edited by a JTree built on the same TreeTableModel.
 * TreeTableModelAdapter turns the tree's visible rows into the table's rows. Both constructors
 * create the tree, give it the fixed 24-pixel row height and install the adapter. initialize then
 * shares one selection wrapper between tree and table and installs the tree as column 0's renderer
 * and editor. A mouse listener toggles expansion from clicks in column 0, and tooltips show the
 * pointed cell's value.
 */
package com.welreria.ecable.components.swing.treetable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable {
    // 
    // A subclass of JTree that knows how to draw itself
    // inside a TableCell.
    // 
    // @see TreeTableCellRenderer
    // 
    protected TreeTableCellRenderer tree;
    /**
     * Used for both the tree and the table; if the two row heights differed, tree rows painted in
     * a cell would drift from the table rows.
     */
    private final int rowHeight = 24;

    /**
     * Holds the tree so that refreshTree can re-run its layout.
     */
    private JPanel panel = new JPanel();

    // 
    // Construct a JTreeTable from a TreeTableModel.
    // 
    public JTreeTable(TreeTableModel treeTableModel) {
        super();

        // 
        // Create and install a set of cell renderers.
        // 
        tree = new TreeTableCellRenderer(treeTableModel);
        tree.setRowHeight(this.rowHeight);
        // The adapter receives the tree as well as the model, so the tree must exist before the
        // table model is set.
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
        initialize();
    }

    /**
     * Same as the single-argument constructor, except that a non-null renderer replaces the tree's
     * default cell renderer; null keeps the default.
     */
    public JTreeTable(TreeTableModel treeTableModel, DefaultTreeCellRenderer renderer) {
        super();

        // 
        // Create and install a set of cell renderers.
        // 
        tree = new TreeTableCellRenderer(treeTableModel);
        if (renderer != null) {
            tree.setCellRenderer(renderer);
        }
        tree.setRowHeight(this.rowHeight);
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
        initialize();
    }

    private void initialize() {
        if (this.tree == null) {
            return;
        }

        // 
        // Install the tree editor renderer and editor.
        //
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(tree);
        tree.setSelectionModel(selectionWrapper); // For the tree cell renderer
        setSelectionModel(selectionWrapper.getListSelectionModel());   // For the table cell editor/renderer
        // The editor never actually edits; it forwards mouse events to the tree so clicks in
        // column 0 reach it.
        getColumnModel().getColumn(0).setCellRenderer(tree);
        getColumnModel().getColumn(0).setCellEditor(new TreeTableCellEditor(tree));

        setShowGrid(true);
        setIntercellSpacing(new Dimension(1, 1));
        setAutoCreateRowSorter(false);
        setRowSorter(null);
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);

        // Must equal the tree's row height set in the constructor so each table row shows exactly
        // one tree row.
        setRowHeight(this.rowHeight);


        panel.add(tree);
        panel.doLayout();

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int col = columnAtPoint(e.getPoint());
                if (col != 0) {                               //Not on the first column
                    return;
                }
                int row = rowAtPoint(e.getPoint());
                // Find the path of row
                TreePath path = tree.getPathForRow(row);
                if (path == null) {                                   //This row has no tree element
                    return;
                }
                tree.getRowBounds(row);
                /*
                 * Toggle the node when the click falls into the indentation
                 * area of the path (where the expand/collapse handle is) or
                 * on a double click.
                 */
                Rectangle pathbounds = getCellRect(row, col, false);
                // The toggle zone is 16 pixels per level below the root, measured from the cell's
                // left edge. Example: path count 3 gives 32 pixels, so a click 20 pixels in
                // toggles. A root path (count 1) has a zero-width zone, so only a double click
                // toggles it.
                if ((e.getX() - pathbounds.x) < (16 * (path.getPathCount() - 1)) ||
                        e.getClickCount() > 1) {
                    if (tree.isExpanded(path)) {
                        tree.collapsePath(path);
                    } else {
                        tree.expandPath(path);
                    }
                }
            }
        });


    }

    /**
     * Returns the string form of the value under the pointer. It returns null when the point is
     * outside every row or column (index -1) or when the value is null.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);


        if ((rowIndex >= 0) && (colIndex >= 0)) {
            Object cellValue = getValueAt(rowIndex, colIndex);
            if (cellValue == null) {
                return null;
            } else {
                return cellValue.toString();
            }
        }
        return tip;
    }

    public JTree getTree() {
        return this.tree;
    }

    /**
     * Re-lays out the panel that holds the tree, for use after the tree's content has changed.
     */
    public void refreshTree() {
        this.panel.doLayout();
    }
}
