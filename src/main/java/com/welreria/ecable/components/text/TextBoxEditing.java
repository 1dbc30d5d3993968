/*
 * Static helpers for starting text box editing: a key binding, a command sent to the Director, and
 * the Bundle of data that command carries. targets and copies read the same Bundle back, turning
 * its "ec_comp" entry into a one-element list, or else returning the caller's fallback list.
 */
package com.welreria.ecable.components.text;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/** Shared entry construction for HTML modal and in-place text editing. */
public final class TextBoxEditing
{
	
	private TextBoxEditing()
	{}
	
	/**
	 * Binds F2 both when the owner has focus and when a descendant of it has focus.
	 */
	public static void install(JComponent owner, Runnable edit)
	{
		String key = "edit-text-in-place";
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
		owner.getInputMap().put(stroke, key);
		owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, key);
		owner.getActionMap().put(key, new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					final Component focus = KeyboardFocusManager
							.getCurrentKeyboardFocusManager().getFocusOwner();
					// Skipped when a text component holds focus, so F2 inside a text field does
					// not start a second edit.
					if (!(focus instanceof JTextComponent))
						edit.run();
				}
			});
	}
	
	public static void show(ECCompTextBox text, DrawCanvas canvas, FlexModule requester)
	{
		Director.getInstance()
				.sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_SHOW_TEXT_BOX_POPUP),
						editingData(text, canvas), requester);
	}
	
	/**
	 * Converts the box's position to screen coordinates and scales its size by the canvas zoom, so
	 * an editor placed with these values covers the box as drawn. The settings are a new
	 * TextSettings object built by copySettings.
	 */
	public static Bundle editingData(ECCompTextBox text, DrawCanvas canvas)
	{
		TextSettings settings = TextHTML.copySettings(text.getTextSettings());
		Bundle data = new Bundle();
		data.put("fpoint", new FPoint(canvas.convertToScreenFromScaledCordsX(text.getPosition().x), canvas.convertToScreenFromScaledCordsY(text.getPosition().y)));
		data.put("bounding_box", new BoundingBox(text.getSize().width * canvas.getZoomLevel(), text.getSize().height * canvas.getZoomLevel()));
		data.put("text_settings", settings);
		data.put("ec_comp", text);
		data.put("text", text.getText());
		data.put("float", canvas.getZoomLevel());
		return data;
	}
	
	public static List<ECDataUI> targets(Bundle data, List<ECDataUI> fallback)
	{
		Object value = data.get("ec_comp");
		// Any other value, including a missing entry, returns the fallback unchanged.
		return value instanceof ECCompTextBox ? Collections.singletonList((ECCompTextBox)value) : fallback;
	}
	
	public static List<ECDataUI> copies(Bundle data, List<ECDataUI> fallback)
	{
		Object value = data.get("ec_comp");
		return value instanceof ECCompTextBox ? Collections.singletonList(((ECCompTextBox)value).getCopy()) : fallback;
	}
}
