/* Stand-in for com.sparescripts.utils.save.ZipSaveEntry, an outside utility library: a zip archive
   on disk (a project or library file). load opens it and checks its metadata entry; entries are
   then read on demand, and added, replaced or deleted in memory until save writes the whole
   archive back (through a temporary file in the same folder). */
package com.sparescripts.utils.save;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipSaveEntry {

    /**
     * The archive entry holding the metadata properties; it is not listed with the other entries.
     */
    public static final String METADATA_ENTRY = "metadata.properties";

    protected File file;
    private final Properties metadata = new Properties();
    private ZipFile zipFile = null;
    /** Entries read or written since load, by path. */
    private final Map<String, byte[]> cache = new LinkedHashMap<>();
    /** Entries deleted since load. */
    private final Set<String> deleted = new HashSet<>();
    private boolean accessDenied = false;

    public ZipSaveEntry(File file) {
        this.file = file;
    }

    // ---------- metadata ----------

    public void addMetadata(String key, String value) {
        metadata.setProperty(key, value);
    }

    /**
     * Whether the metadata read from an archive marks it as one this class may open.
     */
    protected boolean validateMetadata(Properties metadata) {
        return true;
    }

    // ---------- open / close ----------

    /**
     * Opens the archive; false when it is missing, not a zip archive or its metadata does not
     * validate.
     */
    public boolean load() {
        close();
        clearCache();
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            ZipFile zip = new ZipFile(file);
            Properties stored = new Properties();
            ZipEntry metaEntry = zip.getEntry(METADATA_ENTRY);
            if (metaEntry != null) {
                try (InputStream in = zip.getInputStream(metaEntry)) {
                    stored.load(in);
                }
            }
            if (!validateMetadata(stored)) {
                zip.close();
                return false;
            }
            metadata.putAll(stored);
            zipFile = zip;
            return true;
        } catch (IOException e) {
            System.err.println("Cannot open archive " + file + ": " + e.getMessage());
            return false;
        }
    }

    public void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            zipFile = null;
        }
    }

    /**
     * Forgets the entries held in memory; unsaved changes are dropped.
     */
    public void clearCache() {
        cache.clear();
        deleted.clear();
    }

    public boolean equalsFile(File other) {
        if (other == null || file == null) {
            return false;
        }
        return file.getAbsoluteFile().toPath().normalize().equals(other.getAbsoluteFile().toPath().normalize());
    }

    public String getPath() {
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * True when the last save failed because the destination could not be written.
     */
    public boolean getAccessDeniedFlag() {
        return accessDenied;
    }

    // ---------- entries ----------

    /**
     * The bytes of the entry, or null when there is none.
     */
    public byte[] getEntryByPath(String path) {
        if (path == null || deleted.contains(path)) {
            return null;
        }
        byte[] data = cache.get(path);
        if (data != null || zipFile == null) {
            return data;
        }
        ZipEntry entry = zipFile.getEntry(path);
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        try (InputStream in = zipFile.getInputStream(entry)) {
            data = in.readAllBytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        cache.put(path, data);
        return data;
    }

    /**
     * Adds the entry, or replaces the one with the same path.
     */
    public void addEntryWithPath(String path, byte[] data) {
        if (path == null || data == null) {
            return;
        }
        cache.put(path, data);
        deleted.remove(path);
    }

    /**
     * Adds the file's content as the entry folder + file name.
     */
    public boolean addFileToZip(File source, String folder) {
        if (source == null || !source.isFile()) {
            return false;
        }
        try {
            addEntryWithPath((folder == null ? "" : folder) + source.getName(), Files.readAllBytes(source.toPath()));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the entry; one not saved into the archive yet is simply dropped too. False without a
     * path.
     */
    public boolean deleteEntryWithPath(String path) {
        if (path == null) {
            return false;
        }
        cache.remove(path);
        deleted.add(path);
        return true;
    }

    public boolean fileExists(String path) {
        return path != null && getEntryNames().contains(path);
    }

    /**
     * The entries whose path starts with the prefix ("" for all of them), in archive order.
     */
    public List<ZipEntry> getZipEntryInPath(String prefix) {
        List<ZipEntry> list = new ArrayList<>();
        for (String name : getEntryNames()) {
            if (name.startsWith(prefix)) {
                ZipEntry entry = zipFile != null ? zipFile.getEntry(name) : null;
                list.add(entry != null ? entry : new ZipEntry(name));
            }
        }
        return list;
    }

    private Set<String> getEntryNames() {
        Set<String> names = new LinkedHashSet<>();
        if (zipFile != null) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
        }
        names.addAll(cache.keySet());
        names.removeAll(deleted);
        names.remove(METADATA_ENTRY);
        return names;
    }

    // ---------- save ----------

    public boolean save() {
        return performSave(file);
    }

    /**
     * Writes the metadata and every entry to destination, replacing it.
     */
    protected boolean performSave(File destination) {
        accessDenied = false;
        if (destination == null) {
            return false;
        }
        File folder = destination.getAbsoluteFile().getParentFile();
        File temp = null;
        try {
            if (folder != null && !folder.canWrite()) {
                throw new AccessDeniedException(folder.getPath());
            }
            temp = File.createTempFile(destination.getName(), ".tmp", folder);
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
                out.putNextEntry(new ZipEntry(METADATA_ENTRY));
                metadata.store(out, null);
                out.closeEntry();
                for (String name : getEntryNames()) {
                    ZipEntry stored = zipFile != null ? zipFile.getEntry(name) : null;
                    if (stored != null && stored.isDirectory()) {
                        out.putNextEntry(new ZipEntry(name));
                        out.closeEntry();
                        continue;
                    }
                    byte[] data = getEntryByPath(name);
                    if (data == null) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(name));
                    out.write(data);
                    out.closeEntry();
                }
            }
            // Every entry is now in the cache, so the old archive can be released and replaced.
            close();
            Files.move(temp.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            temp = null;
            deleted.clear();
            file = destination;
            zipFile = new ZipFile(destination);
            return true;
        } catch (AccessDeniedException e) {
            accessDenied = true;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
    }
}
