/* Stand-in for com.sparescripts.utils.FileUtils, an outside utility library that no registry serves:
   file helpers (read, write, extensions, folder listings, chooser filters). */
package com.sparescripts.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileUtils {

    /** The text after the last dot of the name, or "" when there is none. */
    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String getExtension(String path) {
        return getExtension(path, "");
    }

    /** The text after the last dot of the file name, or the default when there is none. */
    public static String getExtension(String path, String defaultValue) {
        if (path == null)
            return defaultValue;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? defaultValue : name.substring(dot + 1);
    }

    /** The name without its last dot and what follows: "a.b.txt" gives "a.b". */
    public static String removeExtension(String name) {
        if (name == null)
            return null;
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > sep ? name.substring(0, dot) : name;
    }

    /** Writes the text as UTF-8, creating missing folders; false when writing fails. */
    public static boolean WriteFile(String data, String path) {
        return data != null && WriteFile(data.getBytes(StandardCharsets.UTF_8), path);
    }

    public static boolean WriteFile(byte[] data, String path) {
        if (data == null || path == null)
            return false;
        try {
            File file = new File(path);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text read as UTF-8, or null when it cannot be read. */
    public static String readFile(String path) {
        if (path == null)
            return null;
        byte[] data = readFile(new File(path));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile())
            return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** At most the first length bytes of the file, or null when it cannot be read. */
    public static byte[] readFile(File file, int length) {
        if (file == null || !file.isFile())
            return null;
        try (InputStream in = new FileInputStream(file)) {
            return in.readNBytes(length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The plain files in the folder, or null when it is not a readable folder. */
    public static List<File> getFiles(String folder) {
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /** The names of the sub-folders of the folder, or null when it is not a readable folder. */
    public static List<String> getFolderList(String folder) {
        File[] dirs = folder == null ? null : new File(folder).listFiles(File::isDirectory);
        if (dirs == null)
            return null;
        List<String> names = new ArrayList<>();
        for (File dir : dirs)
            names.add(dir.getName());
        return names;
    }

    /**
     * A file name in the folder that is not taken yet: name.ext, else name1.ext, name2.ext ...
     * (no dot when the extension is empty).
     */
    public static String findNextAvailableFileName(String folder, String name, String ext) {
        String suffix = ext == null || ext.isEmpty() ? "" : "." + ext;
        String candidate = name + suffix;
        for (int i = 1; new File(folder, candidate).exists(); i++)
            candidate = name + i + suffix;
        return candidate;
    }

    /** True when the folder exists and files can be written in it. */
    public static boolean folderHasWriteAccess(String folder) {
        if (folder == null)
            return false;
        File dir = new File(folder);
        return dir.isDirectory() && Files.isWritable(dir.toPath());
    }

    /** A chooser filter taking every extension of all the formats. */
    public static FileFilter createFileFilter(ImageFormat[] formats) {
        if (formats == null || formats.length == 0)
            return null;
        List<String> exts = new ArrayList<>();
        for (ImageFormat format : formats)
            exts.addAll(Arrays.asList(format.getExtensions()));
        return new FileNameExtensionFilter("All images (*." + String.join(", *.", exts) + ")", exts.toArray(new String[0]));
    }

    /** A chooser filter for one format, or null when it lists no extension. */
    public static FileFilter createFileFilter(ImageFormat format) {
        if (format == null || format.getExtensions() == null || format.getExtensions().length == 0)
            return null;
        return new FileNameExtensionFilter(format.getName() + " (*." + String.join(", *.", format.getExtensions()) + ")", format.getExtensions());
    }
}
