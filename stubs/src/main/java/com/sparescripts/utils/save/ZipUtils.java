/* Stand-in for com.sparescripts.utils.save.ZipUtils, an outside utility library: zip file
   helpers. */
package com.sparescripts.utils.save;

import java.io.File;

import com.sparescripts.utils.FileUtils;

public class ZipUtils {

    /**
     * True when the file starts with a zip signature (a local file header, or the end record of
     * an empty archive).
     */
    public static boolean isFileAZipFile(File file) {
        byte[] head = FileUtils.readFile(file, 4);
        return head != null && head.length == 4 && head[0] == 'P' && head[1] == 'K'
                && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
    }
}
