/*
 * Renders a two-dimensional String array as a grid of equal cells filling the bounding box, with
 * each cell's text centered and replaced by "..." or left blank when it does not fit. draw paints
 * straight onto the caller's graphics, translated to position. reinitialiseImage paints the same
 * grid into an ARGB image sized to the bounding box, reallocating it only when that size changes.
 * setDataMap and setTextSettings supply the content and the font, and textSettings.font is read at
 * paint time.
 */
package com.welreria.ecable.draw;

import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DrawNote;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draw note that renders a table of text cells
 */
public class DNTable extends DrawNote {

    /**
     * Shown in place of a cell's text when the text is too wide but the dots themselves fit.
     */
    private final String DOTS = "...";
    private Color borderColor = Color.LIGHT_GRAY;
    private BufferedImage image = null;
    private String[][] dataArray = null;
    private BasicStroke stroke = new BasicStroke(1.0f);
    private TextSettings textSettings = new TextSettings();

    public DNTable() {
        setBoundingBox(300f, 115f);
        textSettings.setFontName("TimesRoman");
        textSettings.size = 9;
        textSettings.textColor = Color.DARK_GRAY;
        textSettings.backColor = new Color(245, 245, 245);
    }

    public void setDataMap(String[][] dataArray) {
        this.dataArray = dataArray;
    }

    public void setTextSettings(TextSettings newText) {
        // Copies values into the existing settings object through update rather than replacing it.
        this.textSettings.update(newText);
    }

    public void setBorderColor(Color borderColor) {
        if (borderColor != null) {
            this.borderColor = borderColor;
        }
    }

    /**
     * Returns the longest non-null cell, or "" for a null table. When lengths are equal, the first
     * one in row order wins.
     */
    private String findLargestString(String[][] dataTable) {
        if (dataTable == null) {
            return "";
        }
        String maxLength = "";
        for (int i = 0; i < dataTable.length; i++) {
            for (int j = 0; j < dataTable[i].length; j++) {
                if (dataTable[i][j] != null) {
                    if (dataTable[i][j].length() > maxLength.length()) {
                        maxLength = dataTable[i][j];
                    }
                }
            }
        }
        return maxLength;
    }

    public void setStroke(float s) {
        this.stroke = new BasicStroke(s);
    }

    public void reinitialiseImage() {
        if (dataArray == null) {
            return;
        }
        if (dataArray.length == 0) {
            return;
        }
        if (image == null) {
            // The image always matches the bounding box truncated to int. An existing image is
            // kept only while both sizes still match, and is then painted over.
            image = new BufferedImage((int) this.bbox.width, (int) this.bbox.height, BufferedImage.TYPE_INT_ARGB);
        }
        else {
            if (image.getWidth() != (int) this.bbox.width || image.getHeight() != (int) this.bbox.height)  {
                image = new BufferedImage((int) this.bbox.width, (int) this.bbox.height, BufferedImage.TYPE_INT_ARGB);
            }
        }
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        try {
            drawTable(g2d);
        }
        finally {
            g2d.dispose();
        }
    }

    private void drawTable(Graphics2D g2d) {
        if (g2d == null || dataArray == null) {
            return;
        }
        int rowNum = dataArray.length;
        if (rowNum == 0) {
            return;
        }
        // The column count comes from row 0, and every row is indexed up to that count.
        int columnNum = dataArray[0].length;
        // rowHeight holds each cell's width and columnHeight each cell's height. A 300 by 115 box
        // with 3 columns and 5 rows gives cells 100 wide and 23 tall.
        float rowHeight = this.bbox.width / columnNum;
        float columnHeight = this.bbox.height / rowNum;
        int inset = 2;
        // Dots addressing
        g2d.setFont(textSettings.font);
        // Measured once with the table font and including both insets, so it compares directly
        // with the cell width.
        int dotsWidthIncludingInsets = g2d.getFontMetrics().stringWidth(DOTS) + 2 * inset;
        // Drawing text and inner background
        g2d.setColor(textSettings.backColor);
        // The background fills the box one pixel short on the right and bottom, matching the
        // border rectangle drawn later.
        g2d.fillRect(0, 0, (int) this.bbox.width - 1, (int) this.bbox.height - 1);
        g2d.setColor(textSettings.textColor);
        int ascent = g2d.getFontMetrics().getAscent();
        int tableTextHeight = g2d.getFontMetrics().getHeight();
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {// Null cells are drawn as empty
                String textVal = dataArray[i][j] == null ? "" : dataArray[i][j];
                int textWidth = g2d.getFontMetrics().stringWidth(textVal);
                // If a text line is taller than a cell, every cell is left blank.
                if (tableTextHeight > columnHeight) {
                    textVal = "";
                }
                else {
                    // For example, with cells 100 wide, text 98 wide needs 102 with insets, so it
                    // is replaced by dots if they fit and left blank otherwise.
                    if (textWidth + 2 * inset > rowHeight) {
                        if (dotsWidthIncludingInsets <= rowHeight) {
                            textVal = DOTS;
                            textWidth = dotsWidthIncludingInsets;
                        }
                        else {
                            textVal = "";
                        }
                    }
                }
                if (!textVal.isEmpty()) {
                    // Text is centered in its cell: the vertical offset centers the line height,
                    // and the ascent moves down to the baseline. For dots the width used includes
                    // the insets, so they sit 2 pixels left of exact center.
                    g2d.drawString(textVal,
                                   (float) j * rowHeight + (rowHeight - textWidth) / 2f,
                                   (float) i * columnHeight + (columnHeight - tableTextHeight) / 2f + ascent);
                }
            }
        }
        // On top border
        g2d.setStroke(stroke);
        g2d.setColor(borderColor);
        g2d.drawRect(0, 0, (int) this.bbox.width - 1, (int) this.bbox.height - 1);
        for (int i = 0; i < rowNum; i++) {
            // Grid lines go at the top of each row and the left of each column. At index 0 they
            // coincide with the outer border, and the closing edges come from drawRect.
            g2d.drawLine(0, (int)((float) i * columnHeight), (int) this.bbox.width - 1, (int)((float) i * columnHeight));
        }
        for (int j = 0; j < columnNum; j++) {
            g2d.drawLine((int)((float) j * rowHeight), 0, (int)((float) j * rowHeight), (int) this.bbox.height - 1);
        }
    }

    public int getRowNum() {
        if (dataArray != null) {
            return dataArray.length;
        }
        return 0;
    }

    public int getColNum() {
        if (dataArray != null) {
            if (dataArray.length != 0) {
                return dataArray[0].length;
            }
        }
        return 0;
    }

    @Override
    public void draw(Graphics2D g2d, float modScale) {
        // Paints the table directly on each call rather than using the image, and undoes the
        // translation afterwards.
        g2d.translate(position.x, position.y);
        drawTable(g2d);
        g2d.translate(-position.x, -position.y);
    }

}
