/*
 * Lets the inherited text-style dialog choose a font family and a point size, reading both from
 * controls it finds in its own content pane. The constructor finds the controls once. showDialog
 * records the incoming size and family, and setVisible copies them into the controls before the
 * dialog appears. On OK, actionPerformed checks the typed size. Once the base dialog returns a
 * result, that size and the selected family are written into it.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.containers.TextSettings;
import com.sparescripts.swing.components.dialogs.TextStyleDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public final class DialogTextFont extends TextStyleDialog {
private JComboBox<?> sizeControl = null;
private JList<?> familyControl = null;
private JButton okButton = null;
private float initialSize;
private float chosenSize;
private String initialFamily;

public DialogTextFont(JFrame owner) {
	super(owner);
	// Runs after super(owner) so the base dialog's controls already exist; if no combo box is
	// found, sizeControl stays null and setVisible skips pre-selecting.
	findControls(getContentPane());
}
/**初始化dialog的size和family。*/
@Override
public TextSettings showDialog(TextSettings data) {
	initialSize = data.size;
	chosenSize = data.size;
	initialFamily = data.font.getFamily();
	// A null result means there is nothing to patch, so the chosen size and family are applied
	// only to a non-null result.
	TextSettings parsed = super.showDialog(data);
	if (parsed != null) {
		parsed.size = chosenSize;
		String family = familyControl.getSelectedValue().toString();
		parsed.setFontName(family);
		// The font is built at size 1 and then given the float chosenSize, so fractional sizes
		// such as 10.5 survive; the style comes from the parsed font.
		parsed.font = new Font(family, parsed.font.getStyle(), 1).deriveFont(chosenSize);
		}
	return parsed;
	}

@Override
public void setVisible(boolean b) {
	if (b && sizeControl != null) {
		familyControl.setSelectedValue(initialFamily, true);
		// Whole sizes drop the fraction so they match integer list entries: 12.0 becomes "12",
		// while 10.5 stays "10.5".
		String size = initialSize == (int)initialSize ? Integer.toString((int)initialSize) : Float.toString(initialSize);
		sizeControl.setSelectedItem(size);
		}
	super.setVisible(b);
	}

@Override
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == okButton) {
		// Reads the editor text rather than the selected item, so a size typed but not yet
		// committed is the one checked.
		String selected = String.valueOf(sizeControl.getEditor().getItem()).trim();
		try {
			float size = Float.parseFloat(selected);
			// NaN fails the range checks; infinities, 0.5 or 1001 throw and reach the error
			// message.
			if (Float.isFinite(size) && size >= 1 && size <= 1000) chosenSize = size;
			else throw new NumberFormatException();
			}
		catch (NumberFormatException err) {
			JOptionPane.showMessageDialog(this, "Enter a font size from 1 to 1000 points.", "Font", JOptionPane.ERROR_MESSAGE);
			// Returning skips super.actionPerformed, so the dialog stays open for a corrected
			// value.
			return;
			}
		sizeControl.setSelectedItem(selected);
		}
	super.actionPerformed(e);
	}

private void findControls(Container container) {
	for (Component c : container.getComponents()) {
		// A later match overwrites an earlier one, so the last combo box, list and "OK" button in
		// depth-first order are the ones kept.
		if (c instanceof JComboBox<?> combo) sizeControl = combo;
		if (c instanceof JList<?> list) familyControl = list;
		if (c instanceof JButton btn && "OK".equals(btn.getText())) okButton = btn;
		// Every Swing component is a Container, so the search also descends into matched
		// components such as the combo box.
		if (c instanceof Container inner) findControls(inner);
		}
	}
}
