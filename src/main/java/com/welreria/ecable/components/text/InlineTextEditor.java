/*
 * Popup that edits stored HTML text in place inside a RichTextPane. setData loads the text and
 * records both the original string and its canonical re-serialization. Hiding the popup runs
 * finishEditing, which picks the result the caller then reads from getResultText. Escape or
 * cancelEditing makes the result the original text. If serialization fails, the popup stays open
 * and the user is told, so edits are not lost.
 */
package com.welreria.ecable.components.text;

import com.sparescripts.containers.TextSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;

/** Popup for editing HTML text in place; its size is set by the caller. */
public final class InlineTextEditor extends JPopupMenu
{
	
	private final RichTextPane editor;
	private final Consumer<String> error;
	/**
	 * Exact string passed to setData, with null stored as "".
	 */
	private String original = "";
	/**
	 * Editor output taken right after loading, before any user change.
	 */
	private String canonical = "";
	private String result = "";
	/**
	 * False until setData succeeds; while it is false, hiding does not serialize and the result is
	 * the original.
	 */
	private boolean ready;
	private boolean canceled;
	
	/**
	 * @param error receives a message for the user when editing fails.
	 */
	public InlineTextEditor(Consumer<String> error)
	{
		this.error = error;
		this.editor = new RichTextPane(error);
		editor.setBorder(null);
		editor.setMargin(new Insets(0, 0, 0, 0));
		editor.getAccessibleContext().setAccessibleName("Edit text in place");
		editor.setToolTipText("Click outside to finish; Escape to cancel; double-click for Edit Text.");
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(editor);
		scroll.setBorder(null);
		add(scroll, BorderLayout.CENTER);
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-inline-edit");
		editor.getActionMap().put("cancel-inline-edit", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				cancelEditing();
			}
		});
	}
	
	public RichTextPane getTextPane()
	{
		return editor;
	}
	
	/** Loads HTML at the given zoom; returns false when it cannot be loaded. */
	public boolean setData(TextSettings settings, String html, float zoom)
	{
		// Resets the state first, so a failed load leaves the editor not ready and the result
		// equal to the original.
		ready = false;
		canceled = false;
		original = html == null ? "" : html;
		result = original;
		editor.setEditorKit(new ConsistentHTMLEditorKit(zoom));
		if (!editor.load(original, settings))
			return false;
		try
		{
			canonical = editor.storedHTML();
		}
		catch (IOException | BadLocationException e)
		{
			report(e);
			return false;
		}
		// Translucent backgrounds (alpha below 200) are replaced by white, so the text stays
		// readable over whatever lies beneath the popup.
		editor.setBackground(settings.backColor.getAlpha() < 200 ? Color.WHITE : settings.backColor);
		editor.setCaretPosition(editor.getDocument().getLength());
		ready = true;
		return true;
	}
	
	public void setSizeValue(int width, int height)
	{
		// Enforces a minimum of 120 × 45 so very small boxes stay editable.
		setPreferredSize(new Dimension(Math.max(120, width), Math.max(45, height)));
		revalidate();
	}
	
	/** Keeps the original text when the stored HTML did not change. */
	public boolean finishEditing()
	{
		if (!ready || canceled)
		{
			result = original;
			return true;
		}
		try
		{
			String current = editor.storedHTML();
			// Comparing against the canonical form means that opening and closing without edits
			// returns the original string verbatim, even if it serializes differently. A document
			// left with no text becomes "".
			result = current.equals(canonical)
					? original
					: (editor.hasText() ? current : "");
			return true;
		}
		catch (IOException | BadLocationException e)
		{
			report(e);
			return false;
		}
	}
	
	public String getResultText()
	{
		return result;
	}
	
	public void cancelEditing()
	{
		canceled = true;
		setVisible(false);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// When serializing fails, this returns before hiding, so the popup stays visible with the
		// user's changes.
		if (!visible && ready && !finishEditing())
			return;
		super.setVisible(visible);
		if (visible)
			SwingUtilities.invokeLater(() -> editor.requestFocusInWindow());
	}
	
	private void report(Exception e)
	{
		LogManager.getLogger(InlineTextEditor.class).warn("Unable to save inline text", e);
		error.accept("Unable to finish editing this text. Your changes are still in the editor.");
	}
}
