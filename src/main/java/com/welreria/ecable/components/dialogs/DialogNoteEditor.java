/*
 * Edits a text box in a modal OK/Cancel dialog. updateData loads the working box into a
 * RichTextPane and the font and background panels. The formatting controls call into the editor
 * through actionPerformed, and syncFormatting copies the attributes at the caret back onto those
 * controls. The updating flag keeps these two directions from triggering each other, and loaded
 * blocks every edit and the OK button unless the editor accepted the stored text.
 * performDataValidation checks the margins and turns the editor content into HTML, caching it so
 * parseData can write it into the working box and return that box.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.panels.PanelEditFont;
import com.welreria.ecable.components.panels.PanelEditTextBoxBack;
import com.welreria.ecable.components.text.RichTextPane;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.swing.components.colorpicker.ColorPicker;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.apache.logging.log4j.LogManager;

/** Dialog that edits a text note with a WYSIWYG content editor. */
public class DialogNoteEditor extends FlexDialogOkCancel<ECCompTextBox, ECCompTextBox> implements ActionListener
{
   private final PanelEditFont            panelEditFont = new PanelEditFont();
   private final PanelEditTextBoxBack     background = new PanelEditTextBoxBack();
   /**
    * Given showError as its error callback, so any message it reports appears as a modal dialog
    * over this one.
    */
   private final RichTextPane             editor = new RichTextPane(this::showError);
   /**
    * One picker serves the text colour, the box background and the box border.
    */
   private final ColorPicker              picker = new ColorPicker(Director.getInstance());
   /**
    * The box being edited: a new ECCompTextBox, or the result of data.getCopy(). All accepted
    * edits are written here, and parseData returns it.
    */
   private ECCompTextBox                  working;
   /**
    * True while controls are set from code. actionPerformed and syncFormatting return at once
    * while it is set, because setSelectedItem on the font and size combos fires action events that
    * would otherwise reapply the formatting just read.
    */
   private boolean                        updating;
   /**
    * Set when updateData received null. A new box must contain text before OK is accepted.
    */
   private boolean                        newTextBox;
   /**
    * Result of editor.load. While false, OK stays disabled, the formatting actions and the text
    * colour picker do nothing, and validation fails.
    */
   private boolean                        loaded;
   /**
    * HTML from the last successful validation, cleared on every load. When it is non-null,
    * parseData does not validate again.
    */
   private String                         validatedHTML;

   public DialogNoteEditor(JFrame owner) { this(owner, false); }
   /**
    * In compact mode the background panel and the top/middle/bottom toggles are not shown, but
    * their values are still loaded and saved, so the box keeps its background, margins and
    * vertical alignment.
    */
   public DialogNoteEditor(JFrame owner, boolean compact)
   {
      super(owner, true);
      setTitle("Edit Text");

      JPanel p = new JPanel(new BorderLayout(6, 6));
      p.setBorder(new EmptyBorder(8, 8, 8, 8));
      JToolBar tb = new JToolBar();
      tb.setFloatable(false);
      // Toolbar buttons are not focusable, so clicking them leaves focus, caret and selection in
      // the editor.
      tb.add(editor.undoAction).setFocusable(false);
      tb.add(editor.redoAction).setFocusable(false);
      tb.addSeparator();
      tb.add(editor.plainPasteAction).setFocusable(false);
      JPanel center = new JPanel(new BorderLayout(4, 4));
      center.add(tb, BorderLayout.NORTH);
      JScrollPane sp = new JScrollPane(editor);
      sp.setPreferredSize(new Dimension(680, 270));
      editor.setMargin(new Insets(8, 8, 8, 8));
      editor.getAccessibleContext().setAccessibleName("Text box content");
      center.add(sp, BorderLayout.CENTER);
      center.add(new JLabel("Formatting applies to selected text or to what you type next."), BorderLayout.SOUTH);
      p.add(center, BorderLayout.CENTER);
      // One column in compact mode (font panel only), otherwise two side by side.
      JPanel options = new JPanel(new GridLayout(1, compact ? 1 : 2, 8, 0));
      panelEditFont.setBorder(new TitledBorder("Text formatting"));
      background.setBorder(new TitledBorder("Text box background"));
      options.add(panelEditFont);
      if (!compact) options.add(background);
      if (compact)
      {
         panelEditFont.tbTop.setVisible(false);
         panelEditFont.tbMiddle.setVisible(false);
         panelEditFont.tbBottom.setVisible(false);
      }
      p.add(options, BorderLayout.SOUTH);

      for (JToggleButton b : new JToggleButton[] { panelEditFont.tbBold, panelEditFont.tbItalic, panelEditFont.tbUnderline,
         panelEditFont.tbLeft, panelEditFont.tbCenter, panelEditFont.tbRight, panelEditFont.tbTop, panelEditFont.tbMiddle,
         panelEditFont.tbBottom, panelEditFont.tbBulletList, panelEditFont.tbNumberedList })
      {
         // Not focusable for the same reason as the toolbar buttons; every click is routed through
         // actionPerformed.
         b.setFocusable(false);
         b.addActionListener(this);
      }
      panelEditFont.cbFont.addActionListener(this);
      panelEditFont.cbSize.addActionListener(this);
      panelEditFont.cpp.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e)
         {
            // Ignored before a successful load, like the other formatting controls. A chosen
            // colour is applied through the editor, then focus returns to it; a cancelled picker
            // returns null and changes nothing.
            if (!SwingUtilities.isLeftMouseButton(e) || !loaded) return;
            Color color = picker.showDialog(panelEditFont.cpp.getColor());
            if (color != null)
            {
               editor.setTextColor(color);
               editor.requestFocusInWindow();
            }
         }
      });
      background.cppBack.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e)
         {
            // Background and border colours only update the panel here; they reach the box in
            // performDataValidation.
            if (!SwingUtilities.isLeftMouseButton(e)) return;
            Color color = picker.showDialog(background.backColor);
            if (color != null) background.setBackColor(color);
         }
      });
      background.cppBorder.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e)
         {
            if (!SwingUtilities.isLeftMouseButton(e)) return;
            Color color = picker.showDialog(background.borderColor);
            if (color != null) background.setBorderColor(color);
         }
      });
      // Caret and attribute changes in the editor call back here so the controls stay in step.
      editor.setStateListener(this::syncFormatting);
      setMainPanel(p);
      setMinimumSize(new Dimension(700, 550));
      setResizable(true);
      pack();
      setLocationRelativeTo(owner);
   }

   private void showError(String message)
   {
      JOptionPane.showMessageDialog(this, message, "Edit Text", JOptionPane.ERROR_MESSAGE);
   }

   @Override public void updateData(ECCompTextBox data)
   {
      // updating is held for the whole load, so control changes made here are not taken as user
      // formatting. loaded and validatedHTML are reset first, so a failed load leaves OK disabled
      // and no earlier HTML behind.
      updating = true;
      loaded = false;
      validatedHTML = null;
      boolean isNew = data == null;
      try
      {
         newTextBox = isNew;
         working = data == null ? new ECCompTextBox() : data.getCopy();
         TextSettings ts = working.getTextSettings();
         background.setBackColor(working.getBackColor());
         background.setBorderColor(working.getBorderColor());
         background.tvMarginTop.setText(Float.toString(working.getMargin().top));
         background.tvMarginBottom.setText(Float.toString(working.getMargin().bottom));
         background.tvMarginLeft.setText(Float.toString(working.getMargin().left));
         background.tvMarginRight.setText(Float.toString(working.getMargin().right));
         // verticalAlign values 0, 1 and 2 select top, middle and bottom. Any other value leaves
         // all three off, and that state is saved back as 0.
         panelEditFont.tbTop.setSelected(ts.verticalAlign == 0.0F);
         panelEditFont.tbMiddle.setSelected(ts.verticalAlign == 1.0F);
         panelEditFont.tbBottom.setSelected(ts.verticalAlign == 2.0F);
         // The text is loaded last. If the editor rejects it, loaded stays false and OK is
         // disabled.
         loaded = editor.load(working.getText(), ts);
         getOkButton().setEnabled(loaded);
      }
      finally
      {
         updating = false;
      }
      // Runs after updating is cleared, because syncFormatting returns at once while that flag is
      // set.
      syncFormatting();
      // Deferred, so focus is requested after the current event has finished.
      SwingUtilities.invokeLater(editor::requestFocusInWindow);
   }

   /**
    * Reads the character attributes at the caret, plus the caret paragraph's alignment and list
    * type, and sets the toggles, the combos and the text colour swatch to match.
    */
   private void syncFormatting()
   {
      if (updating || working == null || !loaded) return;
      updating = true;
      try
      {
         AttributeSet attrs = editor.currentAttributes();
         TextSettings ts = working.getTextSettings();
         panelEditFont.tbBold.setSelected(StyleConstants.isBold(attrs));
         panelEditFont.tbItalic.setSelected(StyleConstants.isItalic(attrs));
         panelEditFont.tbUnderline.setSelected(StyleConstants.isUnderline(attrs));
         panelEditFont.cbFont.setSelectedItem(StyleConstants.getFontFamily(attrs));
         panelEditFont.cbSize.setSelectedItem(Integer.toString(StyleConstants.getFontSize(attrs)));
         panelEditFont.setTextColor(StyleConstants.getForeground(attrs));
         // Alignment comes from the paragraph's CSS text-align, else from its HTML align
         // attribute. When neither names left, center or right (a missing value becomes the text
         // "null"), the box's horizontalAlign is used. Example: no attribute and horizontalAlign
         // 1.0 give 1, which is ALIGN_CENTER, so only the centre toggle is on.
         AttributeSet paragraph = editor.getStyledDocument().getParagraphElement(editor.getCaretPosition()).getAttributes();
         Object css = paragraph.getAttribute(CSS.Attribute.TEXT_ALIGN);
         Object html = paragraph.getAttribute(HTML.Attribute.ALIGN);
         String value = String.valueOf(css == null ? html : css);
         int alignment = "center".equals(value) ? StyleConstants.ALIGN_CENTER : "right".equals(value)
            ? StyleConstants.ALIGN_RIGHT : "left".equals(value) ? StyleConstants.ALIGN_LEFT : (int) ts.horizontalAlign;
         panelEditFont.tbLeft.setSelected(alignment == StyleConstants.ALIGN_LEFT);
         panelEditFont.tbCenter.setSelected(alignment == StyleConstants.ALIGN_CENTER);
         panelEditFont.tbRight.setSelected(alignment == StyleConstants.ALIGN_RIGHT);
         // List type 1 is the bullet list and 2 the numbered list, the same codes actionPerformed
         // passes to toggleList.
         panelEditFont.tbBulletList.setSelected(editor.getListType() == 1);
         panelEditFont.tbNumberedList.setSelected(editor.getListType() == 2);
      }
      finally { updating = false; }
   }

   /**
    * Routes each formatting control to the matching editor call. It then re-syncs the controls so
    * they show the actual result rather than the clicked state, and returns focus to the editor.
    */
   @Override public void actionPerformed(ActionEvent e)
   {
      if (updating || !loaded) return;
      Object s = e.getSource();
      if (s == panelEditFont.tbBold) editor.toggleStyle("bold");
      else if (s == panelEditFont.tbItalic) editor.toggleStyle("italic");
      else if (s == panelEditFont.tbUnderline) editor.toggleStyle("underline");
      else if (s == panelEditFont.tbBulletList) editor.toggleList(1);
      else if (s == panelEditFont.tbNumberedList) editor.toggleList(2);
      else if (s == panelEditFont.tbLeft) editor.alignParagraphs(StyleConstants.ALIGN_LEFT);
      else if (s == panelEditFont.tbCenter) editor.alignParagraphs(StyleConstants.ALIGN_CENTER);
      else if (s == panelEditFont.tbRight) editor.alignParagraphs(StyleConstants.ALIGN_RIGHT);
      else if (s == panelEditFont.cbFont) editor.setFontFamily(String.valueOf(panelEditFont.cbFont.getSelectedItem()));
      else if (s == panelEditFont.cbSize)
      {
         // A size that is not an integer, such as "12.5" or an empty entry, shows an error and
         // leaves the font unchanged.
         try { editor.setFontPoints(Integer.parseInt(String.valueOf(panelEditFont.cbSize.getSelectedItem()).trim())); }
         catch (NumberFormatException ex) { showError("Enter a font size from 1 to 1000 points."); }
      }
      syncFormatting();
      editor.requestFocusInWindow();
   }

   /**
    * Parses one margin. The value must be finite and from 0 to 2000, so "-1", "NaN" and "2500" all
    * throw NumberFormatException, just as unparsable text does.
    */
   private static float margin(String text)
   {
      float value = Float.parseFloat(text.trim());
      if (!Float.isFinite(value) || value < 0 || value > 2000.0F) throw new NumberFormatException();
      return value;
   }

   /**
    * Every step that can throw (parsing the margins, storedHTML) runs before anything is written
    * to working. So a bad margin or a failed HTML export leaves the box unchanged and the text in
    * the editor. validatedHTML is set only at the end of the successful path.
    */
   public boolean performDataValidation()
   {
      if (!loaded) return false;
      if (newTextBox && !editor.hasText())
      {
         showError("Enter text before creating a text box.");
         return false;
      }
      try
      {
         float top = margin(background.tvMarginTop.getText());
         float bottom = margin(background.tvMarginBottom.getText());
         float left = margin(background.tvMarginLeft.getText());
         float right = margin(background.tvMarginRight.getText());
         String content = editor.storedHTML();
         working.getMargin().setMargins(top, bottom, left, right);
         working.setBackColor(background.backColor);
         working.setBorderColor(background.borderColor);
         // Middle takes priority over bottom; with neither selected the box is saved as top (0).
         working.getTextSettings().verticalAlign = panelEditFont.tbMiddle.isSelected() ? 1.0F
            : panelEditFont.tbBottom.isSelected() ? 2.0F : 0.0F;
         validatedHTML = content;
         return true;
      }
      catch (NumberFormatException e) { showError("Enter margins from 0 to 2000."); }
      catch (IOException | BadLocationException e)
      {
         LogManager.getLogger(DialogNoteEditor.class).warn("Unable to save edited text", e);
         showError("Unable to save this text. Your text is still available in the editor.");
      }
      return false;
   }

   /**
    * Reuses the HTML from an earlier successful validation, or validates now, and returns null on
    * failure. The text is written into working, and every call returns that same object.
    */
   @Override public ECCompTextBox parseData()
   {
      if (validatedHTML == null && !performDataValidation()) return null;
      working.setText(validatedHTML);
      return working;
   }
}
