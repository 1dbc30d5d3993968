/* Stand-in for com.sparescripts.utils.save.ZipUtils, an outside utility library: zip file
   helpers. */
package com.sparescripts.utils.save;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipUtils {

    /**
     * True when the file starts with a zip signature (a local file header, or the end record of
     * an empty archive).
     */
    public static boolean isFileAZipFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.readNBytes(head, 0, 4) < 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return head[0] == 'P' && head[1] == 'K'
                && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
    }
}
