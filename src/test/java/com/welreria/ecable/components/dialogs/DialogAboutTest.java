/*
 * Opens the About dialog from the Help menu, checks that its labels carry the program name, the
 * "Version " text and at least one icon, then closes it with its Close button and checks that it
 * no longer shows.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;

/** Help -> About shows the program's name, its version and its logo, and Close shuts it. */
public class DialogAboutTest {

    @Test
    public void aboutShowsNameVersionAndLogoUntilClosed() throws Exception {
        TestApp.start();
        UiTestSupport.chooseMenuLater("Help", "About");
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof DialogAbout);

        List<String> texts = new ArrayList<>();
        boolean logo = false;
        for (JLabel l : TestApp.find(((DialogAbout) dialog).getContentPane(), JLabel.class)) {
            texts.add(l.getText());
            // One label with an icon is enough; once the flag is set, it stays true for the rest
            // of the loop.
            logo |= l.getIcon() != null;
        }
        assertTrue(texts.toString(), texts.contains(Director.APP_NAME));
        assertTrue(texts.toString(), texts.contains("Version " + Director.version));
        assertTrue(logo);

        UiTestSupport.clickLater(dialog, "Close");
        // The test waits for the close before checking, so the assertion does not run while the
        // dialog is still shutting down.
        UiTestSupport.waitForClosed(dialog);
        assertFalse(dialog.isShowing());
    }

}
