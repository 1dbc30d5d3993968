/* Part of the stand-in for the outside Swing widget library com.sparescripts.swing.components, which
   no registry serves: the common base of the text fields that report an edit once it is confirmed
   (Enter or leaving the field), optionally limiting what may be typed to a pattern. */
package com.sparescripts.swing.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

abstract class ConfirmTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /** The text last reported or accepted as unchanged. */
    private String sendBuffer = "";
    /** Set when the user changed the text since the last report. */
    private boolean edited = false;
    private boolean activeOnlyOnTrigger = false;

    ConfirmTextField() {
        super();
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                    throws BadLocationException {
                replace(fb, offset, 0, string, attr);
            }

            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                replace(fb, offset, length, "", null);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                String old = fb.getDocument().getText(0, fb.getDocument().getLength());
                String result = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
                Pattern p = getAcceptPattern();
                if (p == null || p.matcher(result).matches()) {
                    fb.replace(offset, length, text, attrs);
                }
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        addActionListener(e -> forceCheckForUpdates());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                forceCheckForUpdates();
            }
        });
    }

    /** The whole text must match this pattern; null accepts anything. */
    Pattern getAcceptPattern() {
        return null;
    }

    /** Tells the listener that the value changed. */
    abstract void fireChanged();

    private void changed() {
        // Only typing counts as an edit; text set by the program while the field is not in use
        // is not reported.
        if (!isFocusOwner()) return;
        edited = true;
        if (!activeOnlyOnTrigger) send();
    }

    private void send() {
        edited = false;
        sendBuffer = getText();
        fireChanged();
    }

    /**
     * With true the value is reported only when the edit is confirmed (Enter or focus lost),
     * otherwise on every keystroke.
     */
    public void setActiveOnlyOnTrigger(boolean active) {
        this.activeOnlyOnTrigger = active;
    }

    /** Reports an edit that was typed but not confirmed yet. */
    public void forceCheckForUpdates() {
        if (edited && !getText().equals(sendBuffer)) {
            send();
        } else {
            edited = false;
        }
    }

    /** Takes the current text as already reported, so it is not sent as an edit. */
    public void clearSendBuffer() {
        edited = false;
        sendBuffer = getText();
    }

    /** Text set by the program is what the field shows, so a typed value is compared with it. */
    @Override
    public void setText(String t) {
        super.setText(t);
        clearSendBuffer();
    }

    /** Sets the text and reports it as a change. */
    public void setTextAndNotify(String text) {
        setText(text);
        send();
    }
}
