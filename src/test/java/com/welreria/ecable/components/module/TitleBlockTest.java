/*
 * Each test opens a diagram and sends the Edit Title Block command, answering its dialog from a
 * thread started first. editTitle finds each text field whose text equals the current title,
 * writes the new title into it, presses OK and asserts the template changed. The tests then check
 * undo and redo, that an unrelated stored date survives, and that Cancel changes nothing.
 */
package com.welreria.ecable.components.module;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welreria.ecable.TestApp;
import com.welreria.ecable.constants.ECCommands;

/** Edit Title Block (AM 0x120000 → DialogEditTemplate → EC 0x180000), undoable. */
public class TitleBlockTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiagramFixture f;

    @Before
    public void open() throws Exception {
        f = DiagramFixture.open(tmp.getRoot(), "Title" + System.nanoTime());
    }

    @After
    public void close() throws Exception {
        f.close();
    }

    @Test
    public void editedTitleShowsOnTheSheetAndUndoRestoresIt() throws Exception {
        String before = f.diagram.getTemplate().getTitle();
        editTitle(before, "Pump Wiring");

        // Undo must restore the captured title, and redo must bring the new one back.
        f.send(ECCommands.CMD_CC, ECCommands.CC_UNDO, null);
        assertEquals(before, f.diagram.getTemplate().getTitle());
        f.send(ECCommands.CMD_CC, ECCommands.CC_REDO, null);
        assertEquals("Pump Wiring", f.diagram.getTemplate().getTitle());
    }

    @Test
    public void storedDateInAnotherPatternIsKeptWhenTheTitleIsEdited() throws Exception {
        f.diagram.getTemplate().setDate("12.03.2024");
        // The date string is set directly with a timestamp of -1. The edit must leave that string
        // unchanged.
        f.diagram.getTemplate().setDateTimestamp(-1);
        editTitle(f.diagram.getTemplate().getTitle(), "Pump Wiring");
        assertEquals("12.03.2024", f.diagram.getTemplate().getDate());
    }

    @Test
    public void cancelledEditChangesNothing() throws Exception {
        String before = f.diagram.getTemplate().getTitle();
        Thread answer = TestApp.answer("Edit Title Block", w -> {
            // Every field gets new text before Cancel, so any change applied despite cancelling
            // would show in the title.
            for (JTextField t : TestApp.find(w, JTextField.class))
                t.setText("Ignored");
            TestApp.press(w, "Cancel");
        });
        f.send(ECCommands.CMD_AM, ECCommands.AM_EDIT_TITLE_BLOCK, null);
        answer.join(5000);
        assertEquals(before, f.diagram.getTemplate().getTitle());
    }

    /** Edit Title Block: the field that shows the title gets the new one, then OK. */
    private void editTitle(String before, String title) throws Exception {
        Thread answer = TestApp.answer("Edit Title Block", w -> {
            for (JTextField t : TestApp.find(w, JTextField.class))
                if (before.equals(t.getText()))
                    t.setText(title);
            TestApp.press(w, "OK");
        });
        f.send(ECCommands.CMD_AM, ECCommands.AM_EDIT_TITLE_BLOCK, null);
        answer.join(5000);
        assertEquals(title, f.diagram.getTemplate().getTitle());
    }
}
