/* Stand-in for com.sparescripts.swing.components.flex.FlexDirector, an outside Swing application
   framework that no registry serves: the main window. It runs the main loop of its client, keeps
   the application's clipboard and saves and restores its own size and place. */
package com.sparescripts.swing.components.flex;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.Timer;

import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.swing.components.flex.helpers.CopyPasteManager;
import com.sparescripts.utils.Bundle;
import com.sparescripts.xdo.ClientConfigurationXDO;

public class FlexDirector extends JFrame {

    private static final long serialVersionUID = 1L;

    /** Key of the copied or cut selection in the clipboard. */
    private static final String PASTE_KEY = "paste";
    private static final int TICK_MS = 20;

    private final CopyPasteManager copyPasteManager = new CopyPasteManager();
    private Timer mainLoop = null;

    public FlexDirector(String title) {
        super(title);
    }

    /**
     * Calls client.OnTick on the event thread about fifty times a second, with the seconds since
     * the last call.
     */
    public void addToMainLoop(FlexClient client) {
        if (mainLoop != null)
            mainLoop.stop();
        final long[] last = { System.nanoTime() };
        mainLoop = new Timer(TICK_MS, e -> {
            long now = System.nanoTime();
            double dt = (now - last[0]) / 1e9;
            last[0] = now;
            client.OnTick(dt);
        });
        mainLoop.start();
    }

    public int getScreenWidth() {
        return Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    public int getScreenHeight() {
        return Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    public void bringToFront() {
        if ((getExtendedState() & Frame.ICONIFIED) != 0)
            setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        setVisible(true);
        toFront();
        requestFocus();
    }

    // ------------------------------------------------------------------ clipboard

    public CopyPasteManager getCopyPasteManager() {
        return copyPasteManager;
    }

    public void setCopyPayload(Bundle payload) {
        copyPasteManager.setPayload(payload, PASTE_KEY);
        copyPasteManager.setState(CopyPasteManager.STATE_COPY);
    }

    public void setCutPayload(Bundle payload) {
        copyPasteManager.setPayload(payload, PASTE_KEY);
        copyPasteManager.setState(CopyPasteManager.STATE_CUT);
    }

    public Bundle getPastePayload() {
        return copyPasteManager.getPayload(PASTE_KEY);
    }

    public boolean isCopyPayload() {
        return copyPasteManager.getState() == CopyPasteManager.STATE_COPY;
    }

    // ------------------------------------------------------------------ configuration

    /**
     * The window configuration to save; the client's part is added by the caller.
     */
    public BaseXDO toXDO() {
        return new ClientConfigurationXDO();
    }

    /**
     * Restores the window from a saved configuration. The configuration carries no window
     * settings, and the window starts maximised, so there is nothing to apply.
     */
    public void fromXDO(BaseXDO xdo) {
    }
}
