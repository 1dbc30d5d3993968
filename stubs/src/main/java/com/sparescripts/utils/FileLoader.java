/* Stand-in for com.sparescripts.utils.FileLoader, an outside utility library that no registry serves:
   loads a text file. */
package com.sparescripts.utils;

public class FileLoader {

    private static class FileLoaderInstance {
        private static final FileLoader INSTANCE = new FileLoader();
    }

    private FileLoader() {
    }

    public static FileLoader getInstance() {
        return FileLoaderInstance.INSTANCE;
    }

    /** The file's text read as UTF-8, or null when it cannot be read. */
    public String loadText(String path) {
        return FileUtils.readFile(path);
    }
}
