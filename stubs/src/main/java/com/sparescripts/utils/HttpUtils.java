/* Stand-in for com.sparescripts.utils.HttpUtils, an outside utility library that no registry serves:
   opens a web address in the system browser. */
package com.sparescripts.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class HttpUtils {

    /** Opens the address in the default browser; false when that is not possible. */
    public static boolean openInBrowser(String url) {
        if (url == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            return false;
        try {
            Desktop.getDesktop().browse(new URI(url));
            return true;
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }
}
