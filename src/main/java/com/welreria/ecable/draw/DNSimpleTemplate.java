/*
 * Draw note that renders a fixed 300 by 115 title block: a filled, bordered box split into cells
 * for title, size, document number, revision, date, sheet of total and author. Captions are bold
 * and values come from an ECDataTitleBlock. Nothing is drawn until setData supplies a block. draw
 * shifts the Graphics2D to the note's position, paints in local coordinates and shifts back.
 */
package com.welreria.ecable.draw;

import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.sparescripts.draw.DrawNote;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class DNSimpleTemplate extends DrawNote {

	private Color borderColor = Color.LIGHT_GRAY;
	private Color backColor = new Color(245, 245, 245);
	
	private Color textColor = Color.DARK_GRAY;
	
	private Font font = new Font("TimesRoman", Font.BOLD, 11);
	private Font fontInput = new Font("TimesRoman", Font.PLAIN, 11);
	
	private BasicStroke stroke = new BasicStroke(1f);

	private ECDataTitleBlock template = null;
	
	public DNSimpleTemplate() {
		super();
		// The bounding box matches the hard-coded drawing size, which stays fixed whatever box is
		// set later.
		setBoundingBox(300, 115);
	}

	public void setBorderColor(Color borderColor) {
		if (borderColor != null)
			this.borderColor = borderColor;
	}
	
	public void setBackColor(Color backColor) {
		if (backColor != null)
			this.backColor = backColor;
	}
	
	// Draw image
	private void drawImage(Graphics2D g, float lineWidth) {
		
		if (template == null) return;

		// The stroke is rebuilt only when the requested width changes, so repeated draws at one
		// width reuse it.
		if (stroke.getLineWidth() != lineWidth)
		{
			stroke = new BasicStroke(lineWidth);
		}

		g.setColor(backColor);
		g.fillRect(0, 0, 300, 115);

		g.setColor(borderColor);
		
		g.setStroke(stroke);
		g.drawRect(0, 0, 300, 115);
		
		// Rules at y 37 and 75 make three rows. x 60 and 185 split the middle row into three
		// cells. x 158 splits the bottom row, and its right half is split again at y 96.
		g.drawLine(0, 37, 300, 37);
		g.drawLine(0, 75, 300, 75);
		g.drawLine(158, 96, 300, 96);

		g.drawLine(60, 37, 60, 75);
		g.drawLine(185, 37, 185, 75);
		
		
		g.drawLine(158, 75, 158, 113);
		
		g.setColor(textColor);
		
		g.setFont(font);
		
		g.drawString("Title", 7, 14);
		g.drawString("Size", 7, 53);
		g.drawString("Document Number", 68, 53);
		g.drawString("Revision", 192, 53);
		g.drawString("Date", 7, 90);
		g.drawString("Sheet", 165, 89);
		g.drawString("Of", 225, 89);
		g.drawString("Author", 165, 109);

		g.setFont(fontInput);

		g.drawString(template.getTitle(), 11, 30);

		g.drawString(template.getSheetSize(), 11, 68);
		g.drawString(template.getDocumentNumber(), 71, 68);
		// Revision and sheet numbers go through string concatenation, so they print whatever type
		// the block returns.
		g.drawString("" + template.getRevision(), 196, 68);

		g.drawString(template.getDate(), 11, 105);
		g.drawString("" + template.getSheetNum(), 203, 89);
		g.drawString("" + template.getMaxSheetNum(), 245, 89);

		g.drawString(template.getAuthor(), 208, 109);

		
	}


	
	public void recalculateRect() {
	}
	
	public void setData(ECDataTitleBlock template) {
		this.template = template;
	}
	
	@Override
	public void draw(Graphics2D g, float scale) {
		// The scale argument is passed on as the line width, and the translation is undone
		// afterwards so later notes are unaffected.
		g.translate(position.x, position.y);
		drawImage(g, scale);	
		g.translate(-position.x, -position.y);
	}

}
