/* Stand-in for com.sparescripts.utils.FileLoader, an outside utility library that no registry serves:
   loads a text file. */
package com.sparescripts.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
        try {
            return Files.readString(Path.of(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
