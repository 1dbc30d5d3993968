/* Stand-in for com.sparescripts.draw.table.DNTable, an outside drawing library that no registry serves:
   a table drawn on the canvas from its TableDataModel: each cell's background and text (font, colours and
   alignment from the cell's text settings), the grid lines, and the selected cells highlighted. The table
   fills its bounding box; column borders can be found under a point and dragged. */
package com.sparescripts.draw.table;

import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DrawNote;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public class DNTable extends DrawNote {
    /** Distance from a column border, in table units, that still counts as on it. */
    private static final float BORDER_TOLERANCE = 3.0F;
    private static final Color GRID_COLOR = Color.GRAY;
    private static final Color SELECTION_COLOR = new Color(0, 120, 215, 70);
    private static final float INSET = 2.0F;

    private TableDataModel model = new TableDataModel();

    public void setModel(TableDataModel model) {
        this.model = model;
        revalTable();
    }

    public TableDataModel getTableModel() {
        return model;
    }

    /**
     * Lays the cells out again and takes the table's size as the bounding box.
     */
    public void revalTable() {
        model.layout();
        bbox.set((float) model.getTableWidth(), (float) model.getTableHeight());
    }

    /**
     * Stretches the columns and rows to the new size.
     */
    @Override
    public void setBoundingBox(float width, float height) {
        super.setBoundingBox(width, height);
        if (model != null) model.scaleTo(width, height);
    }

    /**
     * The column whose right border is at the table x, or -1.
     */
    public int checkForColumnBorderCollision(float x) {
        syncModel();
        double[] sizes = model.getColumnSize();
        double right = 0;
        for (int c = 0; c < model.getNumberOfColumns() && c < sizes.length; c++) {
            right += sizes[c];
            if (Math.abs(x - right) <= BORDER_TOLERANCE) return c;
        }
        return -1;
    }

    public void moveColumn(int column, float dx) {
        syncModel();
        model.moveColumn(column, dx);
        bbox.set((float) model.getTableWidth(), (float) model.getTableHeight());
    }

    /**
     * A model changed without revalTable (read from a file, say) is stretched to the box again.
     */
    private void syncModel() {
        if (bbox.width <= 0 || bbox.height <= 0) return;
        if (Math.abs(bbox.width - model.getTableWidth()) > 0.01 || Math.abs(bbox.height - model.getTableHeight()) > 0.01) {
            model.scaleTo(bbox.width, bbox.height);
        }
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        syncModel();
        AffineTransform old = g.getTransform();
        g.transform(getTransform(scale));
        // taken in the table's coordinates, where it is put back after the cells
        Shape oldClip = g.getClip();
        for (List<TableCellData> row : model.getCells()) {
            for (TableCellData cell : row) {
                drawCell(g, cell);
            }
        }
        g.setClip(oldClip);
        g.setColor(GRID_COLOR);
        g.setStroke(new BasicStroke(Math.min(1.0F, scale)));
        float w = (float) model.getTableWidth();
        float h = (float) model.getTableHeight();
        for (List<TableCellData> row : model.getCells()) {
            if (row.isEmpty()) continue;
            TableCellData first = row.get(0);
            g.draw(new Line2D.Float(0, first.position.y, w, first.position.y));
        }
        if (!model.getCells().isEmpty()) {
            for (TableCellData cell : model.getCells().get(0)) {
                g.draw(new Line2D.Float(cell.position.x, 0, cell.position.x, h));
            }
        }
        g.draw(new Rectangle2D.Float(0, 0, w, h));
        g.setTransform(old);
    }

    private void drawCell(Graphics2D g, TableCellData cell) {
        Rectangle2D.Float r = new Rectangle2D.Float(cell.position.x, cell.position.y, cell.size.width, cell.size.height);
        TextSettings ts = cell.getTextSettings();
        if (ts.backColor != null) {
            g.setColor(ts.backColor);
            g.fill(r);
        }
        if (model.isSelected(cell)) {
            g.setColor(SELECTION_COLOR);
            g.fill(r);
        }
        String text = cell.getText();
        if (text == null || text.isEmpty()) return;
        g.setClip(r);
        g.setFont(ts.underline ? ts.font.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : ts.font);
        g.setColor(ts.textColor);
        FontMetrics fm = g.getFontMetrics();
        float tw = fm.stringWidth(text);
        float x;
        if (ts.horizontalAlign == 1) x = r.x + (r.width - tw) / 2.0F;
        else if (ts.horizontalAlign == 2) x = r.x + r.width - INSET - tw;
        else x = r.x + INSET;
        float y;
        if (ts.verticalAlign == 1) y = r.y + (r.height - fm.getHeight()) / 2.0F + fm.getAscent();
        else if (ts.verticalAlign == 2) y = r.y + r.height - INSET - fm.getDescent();
        else y = r.y + INSET + fm.getAscent();
        g.drawString(text, x, y);
    }
}
