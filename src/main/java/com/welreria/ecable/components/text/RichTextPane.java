/*
 * Provides an HTML rich-text editor that makes each user-level change a single undo step, keeps a
 * style for text typed at a collapsed caret, edits list structure by rebuilding HTML, and writes
 * the document back out as storable HTML. load builds the document and attaches the listener that
 * feeds undo history; every editing method then runs through edit(), which opens a CompoundEdit
 * that the listener fills until the operation finishes. Formatting methods set CSS attributes on
 * the selection and copy them into typingStyle when nothing is selected. replaceSelection uses
 * currentAttributes to style inserted text. StorageWriter serializes the document, putting font
 * attributes into style attributes, wrapping text runs in spans, and merging touching spans that
 * have the same style.
 */
package com.welreria.ecable.components.text;

import com.sparescripts.containers.TextSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import org.apache.logging.log4j.LogManager;

public final class RichTextPane extends JTextPane {
    /**
     * Receives raw document edits made outside edit(), and one CompoundEdit for each completed
     * edit() call.
     */
    private final UndoManager history = new UndoManager();
    /**
     * Non-null only while edit() is running; the document listener sends edits here instead of to
     * history, and edit() refuses to start another operation while it is set.
     */
    private CompoundEdit transaction;
    /**
     * True only inside load, so the edits that build and style the new document are neither
     * recorded nor able to start an edit().
     */
    private boolean loading;
    /**
     * Style chosen while the caret is collapsed, laid over the rendered style by
     * currentAttributes; the caret listener clears it on every caret move, including moves made by
     * this class.
     */
    private final SimpleAttributeSet typingStyle = new SimpleAttributeSet();
    /**
     * Fallbacks for currentAttributes when no glyph view covers the offset; load replaces both
     * from its defaults.
     */
    private Font defaultFont = new Font(Font.DIALOG, Font.PLAIN, 10);
    private Color defaultColor = Color.BLACK;
    /**
     * Receives short messages for the user; report adds the final period itself.
     */
    private final Consumer<String> error;
    /**
     * Runs at the end of every updateActions call; the no-op default means no listener is needed.
     */
    private Runnable stateChanged = () -> { };

    /**
     * Field initializers run before the constructor body, so these actions already exist when bind
     * and updateActions refer to them.
     */
    public final Action undoAction = action("Undo", this::undo);
    public final Action redoAction = action("Redo", this::redo);
    public final Action plainPasteAction = action("Paste plain text", this::pastePlainText);

    /**
     * Wraps a task in a named Swing action; the event object is ignored.
     */
    private static Action action(String name, Runnable task) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent event) { task.run(); }
        };
    }

    public RichTextPane(Consumer<String> error) {
        this.error = error;
        // The kit is installed before the key bindings are built; currentAttributes later checks
        // for this kit type to undo its zoom.
        setEditorKit(new ConsistentHTMLEditorKit());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                // Keep a selection visible after focus leaves, now and again
                // once pending events have run.
                Runnable resetSelection = () -> {
                    if (getSelectionStart() != getSelectionEnd()) getCaret().setSelectionVisible(true);
                };
                resetSelection.run();
                SwingUtilities.invokeLater(resetSelection);
            }
        });
        // Beyond 500 entries the oldest are dropped; because edit() adds one compound entry per
        // operation, this counts user operations rather than raw document changes.
        history.setLimit(500);
        // Any caret movement ends the collapsed-caret style, so a style chosen with no selection
        // lasts only until the caret moves. The call also refreshes the actions and the state
        // listener.
        addCaretListener(event -> {
            typingStyle.removeAttributes(typingStyle);
            updateActions();
        });

        // The platform menu modifier, so the same bindings work with Ctrl or Command.
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        bind(KeyEvent.VK_Z, shortcut, "editor-undo", undoAction);
        bind(KeyEvent.VK_Y, shortcut, "editor-redo", redoAction);
        // Shift plus shortcut plus Z and shortcut plus Y are both bound to the same redo action
        // name.
        bind(KeyEvent.VK_Z, shortcut | InputEvent.SHIFT_DOWN_MASK, "editor-redo", redoAction);
        bind(KeyEvent.VK_B, shortcut, "editor-bold", action("Bold", () -> toggleStyle("bold")));
        bind(KeyEvent.VK_I, shortcut, "editor-italic", action("Italic", () -> toggleStyle("italic")));
        bind(KeyEvent.VK_U, shortcut, "editor-underline", action("Underline", () -> toggleStyle("underline")));
        bind(KeyEvent.VK_V, shortcut | InputEvent.SHIFT_DOWN_MASK, "editor-plain-paste", plainPasteAction);

        // The default actions are captured before their names are replaced below, so the wrappers
        // can still delegate to them.
        Action defaultInsertBreak = getActionMap().get("insert-break");
        Action defaultDeletePrevious = getActionMap().get("delete-previous");
        // Enter inside a list item with no selection goes to enterList, which splits the item or
        // leaves the list if the item is empty; otherwise the default break runs. The style is
        // read first and reapplied so the new paragraph keeps the font, and the whole step is one
        // undo entry.
        getActionMap().put("insert-break", action("New paragraph", () -> edit(() -> {
            AttributeSet style = currentAttributes();
            if (getSelectionStart() == getSelectionEnd() && currentItem() != null) enterList();
            else defaultInsertBreak.actionPerformed(new ActionEvent(this, 0, ""));
            continueTyping(style);
        })));
        // Backspace at the very start of a list item with no selection is handled by
        // backspaceList, which opens its own edit; this returns early so that edit is not nested
        // inside another and skipped.
        getActionMap().put("delete-previous", action("Backspace", () -> {
            Element item = currentItem();
            if (getSelectionStart() == getSelectionEnd() && item != null
                    && getCaretPosition() == item.getStartOffset()) {
                backspaceList(item);
                return;
            }
            edit(() -> {
                // An empty paragraph directly after a list is removed as a whole instead of
                // running the default delete.
                if (joinEmptyParagraphAfterList()) return;
                AttributeSet style = currentAttributes();
                // The length before deleting tells whether the default action removed anything.
                int length = html().getLength();
                defaultDeletePrevious.actionPerformed(new ActionEvent(this, 0, ""));
                int position = getCaretPosition();
                // Restore the typing style when the caret is left in an empty paragraph.
                Element joinedParagraph = html().getParagraphElement(position);
                // Example: after the join the caret is at 10 and the paragraph spans 10 to 11, so
                // it holds only its end mark and takes the style the caret had before.
                if (html().getLength() < length && joinedParagraph.getStartOffset() == position
                        && joinedParagraph.getEndOffset() == position + 1)
                    continueTyping(style);
            });
        }));
        // History is still empty, so undo and redo start disabled.
        updateActions();
    }

    /**
     * Replaces the current listener rather than adding a second one.
     */
    public void setStateListener(Runnable stateChanged) { this.stateChanged = stateChanged; }

    /**
     * Maps the key stroke to a name and the name to the action; binding redo twice reuses one
     * name, so the second put simply stores the same action again.
     */
    private void bind(int key, int modifiers, String name, Action action) {
        getInputMap().put(KeyStroke.getKeyStroke(key, modifiers), name);
        getActionMap().put(name, action);
    }

    /**
     * Every document method here relies on this cast; a non-HTML document would throw
     * ClassCastException.
     */
    private HTMLDocument html() { return (HTMLDocument) getDocument(); }

    /**
     * Returns false after reporting when the document cannot be built; in that case setDocument is
     * never reached and the previous document stays. The loading flag is set for the whole call,
     * so nothing done here enters history.
     */
    public boolean load(String html, TextSettings defaults) {
        loading = true;
        try {
            HTMLDocument document = TextHTML.document(html, defaults);
            // Font.PLAIN is 0, so OR-ing the two choices gives PLAIN, BOLD, ITALIC or BOLD|ITALIC.
            defaultFont = defaults.font.deriveFont((defaults.bold ? Font.BOLD : Font.PLAIN)
                    | (defaults.italic ? Font.ITALIC : Font.PLAIN), defaults.size);
            defaultColor = defaults.textColor;
            typingStyle.removeAttributes(typingStyle);
            setDocument(document);
            // Each loaded document gets its own listener; edits go to the open transaction if
            // there is one, otherwise straight into history.
            document.addUndoableEditListener(event -> {
                if (loading) return;
                if (transaction == null) history.addEdit(event.getEdit());
                else transaction.addEdit(event.getEdit());
                updateActions();
            });
            // Clears everything recorded for the previous document, so undo cannot reach past the
            // loaded text.
            history.discardAllEdits();
            // Puts the caret at offset 1, or at 0 when the document is empty.
            setCaretPosition(Math.min(1, document.getLength()));
            // With no text and no selection, setCharacterAttributes changes the input attributes,
            // so the first typed characters take the default bold, italic and underline.
            if (!hasText()) {
                SimpleAttributeSet style = new SimpleAttributeSet();
                StyleConstants.setBold(style, defaults.bold);
                StyleConstants.setItalic(style, defaults.italic);
                StyleConstants.setUnderline(style, defaults.underline);
                setCharacterAttributes(style, false);
            }
            return true;
        } catch (BadLocationException | IOException error) {
            report("Unable to open this text for editing", error);
            return false;
        } finally {
            // Reset even when loading fails, otherwise every later edit() would return without
            // doing anything.
            loading = false;
            updateActions();
        }
    }

    /**
     * Keeps the action enabled states in step with history and notifies the state listener.
     */
    private void updateActions() {
        undoAction.setEnabled(history.canUndo());
        redoAction.setEnabled(history.canRedo());
        stateChanged.run();
    }

    /**
     * Checks canUndo before undoing, so calling it with nothing to undo does nothing; a failed
     * undo is reported, and the actions are refreshed either way.
     */
    public void undo() {
        try { if (history.canUndo()) history.undo(); }
        catch (CannotUndoException error) { report("Unable to undo this edit", error); }
        updateActions();
    }

    public void redo() {
        try { if (history.canRedo()) history.redo(); }
        catch (CannotRedoException error) { report("Unable to redo this edit", error); }
        updateActions();
    }

    /**
     * Lets operations throw the checked document exceptions so edit() can roll them back.
     */
    @FunctionalInterface private interface Edit { void run() throws BadLocationException, IOException; }

    /**
     * Runs one operation as a single undoable step. It does nothing while loading or when another
     * edit is already open, so an operation must never reach edit() again from inside itself. The
     * caret's dot and mark are saved so the selection, including its direction, can be restored. A
     * failure also covers IllegalArgumentException, for example a NumberFormatException from
     * parsing a size or Color.decode in setCSS.
     */
    private void edit(Edit operation) {
        if (loading) return;
        if (transaction != null) return;
        CompoundEdit edit = new CompoundEdit();
        transaction = edit;
        int selectionStart = getCaret().getDot();
        int selectionEnd = getCaret().getMark();
        boolean completed = false;
        try {
            operation.run();
            completed = true;
        } catch (BadLocationException | IOException | IllegalArgumentException error) {
            // Ending the compound edit and undoing it removes whatever the operation had already
            // changed, because that partial edit never reaches history.
            edit.end();
            if (edit.canUndo()) edit.undo();
            // The caret is set to the old mark and then moved to the old dot, which restores the
            // selection in its original direction; both are capped at the current length.
            setCaretPosition(Math.min(selectionEnd, getDocument().getLength()));
            moveCaretPosition(Math.min(selectionStart, getDocument().getLength()));
            report("Unable to apply this text edit; the previous text has been restored", error);
        } finally {
            // Only a completed, non-empty compound edit is added to history; a failed one has
            // already been undone and is dropped.
            edit.end();
            transaction = null;
            if (completed && edit.canUndo()) history.addEdit(edit);
            updateActions();
        }
    }

    /**
     * Logs the full exception as a warning, but passes only the short message on to the user.
     */
    private void report(String message, Exception error) {
        LogManager.getLogger(RichTextPane.class).warn(message, error);
        this.error.accept(message + ".");
    }

    /**
     * Reads the state at the selection start, or at the character before a collapsed caret, and
     * sets the opposite over the whole selection. Example: if the first selected character is
     * bold, the whole selection becomes normal weight. Unknown names are ignored.
     */
    public void toggleStyle(String style) {
        AttributeSet current = currentAttributes();
        if ("bold".equals(style))
            setCSS(CSS.Attribute.FONT_WEIGHT, StyleConstants.isBold(current) ? "normal" : "bold");
        else if ("italic".equals(style))
            setCSS(CSS.Attribute.FONT_STYLE, StyleConstants.isItalic(current) ? "normal" : "italic");
        else if ("underline".equals(style))
            setCSS(CSS.Attribute.TEXT_DECORATION, StyleConstants.isUnderline(current) ? "none" : "underline");
    }

    /**
     * Reports the style as rendered, read from the glyph view's font and color rather than from
     * element attributes, so inherited and stylesheet styles are included.
     */
    public AttributeSet currentAttributes() {
        int index = getSelectionStart();
        // Look no earlier than the start of the body element.
        Element root = html().getDefaultRootElement();
        // Searches the root's children for the body and moves the index forward to its start, so a
        // selection before the body still reads body text.
        for (int i = 0; i < root.getElementCount(); i++) {
            Element element = root.getElement(i);
            if ("body".equals(element.getName())) {
                index = Math.max(index, element.getStartOffset());
                break;
            }
        }
        // With a collapsed caret inside a paragraph, the character before the caret is read, so
        // the result matches the text just typed. Example: caret at 5 in a paragraph starting at 0
        // reads offset 4, while a caret at the paragraph start reads the caret offset itself.
        if (index == getSelectionEnd()
                && index > html().getParagraphElement(index).getStartOffset()) index--;
        GlyphView view = textView(getUI().getRootView(this), index);
        // Lay out the views and look again if no text view was found.
        if (view == null) {
            getPreferredSize();
            view = textView(getUI().getRootView(this), index);
        }
        // The glyph font is the zoomed rendering, so its size is divided by the kit's zoom;
        // example: 24pt rendered at zoom 2 is reported as 12. defaultFont is used unscaled.
        Font font = view == null ? defaultFont : view.getFont();
        if (view != null && getEditorKit() instanceof ConsistentHTMLEditorKit kit) {
            font = font.deriveFont(font.getSize2D() / kit.getZoom());
        }
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setFontFamily(style, font.getFamily());
        // getSize truncates a fractional point size to a whole number.
        StyleConstants.setFontSize(style, font.getSize());
        StyleConstants.setBold(style, font.isBold());
        StyleConstants.setItalic(style, font.isItalic());
        StyleConstants.setUnderline(style, view != null && view.isUnderline());
        StyleConstants.setForeground(style, view == null ? defaultColor : view.getForeground());
        // The collapsed-caret style overrides the rendered values; it is ignored when text is
        // selected.
        if (getSelectionStart() == getSelectionEnd()) style.addAttributes(typingStyle);
        return style;
    }

    /**
     * Converts StyleConstants values into the six CSS font attributes through the document's
     * stylesheet; example: size 12 becomes "12pt" and red becomes "#ff0000". These are the same
     * keys StorageWriter later writes into style attributes.
     */
    private SimpleAttributeSet fontAttributes(AttributeSet source) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleSheet sheet = html().getStyleSheet();
        sheet.addCSSAttribute(style, CSS.Attribute.FONT_FAMILY, StyleConstants.getFontFamily(source));
        sheet.addCSSAttribute(style, CSS.Attribute.FONT_SIZE, StyleConstants.getFontSize(source) + "pt");
        sheet.addCSSAttribute(style, CSS.Attribute.FONT_WEIGHT, StyleConstants.isBold(source) ? "bold" : "normal");
        sheet.addCSSAttribute(style, CSS.Attribute.FONT_STYLE, StyleConstants.isItalic(source) ? "italic" : "normal");
        sheet.addCSSAttribute(style, CSS.Attribute.TEXT_DECORATION, StyleConstants.isUnderline(source) ? "underline" : "none");
        sheet.addCSSAttribute(style, CSS.Attribute.COLOR, color(StyleConstants.getForeground(source)));
        return style;
    }

    /**
     * Applies a captured style to the caret position, so the text that follows keeps it.
     */
    private void continueTyping(AttributeSet style) {
        SimpleAttributeSet renderedStyle = fontAttributes(style);
        // An empty paragraph takes the style on its block and on its end mark.
        int position = getCaretPosition();
        Element paragraph = html().getParagraphElement(position);
        // A paragraph that starts at the caret and ends one past it holds only its end mark, which
        // is the empty case described above.
        if (paragraph.getStartOffset() == position && paragraph.getEndOffset() == position + 1) {
            html().setParagraphAttributes(position, 0, renderedStyle, false);
            html().setCharacterAttributes(position, 1, renderedStyle, false);
        }
        // With no selection this sets the input attributes that the next typed text will use.
        setCharacterAttributes(renderedStyle, false);
        // The caret listener clears typingStyle whenever the caret moves, so it is refilled last;
        // until the next move it makes currentAttributes return exactly this style.
        typingStyle.removeAttributes(typingStyle);
        typingStyle.addAttributes(style);
    }

    /**
     * Depth-first search for the glyph view whose range from start to end, end excluded, contains
     * the index. Only children covering the index are searched, and null is returned when none
     * exists, for example before layout.
     */
    private static GlyphView textView(View view, int index) {
        if (view instanceof GlyphView && index >= view.getStartOffset() && index < view.getEndOffset())
            return (GlyphView) view;
        for (int i = 0; i < view.getViewCount(); i++) {
            View child = view.getView(i);
            if (index >= child.getStartOffset() && index < child.getEndOffset()) {
                GlyphView nested = textView(child, index);
                if (nested != null) return nested;
            }
        }
        return null;
    }

    /**
     * Applies the style to the selection as character attributes. When whole body paragraphs are
     * covered it also applies the style to their blocks and end marks, so an emptied paragraph and
     * the stored HTML keep it.
     */
    private void formatCharacters(AttributeSet style) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        setCharacterAttributes(style, false);
        if (start == end) return;
        // When the selection reaches the document end the bound is raised by one so the last
        // paragraph, whose end mark lies at the length, is still visited. Example: with length 20
        // and end 20 the loop runs to 21.
        int safeEnd = end == html().getLength() ? end + 1 : end;
        for (int index = start; index < safeEnd;) {
            Element paragraph = html().getParagraphElement(index);
            int paragraphEnd = paragraph.getEndOffset();
            // The offset of the paragraph's end mark, capped at the document length. Example: a
            // paragraph from 10 to 16 gives 15, so a selection from 10 to 15 covers it fully.
            int length = Math.min(paragraphEnd - 1, html().getLength());
            Element body = ancestor(paragraph, "body");
            // Fully selected body paragraphs also take the style on the block and its end mark.
            if (body != null && start <= paragraph.getStartOffset()
                    && end >= length) {
                html().setParagraphAttributes(paragraph.getStartOffset(), 0, style, false);
                html().setCharacterAttributes(paragraphEnd - 1, 1, style, false);
            }
            // Stops the loop if a paragraph does not end past the index, which would otherwise
            // repeat forever.
            if (paragraphEnd <= index) break;
            index = paragraphEnd;
        }
    }

    /**
     * Sets a CSS attribute on the selection as one undo step. With no selection, size, weight,
     * style, decoration and color are also copied into typingStyle, which expects sizes like
     * "12pt" and colors like "#ff8000"; other attributes reach only the document. A value that
     * fails to parse throws inside edit() and the change is rolled back.
     */
    public void setCSS(CSS.Attribute attribute, String value) {
        edit(() -> {
            SimpleAttributeSet style = new SimpleAttributeSet();
            html().getStyleSheet().addCSSAttribute(style, attribute, value);
            formatCharacters(style);
            if (getSelectionStart() == getSelectionEnd()) {
                if (attribute == CSS.Attribute.FONT_SIZE)
                    StyleConstants.setFontSize(typingStyle, Integer.parseInt(value.replace("pt", "")));
                else if (attribute == CSS.Attribute.FONT_WEIGHT)
                    StyleConstants.setBold(typingStyle, "bold".equals(value));
                else if (attribute == CSS.Attribute.FONT_STYLE)
                    StyleConstants.setItalic(typingStyle, "italic".equals(value));
                else if (attribute == CSS.Attribute.TEXT_DECORATION)
                    StyleConstants.setUnderline(typingStyle, "underline".equals(value));
                else if (attribute == CSS.Attribute.COLOR)
                    StyleConstants.setForeground(typingStyle, Color.decode(value));
            }
        });
    }

    /**
     * Blank or null names are ignored. The family is trimmed and set through the StyleConstants
     * key rather than a CSS attribute.
     */
    public void setFontFamily(String family) {
        if (family == null || family.trim().isEmpty()) return;
        edit(() -> {
            SimpleAttributeSet style = new SimpleAttributeSet();
            StyleConstants.setFontFamily(style, family.trim());
            formatCharacters(style);
            if (getSelectionStart() == getSelectionEnd())
                StyleConstants.setFontFamily(typingStyle, family.trim());
        });
    }

    /**
     * Values outside 1 to 1000 produce only a message and no edit; valid ones go through setCSS as
     * "Npt".
     */
    public void setFontPoints(int points) {
        if (points < 1 || points > 1000)
            error.accept("Enter a font size from 1 to 1000 points.");
        else setCSS(CSS.Attribute.FONT_SIZE, points + "pt");
    }

    /**
     * A null color is ignored.
     */
    public void setTextColor(Color color) {
        if (color != null) setCSS(CSS.Attribute.COLOR, color(color));
    }

    /**
     * Keeps only the low 24 bits, so alpha is dropped; example: new Color(255, 128, 0) gives
     * "#ff8000".
     */
    private static String color(Color color) {
        return "#%06x".formatted(color.getRGB() & 0xffffff);
    }

    // Inserts text in the current typing style, putting each tab in its own run.
    @Override
    public void replaceSelection(String text) {
        // typingStyle is null only while the superclass constructor runs, before this class's
        // fields are initialized, so early calls fall back to the plain behaviour.
        if (typingStyle == null || !(getDocument() instanceof HTMLDocument) || !(getEditorKit() instanceof StyledEditorKit)) {
            super.replaceSelection(text);
            return;
        }
        // The style is read once, before inserting, so every piece gets the same style even after
        // earlier pieces move the caret.
        AttributeSet style = currentAttributes();
        int previous = 0;
        // Each tab is inserted on its own between the text around it; example: "a\tb" becomes "a",
        // then "\t", then "b".
        if (text != null) for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\t') {
            if (i > previous) replaceStyledSelection(text.substring(previous, i), style);
            replaceStyledSelection("\t", style);
            previous = i + 1;
        }
        // Inserts the text after the last tab, and also handles null or empty text so the
        // selection is still replaced. Example: for "a\t" the last tab is the final character, so
        // there is no further call.
        if (text == null || previous < text.length() || text.isEmpty())
            replaceStyledSelection(text == null ? null : text.substring(previous), style);
    }

    /**
     * Fills the kit's input attributes with the style's CSS values and then inserts through the
     * superclass, which uses those attributes. Existing value objects of the neighbouring
     * character are reused when their text is equal, so the run continues rather than splitting.
     */
    private void replaceStyledSelection(String text, AttributeSet style) {
        AttributeSet typing = fontAttributes(style);
        int index = getSelectionStart();
        // The same look-back as in currentAttributes, so the neighbour compared is the character
        // before a collapsed caret.
        if (index == getSelectionEnd() && index > html().getParagraphElement(index).getStartOffset()) index--;
        AttributeSet current = html().getCharacterElement(index).getAttributes();
        // Neither an inserted tab nor text next to a tab reuses the neighbour's values.
        boolean continueRun = !"\t".equals(text);
        if (continueRun && index < html().getLength()) {
            try { continueRun = !"\t".equals(html().getText(index, 1)); }
            catch (BadLocationException error) {
                // This failure is only logged, not shown to the user; the insert continues as a
                // separate run.
                LogManager.getLogger(RichTextPane.class).warn("Unable to inspect the preceding character; using a separate typing run", error);
                continueRun = false;
            }
        }
        // The kit's shared input set; addAttribute overwrites each font key, and keys not set here
        // stay as they were.
        MutableAttributeSet input = ((StyledEditorKit) getEditorKit()).getInputAttributes();
        for (Object name : Collections.list(typing.getAttributeNames())) {
            Object value = typing.getAttribute(name);
            Object currentValue = current.getAttribute(name);
            // Reuse the existing value when its CSS text matches, so the run
            // continues; a tab never joins the neighbouring run.
            boolean same = continueRun && currentValue != null && currentValue.toString().equals(value.toString());
            input.addAttribute(name, same ? currentValue : value);
        }
        super.replaceSelection(text);
    }

    /**
     * Anything other than center or right becomes left. Every paragraph touched by the selection
     * is aligned, and with no selection the length is 0, so only the caret's paragraph changes.
     */
    public void alignParagraphs(int alignment) {
        edit(() -> {
            SimpleAttributeSet style = new SimpleAttributeSet();
            html().getStyleSheet().addCSSAttribute(style, CSS.Attribute.TEXT_ALIGN,
                    alignment == StyleConstants.ALIGN_CENTER ? "center"
                            : alignment == StyleConstants.ALIGN_RIGHT ? "right" : "left");
            html().setParagraphAttributes(getSelectionStart(), getSelectionEnd() - getSelectionStart(), style, false);
        });
    }

    /**
     * Clipboard data that is not a String is ignored. IllegalStateException covers a clipboard
     * that is currently unavailable.
     */
    public void pastePlainText() {
        try {
            Object text = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            if (text instanceof String) replacePlainText((String) text);
        } catch (UnsupportedFlavorException | IOException | IllegalStateException error) {
            report("Unable to paste text from the clipboard", error);
        }
    }

    /**
     * Converts Windows and old Mac line endings to "\n" before inserting; example: "a\r\nb\rc"
     * becomes "a\nb\nc". The insert is one undo step.
     */
    public void replacePlainText(String text) {
        edit(() -> replaceSelection(text.replace("\r\n", "\n").replace('\r', '\n')));
    }

    /**
     * Also checks the element itself, and returns null when no ancestor has the name.
     */
    private static Element ancestor(Element element, String name) {
        for (Element current = element; current != null; current = current.getParentElement())
            if (name.equals(current.getName())) return current;
        return null;
    }

    /**
     * The list item enclosing the character at the selection start, or null outside a list.
     */
    private Element currentItem() {
        return ancestor(html().getCharacterElement(getSelectionStart()), "li");
    }

    /**
     * Returns 0 outside a list, 2 inside an ol, and 1 for any other list parent; toggleList takes
     * the same codes.
     */
    public int getListType() {
        Element item = currentItem();
        return item == null ? 0 : "ol".equals(item.getParentElement().getName()) ? 2 : 1;
    }

    /**
     * Writes the HTML for the range from start to end, limited to this element and its
     * descendants. includeElement decides whether the element's own tags are written, and the
     * result is trimmed.
     */
    private String fragment(Element element, int start, int end, boolean includeElement) throws IOException, BadLocationException {
        StringWriter writer = new StringWriter();
        new StorageWriter(writer, html(), start, end - start, element, includeElement).write();
        return writer.toString().trim();
    }

    /**
     * The whole element, with its end capped at the document length because the final element ends
     * one past it.
     */
    private String fragment(Element element, boolean includeElement) throws IOException, BadLocationException {
        return fragment(element, element.getStartOffset(),
                Math.min(element.getEndOffset(), html().getLength()), includeElement);
    }

    /**
     * Rebuilds a list holding only the children from start to end, end excluded, under the
     * original opening tag, and returns "" for an empty range so no empty list is made. An ordered
     * list cut after its first item is renumbered; example: start="3" with start index 2 gives
     * start="5", or 3 when there was no start attribute.
     */
    private String items(Element list, int start, int end) throws IOException, BadLocationException {
        if (start == end) return "";
        String full = fragment(list, true);
        // The opening tag is everything up to the first '>'.
        String open = full.substring(0, full.indexOf('>') + 1);
        if (start > 0 && "ol".equals(list.getName())) {
            int first = 1;
            Object value = list.getAttributes().getAttribute(HTML.Attribute.START);
            if (value != null) try { first = Integer.parseInt(value.toString()); } catch (NumberFormatException ignored) { }
            // Any existing start attribute is removed, in any letter case, before the new one is
            // added just before the closing '>'.
            String withoutStart = open.replaceAll("(?i)\\s+start=\"[^\"]*\"", "");
            open = withoutStart.substring(0, withoutStart.length() - 1)
                    + " start=\"" + (first + start) + "\">";
        }
        StringBuilder result = new StringBuilder(open);
        for (int i = start; i < end; i++) result.append(fragment(list.getElement(i), true));
        return result.append("</").append(list.getName()).append(">").toString();
    }

    /**
     * Matches by identity and returns -1 when the child is not found.
     */
    private int index(Element parent, Element child) {
        for (int i = 0; i < parent.getElementCount(); i++) if (parent.getElement(i) == child) return i;
        return -1;
    }

    /**
     * Builds an opening tag for the other list type that keeps the old list's attributes, minus
     * its tag name and type-specific markers. Writing them through StorageWriter.writeAttributes
     * puts font attributes into the style attribute, just as in stored HTML.
     */
    private String convertedListOpening(Element list, String tag) throws IOException {
        SimpleAttributeSet style = new SimpleAttributeSet(list.getAttributes());
        style.removeAttribute(StyleConstants.NameAttribute);
        style.removeAttribute(HTML.Attribute.TYPE);
        style.removeAttribute(CSS.Attribute.LIST_STYLE_TYPE);
        style.removeAttribute(CSS.Attribute.LIST_STYLE_IMAGE);
        StringWriter writer = new StringWriter();
        writer.write("<" + tag);
        // The writer is created only for writeAttributes, which writes into the same StringWriter;
        // its range is not used.
        new StorageWriter(writer, html(), 0, html().getLength(), null, true).writeAttributes(style);
        writer.write(">");
        return writer.toString();
    }

    /**
     * Climbs from the paragraph through div parents that have exactly one child, so a paragraph
     * wrapped in single-child divs is handled as its outermost div. Example: in body, div, p where
     * the div has one child, the div is returned.
     */
    private Element ordinaryBlock(int index) {
        Element element = html().getParagraphElement(index);
        for (Element parent = element.getParentElement(); parent != null && "div".equals(parent.getName())
                && parent.getElementCount() == 1; parent = element.getParentElement()) element = parent;
        return element;
    }

    /**
     * Turns the selection into a list of the desired type (2 for ol, anything else for ul) or,
     * when the items are already that type, turns them back into paragraphs. It works by
     * generating replacement HTML and swapping it in with setOuterHTML, so element references
     * taken before the swap must not be used afterwards.
     */
    public void toggleList(int desired) {
        edit(() -> {
            Element item = currentItem();
            int start = getSelectionStart();
            int end = getSelectionEnd();
            int originalDot = getCaret().getDot();
            int originalMark = getCaret().getMark();
            if (item != null) {
                Element list = item.getParentElement();
                Element first = ancestor(html().getCharacterElement(start), "li");
                // end - 1 keeps a selection that ends at the start of an item from including that
                // item; Math.max handles a collapsed caret.
                Element last = ancestor(html().getCharacterElement(Math.max(start, end - 1)), "li");
                if (first == null || last == null || first.getParentElement() != list
                        || last.getParentElement() != list) {
                    error.accept("Select paragraphs or items within one list to change list formatting.");
                    return;
                }
                int from = index(list, first);
                int to = index(list, last) + 1;
                StringBuilder replacement = new StringBuilder(items(list, 0, from));
                // For the same type, the selected items become divs between two partial lists.
                // Example: choosing ul on items 1 and 2 of a five-item ul gives a ul with item 0,
                // two divs, then a ul with items 3 and 4.
                boolean sameType = getListType() == desired;
                String type = desired == 2 ? "ol" : "ul";
                if (!sameType) replacement.append(convertedListOpening(list, type));
                for (int i = from; i < to; i++) {
                    String value = fragment(list.getElement(i), true);
                    // Only the first opening tag and the final closing tag are renamed, and only
                    // when "<li" is followed by whitespace or '>', so attributes are kept and
                    // nested tags are left alone.
                    replacement.append(sameType ? value.replaceFirst("<li(?=[\\s>])", "<div").replaceFirst("</li>\\s*$", "</div>") : value);
                }
                if (!sameType) replacement.append("</").append(type).append(">");
                replacement.append(items(list, to, list.getElementCount()));
                // The offset is read before the swap replaces the elements it came from.
                int location = first.getStartOffset();
                html().setOuterHTML(list, replacement.toString());
                setCaretPosition(Math.min(location, html().getLength()));
            } else {
                // Outside a list, the selected blocks under one parent become the items of a new
                // list.
                Element firstElement = ordinaryBlock(start);
                Element lastElement = ordinaryBlock(Math.max(start, end - 1));
                Element parent = firstElement.getParentElement();
                if (parent != lastElement.getParentElement() || ancestor(firstElement, "li") != null
                        || ancestor(lastElement, "li") != null) {
                    error.accept("Select ordinary paragraphs together, or change items within one list.");
                    return;
                }
                int from = index(parent, firstElement);
                int to = index(parent, lastElement);
                String type = desired == 2 ? "ol" : "ul";
                // Zero margins keep the new list from adding space above or below.
                StringBuilder list = new StringBuilder("<" + type + " style=\"margin-top:0; margin-bottom:0\">");
                for (int i = from; i <= to; i++) {
                    Element child = parent.getElement(i);
                    // Lists and tables cannot become items, so nothing is changed and the user is
                    // told why.
                    if ("ol".equals(child.getName()) || "ul".equals(child.getName()) || "table".equals(child.getName())) {
                        error.accept("Change items within one list, or select ordinary paragraphs together."); return;
                    }
                    String html = fragment(child, true);
                    // p and div blocks are renamed to li and keep their attributes; any other
                    // block is wrapped in an li.
                    if ("p".equals(child.getName()) || "div".equals(child.getName()))
                        list.append(html.replaceFirst("<(?:p|div)(?=[\\s>])", "<li")
                                .replaceFirst("</(?:p|div)>\\s*$", "</li>"));
                    else list.append("<li>").append(html).append("</li>");
                }
                list.append("</").append(type).append(">");
                int location = firstElement.getStartOffset();
                // The whole parent is rebuilt: its opening tag, the children before the range, the
                // new list, then the children after. Example: with children 0 to 4, from 1 and to
                // 2, this gives child 0, the list, child 3, child 4.
                String parentHTML = fragment(parent, true);
                StringBuilder replacement = new StringBuilder(parentHTML.substring(0, parentHTML.indexOf('>') + 1));
                for (int i = 0; i < parent.getElementCount(); i++) {
                    if (i == from) replacement.append(list);
                    if (i < from || i > to) replacement.append(fragment(parent.getElement(i), true));
                }
                replacement.append("</").append(parent.getName()).append('>');
                html().setOuterHTML(parent, replacement.toString());
                setCaretPosition(Math.min(location, html().getLength()));
            }
            // An original selection is restored mark first and dot second, which keeps its
            // direction; offsets are capped at the new length.
            if (start != end) {
                setCaretPosition(Math.min(originalMark, html().getLength()));
                moveCaretPosition(Math.min(originalDot, html().getLength()));
            }
        });
    }

    /**
     * Runs inside an edit with no selection in a list item. An item holding only spaces or
     * non-breaking spaces leaves the list; otherwise the item is split at the caret, with its
     * content written without the li tags. Example: "hello" at 10 to 16 with the caret at 13
     * becomes "hel" and "lo", and the caret goes to 14, the start of "lo".
     */
    private void enterList() throws BadLocationException, IOException {
        Element item = currentItem();
        int caret = getCaretPosition();
        int itemStart = item.getStartOffset();
        int itemEnd = Math.min(item.getEndOffset(), html().getLength());
        if (html().getText(itemStart, itemEnd - itemStart).replace('\u00a0', ' ').trim().isEmpty()) {
            exitItem(item);
            return;
        }
        String before = fragment(item, itemStart, caret, false);
        String after = fragment(item, caret, itemEnd, false);
        html().setOuterHTML(item, "<li>" + before + "</li><li>" + after + "</li>");
        setCaretPosition(Math.min(caret + 1, html().getLength()));
    }

    /**
     * Rebuilds the list as the items before, a paragraph with the item's content, and the items
     * after; items returns "" for empty ranges, so the first or last item leaves no empty list
     * behind. The style is read before the swap and reapplied at the new paragraph.
     */
    private void exitItem(Element item) throws BadLocationException, IOException {
        Element list = item.getParentElement();
        AttributeSet style = currentAttributes();
        int location = item.getStartOffset();
        int itemIndex = index(list, item);
        String replacement = items(list, 0, itemIndex) + "<p>"
                + fragment(item, false) + "</p>"
                + items(list, itemIndex + 1, list.getElementCount());
        html().setOuterHTML(list, replacement);
        // Keep the style that was current before the item became a paragraph.
        setCaretPosition(Math.min(location, html().getLength()));
        continueTyping(style);
    }

    /**
     * Handles Backspace at the start of a list item. The first item, or an empty one, leaves the
     * list; otherwise the item's content is joined to the previous item's opening tag and content,
     * and the list is rebuilt without it.
     */
    private void backspaceList(Element item) {
        edit(() -> {
            Element list = item.getParentElement();
            int itemIndex = index(list, item);
            int end = Math.min(item.getEndOffset(), html().getLength());
            if (html().getText(item.getStartOffset(), end - item.getStartOffset())
                    .replace('\u00a0', ' ').trim().isEmpty() || itemIndex == 0) {
                exitItem(item);
                return;
            }
            Element previous = list.getElement(itemIndex - 1);
            // The item joins the previous one; the caret goes to the join.
            int location = item.getStartOffset() - 1;
            String html = fragment(list, true);
            StringBuilder replacement = new StringBuilder(html.substring(0, html.indexOf('>') + 1));
            for (int i = 0; i < list.getElementCount(); i++) {
                if (i == itemIndex) continue;
                if (i == itemIndex - 1) {
                    String previousHTML = fragment(previous, true);
                    replacement.append(previousHTML.substring(0, previousHTML.indexOf('>') + 1))
                            .append(fragment(previous, false)).append(fragment(item, false)).append("</li>");
                } else replacement.append(fragment(list.getElement(i), true));
            }
            replacement.append("</").append(list.getName()).append('>');
            html().setOuterHTML(list, replacement.toString());
            setCaretPosition(Math.min(location, html().getLength()));
        });
    }

    /**
     * When the caret sits alone in an empty ordinary paragraph directly after a list in the same
     * parent, this removes the paragraph and puts the caret at the end of the last item, keeping
     * its style. It returns false, changing nothing, in every other case, so the default delete
     * runs.
     */
    private boolean joinEmptyParagraphAfterList() throws BadLocationException, IOException {
        int caret = getCaretPosition();
        if (getSelectionStart() != getSelectionEnd() || caret == 0) return false;
        Element paragraph = ordinaryBlock(caret);
        if (ancestor(paragraph, "li") != null || paragraph.getStartOffset() != caret
                || paragraph.getEndOffset() != caret + 1) return false;
        Element previousCharacter = html().getCharacterElement(caret - 1);
        Element previousItem = ancestor(previousCharacter, "li");
        if (previousItem == null) return false;
        Element previousList = previousItem.getParentElement();
        Element parent = paragraph.getParentElement();
        // The list must end exactly where the empty paragraph starts, with nothing in between.
        if (previousList.getParentElement() != parent || previousList.getEndOffset() != caret) return false;
        // The caret moves first so currentAttributes reads the style of the last item's text.
        setCaretPosition(caret - 1);
        AttributeSet style = currentAttributes();
        String html = fragment(parent, true);
        StringBuilder replacement = new StringBuilder(html.substring(0, html.indexOf('>') + 1));
        for (int i = 0; i < parent.getElementCount(); i++) {
            Element child = parent.getElement(i);
            if (child != paragraph) replacement.append(fragment(child, true));
        }
        replacement.append("</").append(parent.getName()).append('>');
        html().setOuterHTML(parent, replacement.toString());
        setCaretPosition(Math.min(caret - 1, html().getLength()));
        continueTyping(style);
        return true;
    }

    /**
     * Serializes the whole current document for storage.
     */
    public String storedHTML() throws IOException, BadLocationException {
        return serializeDocument(html());
    }

    /**
     * Always returns the text, whether or not any spans were merged.
     */
    public static String serializeDocument(HTMLDocument document) throws IOException, BadLocationException {
        return serializeDocument(document, false);
    }

    /**
     * Returns null unless serializing merged touching spans or split text that mixed tabs with
     * other characters.
     */
    static String normalizedDocument(HTMLDocument document) throws IOException, BadLocationException {
        return serializeDocument(document, true);
    }

    private static String serializeDocument(HTMLDocument document, boolean rejectAmbiguousData)
            throws IOException, BadLocationException {
        StringWriter output = new StringWriter();
        // The length is increased by one so the final end mark is included in the range written.
        StorageWriter writer = new StorageWriter(output, document, 0, document.getLength() + 1, null, true);
        writer.write();
        return rejectAmbiguousData && !writer.normalized ? null : output.toString();
    }

    /**
     * Non-breaking spaces count as spaces, so a document holding only those has no text. A read
     * failure is reported and counts as no text.
     */
    public boolean hasText() {
        try { return !html().getText(0, html().getLength()).replace('\u00a0', ' ').trim().isEmpty(); }
        catch (BadLocationException error) { report("Unable to validate this text", error); return false; }
    }

    /**
     * Records the output offsets of each text span it writes, so write() can merge touching spans
     * afterwards. normalized is set when spans were merged or text mixing tabs was split.
     */
    private static final class StorageWriter extends HTMLWriter {
        private final Element root;
        private final boolean includeRoot;
        private final StringWriter output;
        private final List<TextSpan> spans = new ArrayList<>();
        private boolean normalized;

        StorageWriter(StringWriter output, HTMLDocument document, int start, int length, Element root, boolean includeRoot) {
            super(output, document, start, length);
            this.root = root;
            this.includeRoot = includeRoot;
            this.output = output;
            // With no line-length limit no line breaks are added, so the buffer offsets recorded
            // for spans stay valid.
            setLineLength(Integer.MAX_VALUE);
        }
        /**
         * start and end bound the whole span element in the output; textStart and textEnd bound
         * only its contents.
         */
        private record TextSpan(int start, int textStart, int textEnd, int end, String style, boolean tab) { }

        /**
         * Example: span A at 0 to 30 with text at 20 to 25, followed by span B at 30 to 55 with
         * text at 45 to 50 and the same style. Output 0 to 25 is copied and copying resumes at 45,
         * so A's closing tag and B's opening tag disappear. Chains of more than two spans merge
         * the same way. Spans separated by other markup never touch, so they are not merged.
         */
        @Override public void write() throws IOException, BadLocationException {
            super.write();
            String html = output.toString();
            StringBuilder merged = new StringBuilder(html.length());
            int copied = 0;
            boolean joined = false;
            for (int i = 1; i < spans.size(); i++) {
                TextSpan previous = spans.get(i - 1), current = spans.get(i);
                // Merge touching spans of the same style; tabs stay in their own spans.
                if (!previous.tab() && !current.tab() && previous.end() == current.start()
                        && previous.style().equals(current.style())) {
                    merged.append(html, copied, previous.textEnd());
                    copied = current.textStart();
                    joined = true;
                }
            }
            if (joined) {
                normalized = true;
                merged.append(html, copied, html.length());
                // The buffer is replaced only when a merge happened; otherwise the output is left
                // exactly as written.
                output.getBuffer().setLength(0);
                output.write(merged.toString());
            }
        }

        /**
         * Unstyled text that is not a tab is written bare and not recorded, so it never merges; a
         * tab always gets its own span. Quotes and ampersands in the style are escaped so the
         * attribute value stays quoted.
         */
        private void writeTextSpan(String style, String value, boolean tab) throws IOException {
            if (style.isEmpty() && !tab) { getWriter().write(value); return; }
            int start = output.getBuffer().length();
            getWriter().write(style.isEmpty() ? "<span>"
                    : "<span style=\"" + style.replace("&", "&amp;").replace("\"", "&quot;") + "\">");
            int textStart = output.getBuffer().length();
            getWriter().write(value);
            int textEnd = output.getBuffer().length();
            getWriter().write("</span>");
            spans.add(new TextSpan(start, textStart, textEnd, output.getBuffer().length(), style, tab));
        }

        /**
         * With no root everything is written; otherwise only the root and its descendants are, and
         * the root itself only when includeRoot is set.
         */
        private boolean within(Element element) {
            if (root == null) return true;
            for (Element ancestor = element; ancestor != null; ancestor = ancestor.getParentElement())
                if (ancestor == root) return element != root || includeRoot;
            return false;
        }

        /**
         * Elements outside the root are skipped here, and endTag skips them as well.
         */
        @Override protected void startTag(Element elem) throws IOException, BadLocationException {
            if (!within(elem)) return;
            // An empty block is written with the font style of its only character.
            if (("p".equals(elem.getName()) || "li".equals(elem.getName()) || "div".equals(elem.getName()))
                    && elem.getEndOffset() == elem.getStartOffset() + 1) {
                // The empty block's own attributes are copied and the font attributes of its end
                // mark are added on top, matching the styling that continueTyping and
                // formatCharacters put on empty paragraphs.
                SimpleAttributeSet local = new SimpleAttributeSet(elem.getAttributes());
                AttributeSet text = ((HTMLDocument) getDocument())
                        .getCharacterElement(elem.getStartOffset()).getAttributes();
                for (Object key : Collections.list(text.getAttributeNames())) {
                    if (fontAttribute(key)) local.addAttribute(key, text.getAttribute(key));
                }
                // A wrapper carries the combined attributes, so the document's element is never
                // modified.
                elem = new StyledBlock(elem, local);
            }
            super.startTag(elem);
        }

        /**
         * The same six keys that fontAttributes produces.
         */
        private static boolean fontAttribute(Object key) {
            return key == CSS.Attribute.FONT_FAMILY || key == CSS.Attribute.FONT_SIZE
                    || key == CSS.Attribute.FONT_WEIGHT || key == CSS.Attribute.FONT_STYLE
                    || key == CSS.Attribute.TEXT_DECORATION || key == CSS.Attribute.COLOR;
        }

        /**
         * Appends each font attribute to any existing style attribute and removes it as a separate
         * attribute; example: "text-align:center" plus bold gives
         * "text-align:center;font-weight:bold;".
         */
        @Override protected void writeAttributes(AttributeSet attrs) throws IOException {
            SimpleAttributeSet safe = new SimpleAttributeSet(attrs);
            StringBuilder style = new StringBuilder();
            Object existing = safe.getAttribute(HTML.Attribute.STYLE);
            if (existing != null) style.append(existing).append(';');
            for (Object key : Collections.list(attrs.getAttributeNames())) {
                // Font attributes are written into the style attribute.
                if (fontAttribute(key)) {
                    style.append(key).append(':').append(attrs.getAttribute(key)).append(';');
                    safe.removeAttribute(key);
                }
            }
            if (style.length() > 0) {
                safe.addAttribute(HTML.Attribute.STYLE, style.toString());
            }
            super.writeAttributes(safe);
        }

        /**
         * Outside the root no end tag is written; any embedded tags still open are closed instead.
         */
        @Override protected void endTag(Element elem) throws IOException {
            if (within(elem)) super.endTag(elem);
            else closeOutUnwantedEmbeddedTags(SimpleAttributeSet.EMPTY);
        }

        @Override protected void emptyTag(Element elem) throws IOException, BadLocationException {
            if (within(elem)) super.emptyTag(elem);
        }

        /**
         * Removes formatting tags and CSS from the inline tags, since text() writes font
         * formatting only as span styles. A span's other attributes survive, and it is dropped
         * when none remain.
         */
        @Override protected void writeEmbeddedTags(AttributeSet attrs) throws IOException {
            SimpleAttributeSet safe = new SimpleAttributeSet(attrs);
            for (Object key : Collections.list(attrs.getAttributeNames())) {
                if (key instanceof CSS.Attribute || key == HTML.Tag.B || key == HTML.Tag.I
                        || key == HTML.Tag.U || key == HTML.Tag.STRONG || key == HTML.Tag.EM
                        || key == HTML.Tag.FONT || key == HTML.Tag.SPAN) safe.removeAttribute(key);
            }
            Object span = attrs.getAttribute(HTML.Tag.SPAN);
            if (span instanceof AttributeSet) {
                SimpleAttributeSet spanAttrs = new SimpleAttributeSet((AttributeSet) span);
                for (Object key : Collections.list(spanAttrs.getAttributeNames())) {
                    if (key instanceof CSS.Attribute || key == HTML.Attribute.STYLE)
                        spanAttrs.removeAttribute(key);
                }
                if (spanAttrs.getAttributeCount() > 0) safe.addAttribute(HTML.Tag.SPAN, spanAttrs);
            }
            super.writeEmbeddedTags(safe);
        }

        @Override protected void text(Element elem) throws IOException, BadLocationException {
            // Clamps the element's range to the writer's range and to the document length, which
            // excludes the final end mark.
            int start = Math.max(getStartOffset(), elem.getStartOffset());
            int end = Math.min(getEndOffset(), Math.min(elem.getEndOffset(), getDocument().getLength()));
            if (start >= end) return;
            String value = getDocument().getText(start, end - start);
            // Outside <pre>, the paragraph's trailing newline is not written.
            if (ancestor(elem, "pre") == null && value.endsWith("\n"))
                value = value.substring(0, value.length() - 1);
            Element paragraph = ((HTMLDocument) getDocument()).getParagraphElement(start);
            StringBuilder escaped = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char character = value.charAt(i);
                if (character == '&') escaped.append("&amp;");
                else if (character == '<') escaped.append("&lt;");
                else if (character == '>') escaped.append("&gt;");
                else if (character == '\t') escaped.append("&#9;");
                else if (character == '\u00a0') escaped.append("&#160;");
                else if (character == ' ' && (i + start == paragraph.getStartOffset()
                        || i + start == getStartOffset() || i + start == getEndOffset() - 1
                        || i + start >= paragraph.getEndOffset() - 2
                        || i + start > 0 && getDocument().getText(i + start - 1, 1).equals(" ")
                        || i + start + 1 < getDocument().getLength() && getDocument().getText(i + start + 1, 1).equals(" ")
                        || i + 1 < value.length() && value.charAt(i + 1) == ' ')) escaped.append("&#160;");
                else escaped.append(character);
            }
            // The run's CSS attributes become its span style.
            StringBuilder style = new StringBuilder();
            AttributeSet attrs = elem.getAttributes();
            for (Object key : Collections.list(attrs.getAttributeNames()))
                if (key instanceof CSS.Attribute)
                    style.append(key).append(':').append(attrs.getAttribute(key)).append(';');
            // Text mixing tabs with other characters is split into separate spans below, which
            // counts as normalizing.
            if (value.indexOf('\t') >= 0 && !"\t".equals(value)) normalized = true;
            String result = escaped.toString();
            int index = 0;
            // Splits on the escaped tab entity; example: "a&#9;b" becomes span "a", a tab span,
            // then span "b".
            while (true) {
                int tab = result.indexOf("&#9;", index);
                if (tab < 0) break;
                if (tab > index) writeTextSpan(style.toString(), result.substring(index, tab), false);
                writeTextSpan(style.toString(), "&#9;", true);
                index = tab + "&#9;".length();
            }
            // Empty text is still written, so an empty styled run keeps its style as an empty
            // span; unstyled empty text writes nothing.
            if (index < result.length() || result.isEmpty())
                writeTextSpan(style.toString(), result.substring(index), false);
        }
        /**
         * Delegates everything to the original element except its attributes, letting startTag
         * write different attributes without changing the document.
         */
        private static final class StyledBlock implements Element {
            private final Element original;
            private final AttributeSet attrs;
            StyledBlock(Element original, AttributeSet attrs) { this.original = original; this.attrs = attrs; }
            @Override public Document getDocument() { return original.getDocument(); }
            @Override public Element getParentElement() { return original.getParentElement(); }
            @Override public String getName() { return original.getName(); }
            @Override public AttributeSet getAttributes() { return attrs; }
            @Override public int getStartOffset() { return original.getStartOffset(); }
            @Override public int getEndOffset() { return original.getEndOffset(); }
            @Override public int getElementIndex(int offset) { return original.getElementIndex(offset); }
            @Override public int getElementCount() { return original.getElementCount(); }
            @Override public Element getElement(int index) { return original.getElement(index); }
            @Override public boolean isLeaf() { return original.isLeaf(); }
        }
    }
}
