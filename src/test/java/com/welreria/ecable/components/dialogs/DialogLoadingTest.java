/*
 * Checks that Cancel closes DialogLoading while its job is still running. The loader's
 * performLoading waits on a latch that only the finally block releases, so the job cannot end by
 * itself. showDialog is called through invokeLater, and the test thread waits for the window,
 * clicks Cancel and waits for it to close. It then asserts that showDialog returned null. Counting
 * the latch down in finally lets the loading thread finish even when an assertion fails.
 */
package com.welreria.ecable.components.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.sparescripts.loader.AbstractLoader;
import com.sparescripts.utils.Bundle;
import com.welreria.ecable.Director;
import com.welreria.ecable.TestApp;

/** The loading dialog shown while a long job (such as Verify Harness) runs on its own thread. */
public class DialogLoadingTest {

    @Test
    public void cancelClosesTheDialogWhileLoadingRuns() throws Exception {
        TestApp.start();
        CountDownLatch release = new CountDownLatch(1);
        AbstractLoader<Bundle, Bundle> slow = new AbstractLoader<Bundle, Bundle>() {
            @Override
            protected Bundle performLoading(Bundle input) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the loader's thread; the input is then
                    // returned as though loading had finished.
                    Thread.currentThread().interrupt();
                }
                return input;
            }
        };
        // Set only after showDialog returns, so a true value shows that the modal call gave back
        // control once the dialog closed.
        AtomicBoolean returned = new AtomicBoolean();
        AtomicReference<Bundle> result = new AtomicReference<>();
        EventQueue.invokeLater(() -> {
            result.set(new DialogLoading(Director.getInstance(), slow).showDialog(new Bundle()));
            returned.set(true);
        });
        Window dialog = UiTestSupport.waitForWindow(w -> w instanceof DialogLoading);
        try {
            UiTestSupport.clickLater(dialog, "Cancel");
            UiTestSupport.waitForClosed(dialog);
            assertFalse(dialog.isShowing());
            assertTrue(returned.get());
            // A cancelled load yields null, not the loader's returned bundle.
            assertNull(result.get());
        } finally {
            release.countDown();
            UiTestSupport.close(null);
        }
    }
}
