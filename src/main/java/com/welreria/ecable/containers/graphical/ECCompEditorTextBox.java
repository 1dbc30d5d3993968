/*
 * Text box variant that enables height fitting on dnText, keeps text as given instead of
 * converting it to HTML, copies as its own type and ignores the grid when moving.
 */
package com.welreria.ecable.containers.graphical;

import com.welreria.ecable.containers.components.ECCompTextBox;

public class ECCompEditorTextBox extends ECCompTextBox{
	public ECCompEditorTextBox(){
		dnText.enalbeTextBoxForHeight(true);
	}

	@Override
	protected String convertToHtmlText(String string){
		return string;
	}

	@Override
	public ECCompEditorTextBox getCopy() {
		ECCompEditorTextBox box = new ECCompEditorTextBox();
		box.updateData(this);

		return box;
	}

	@Override
	public boolean movingOnGrid() {
		return false;
	}
}
