/* Stand-in for com.sparescripts.swing.components.popups.panels.TableSelectionPopPanel, an outside Swing widget library that no registry serves:
   a grid of cells for a popup; moving the mouse marks a block of columns x rows from the top left,
   a click reports that size to the TableSelectionChangeListener. */
package com.sparescripts.swing.components.popups.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.sparescripts.draw.table.TableSelectionChangeListener;

public class TableSelectionPopPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final TableSelectionView view = new TableSelectionView();
    private final JLabel lSize = new JLabel(" ", JLabel.CENTER);
    private TableSelectionChangeListener listener = null;

    public TableSelectionPopPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(view, BorderLayout.CENTER);
        add(lSize, BorderLayout.SOUTH);
    }

    public void setTableSelectionChangeListener(TableSelectionChangeListener listener) {
        this.listener = listener;
    }

    public TableSelectionView getTableSelectionView() {
        return view;
    }

    /**
     * The grid itself.
     */
    public class TableSelectionView extends JComponent {

        private static final long serialVersionUID = 1L;

        private static final int CELLS = 10;
        private static final int CELL = 16;

        private int selColumns = 0;
        private int selRows = 0;

        TableSelectionView() {
            setPreferredSize(new Dimension(CELLS * CELL + 1, CELLS * CELL + 1));
            MouseAdapter ma = new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    mark(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    mark(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    mark(e);
                    if (selColumns > 0 && selRows > 0 && listener != null) {
                        listener.onTableSelectionChange(selColumns, selRows, TableSelectionPopPanel.this);
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    clearSelection();
                }
            };
            addMouseListener(ma);
            addMouseMotionListener(ma);
        }

        private void mark(MouseEvent e) {
            int c = Math.min(CELLS, Math.max(0, e.getX() / CELL + 1));
            int r = Math.min(CELLS, Math.max(0, e.getY() / CELL + 1));
            if (c != selColumns || r != selRows) {
                selColumns = c;
                selRows = r;
                lSize.setText(c + " x " + r);
                repaint();
            }
        }

        public void clearSelection() {
            selColumns = 0;
            selRows = 0;
            lSize.setText(" ");
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Color sel = UIManager.getColor("Component.focusColor");
            Color grid = UIManager.getColor("Component.borderColor");
            for (int r = 0; r < CELLS; r++) {
                for (int c = 0; c < CELLS; c++) {
                    int x = c * CELL;
                    int y = r * CELL;
                    g.setColor(c < selColumns && r < selRows ? (sel != null ? sel : Color.ORANGE) : getBackgroundColor());
                    g.fillRect(x + 1, y + 1, CELL - 2, CELL - 2);
                    g.setColor(grid != null ? grid : Color.GRAY);
                    g.drawRect(x + 1, y + 1, CELL - 2, CELL - 2);
                }
            }
        }

        private Color getBackgroundColor() {
            Color c = UIManager.getColor("TextField.background");
            return c != null ? c : Color.WHITE;
        }
    }
}
