/* Stand-in for com.sparescripts.swing.components.flex.FlexDirector, an outside Swing application
   framework that no registry serves: the main window. It runs the main loop of its client, keeps
   the application's clipboard and saves and restores its own size, place and state. */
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
     * The window configuration to save: the window's bounds and its extended state (maximised or
     * not); the client's part is added by the caller.
     */
    public BaseXDO toXDO() {
        ClientConfigurationXDO xdo = new ClientConfigurationXDO();
        xdo.setX(getX());
        xdo.setY(getY());
        xdo.setWidth(getWidth());
        xdo.setHeight(getHeight());
        xdo.setExtendedState(getExtendedState());
        return xdo;
    }

    /**
     * Restores the window's bounds and extended state from a saved configuration; anything else,
     * or a configuration without a size, leaves the window as it is.
     */
    public void fromXDO(BaseXDO xdo) {
        if (!(xdo instanceof ClientConfigurationXDO))
            return;
        ClientConfigurationXDO conf = (ClientConfigurationXDO) xdo;
        if (conf.getWidth() <= 0 || conf.getHeight() <= 0)
            return;
        setBounds(conf.getX(), conf.getY(), conf.getWidth(), conf.getHeight());
        setExtendedState(conf.getExtendedState());
    }
}
