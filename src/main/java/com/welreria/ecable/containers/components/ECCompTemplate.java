/*
 * Holds the sheet metadata of a schematic template (title, sheet size, document number, revision,
 * current sheet and sheet count, date, author, file path) on top of ECDataUI, starting at document
 * "001", revision "1", sheet 1 of 1. fromXDO and toXDO move eight of these fields through a child
 * ECSchematicTemplateXdo after the superclass has handled its own part. updateData copies nine of
 * them from another template through the setters. Subclasses provide the drawing and the perform
 * hooks.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECSchematicTemplateXdo;
import com.onemileup.common.xdo.BaseXDO;

public abstract class ECCompTemplate extends ECDataUI {

    protected String title = "";
    protected String sheetSize = "";
    protected String documentNumber = "001";
    protected String revision = "1";
    protected int sheetNum = 1;
    protected int maxSheetNum = 1;
    protected String date = "";
    protected String filePath = "";
    protected String author = "";
    /**
     * No method in this class sets, serializes or copies templateUid, so its value comes only from
     * subclasses.
     */
    protected String templateUid = "";

    public ECCompTemplate() {
        // Passes the fixed type code 505 to ECDataUI.
        super(ECDataTypes.TEMPLATE);
    }

    public String getTitle() {
        return title;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getPageSize() {
        return sheetSize;
    }

    public String getRevision() {
        return revision;
    }

    /**
     * Returns maxSheetNum, the sheet count, not a size.
     */
    public int getMaxSheetSize() {
        return maxSheetNum;
    }

    /**
     * Returns sheetNum, the index of the current sheet, not a size.
     */
    public int getSheetSize() {
        return sheetNum;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public void setTitle(String newT) {
        title = newT;
    }

    public void setSize(String newSi) {
        sheetSize = newSi;
    }

    public void setDocumentNumber(String newP) {
        documentNumber = newP;
    }

    public void setRevision(String newRe) {
        revision = newRe;
    }

    public void setSheetNum(int newS) {
        sheetNum = newS;
    }

    public void setMaxSheetNum(int newM) {
        maxSheetNum = newM;
    }

    public void setDate(String newDate) {
        date = newDate;
    }

    public void setFilePath(String newP) {
        filePath = newP;
    }

    public void setAuthor(String newA) {
        author = newA;
    }


	@Override
	public void fromXDO(BaseXDO xdo) {
		// A null XDO leaves every field untouched, including the superclass part, because the
		// super call is skipped too.
		if(xdo == null) return;
		super.fromXDO(xdo);
		// If no child matches or the child has another class, the eight fields keep their previous
		// values. filePath and templateUid never pass through the XDO.
		BaseXDO child = xdo.matchChildToString("SchematicTemplate");
		if(child instanceof ECSchematicTemplateXdo) {
			ECSchematicTemplateXdo tmp = (ECSchematicTemplateXdo)child;
            date = tmp.getDate();
            maxSheetNum = tmp.getMaxSheets();
            sheetNum = tmp.getSheetNum();
            revision = tmp.getRevision();
            sheetSize = tmp.getSize();
            title = tmp.getTitle();
            author = tmp.getAuthor();
            documentNumber = tmp.getDocumentNumber();
		}
	}

	@Override
	public BaseXDO toXDO() {
		// Each call appends a new template child to the XDO that the superclass built.
		BaseXDO xdo = super.toXDO();
		ECSchematicTemplateXdo template = new ECSchematicTemplateXdo();
		template.setDate(date);
		template.setMaxSheets(maxSheetNum);
		template.setSheetNum(sheetNum);
		template.setRevision(revision);
		template.setSize(sheetSize);
		template.setTitle(title);
		template.setAuthor(author);
		template.setDocumentNumber(documentNumber);
		xdo.add(template);
		return xdo;
	}

	@Override
	public void updateData(ECDataUI copy) {
		// The one-argument form always forwards true as the shallow flag.
		updateData(copy, true);
	}

	@Override
	public void updateData(ECDataUI other, boolean shallow) {
		super.updateData(other, shallow);
		// Fields are copied only from another ECCompTemplate, and any other ECDataUI updates just
		// the superclass part. Going through the setters lets subclasses that override them react
		// to the copy.
		if(other instanceof ECCompTemplate) {
			ECCompTemplate tmp = (ECCompTemplate)other;
			setAuthor(tmp.author);
			setFilePath(tmp.filePath);
			setDate(tmp.date);
			setMaxSheetNum(tmp.maxSheetNum);
			setSheetNum(tmp.sheetNum);
			setRevision(tmp.revision);
			setDocumentNumber(tmp.documentNumber);
			setSize(tmp.sheetSize);
			setTitle(tmp.title);
		}
	}
}
