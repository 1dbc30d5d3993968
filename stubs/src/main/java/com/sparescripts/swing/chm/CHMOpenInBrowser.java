/* Stand-in for com.sparescripts.swing.chm.CHMOpenInBrowser, an outside Swing widget library that no registry serves.
   The compiled-help (CHM) reader it is built on is no served package, so this is a plain stand-in:
   it reads nothing itself and hands the help file to the system (java.awt.Desktop), which shows it
   with the viewer or browser registered for it. */
package com.sparescripts.swing.chm;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class CHMOpenInBrowser {

    private String path = null;
    private boolean running = false;

    /** Takes the help file and opens it. */
    public void setCHMPath(String path) {
        this.path = path;
        openInBrowser();
    }

    /** True once the help was handed to the system. */
    public boolean isServerRunning() {
        return running;
    }

    public void openInBrowser() {
        running = open(path);
    }

    /** Opens file with the system's application for it; false when there is none. */
    static boolean open(String file) {
        if (file == null || !Desktop.isDesktopSupported()) return false;
        File f = new File(file);
        if (!f.isFile()) return false;
        Desktop desktop = Desktop.getDesktop();
        try {
            if (desktop.isSupported(Desktop.Action.OPEN)) {
                desktop.open(f);
                return true;
            }
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(f.toURI());
                return true;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}
