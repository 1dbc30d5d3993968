/* Stand-in for com.sparescripts.xdo.XDOUtils, an outside XML data library: loads XML data objects
   from files and copies them through their XML form. */
package com.sparescripts.xdo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;

public class XDOUtils {

    /**
     * The data object stored in the file, or null when the file is missing or does not hold one.
     */
    public static BaseXDO loadXDO(String path) {
        if (path == null) {
            return null;
        }
        return loadXDO(new File(path));
    }

    public static BaseXDO loadXDO(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return BaseXDO.initFromXML(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | InvalidXDO e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A separate object with the same values and children, or null if the copy cannot be read
     * back.
     */
    public static BaseXDO copyXDO(BaseXDO xdo) {
        if (xdo == null) {
            return null;
        }
        try {
            return BaseXDO.initFromXML(xdo.toXML());
        } catch (InvalidXDO e) {
            e.printStackTrace();
            return null;
        }
    }
}
