/*
 * A lazily created singleton that maps path-type keys and file names to directories, most of them
 * under a ".WiringPlanner" folder in the user's home. The constructor fills pathList and fileList
 * through buildFileSystem and then creates every listed directory. rebuildFileSystemForMac later
 * refills both maps, rooting the etc, graphics and passives-list entries in a Resources folder
 * near the code location, and creates no directories. Callers resolve locations with getPath,
 * getFileFullPath and getFilePath, which fall back to "" or the bare file name for unknown keys.
 */
package com.welreria.ecable.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class FileManager {

    /**
     * These constants are keys into pathList for getPath, not paths themselves.
     */
    public static final String APPLICATION_PATH = "aplication path";
    public static final String USER_LIBRARY_PATH = "user library path";
    public static final String LOCAL_PATH = "local path";
    public static final String ETC_PATH = "etc path";
    public static final String XML_PATH = "xml path";
    public static final String GRAPHICS_PATH = "graphics path";
    public static final String PROJECT_BACKUP_PATH = "backup path";

    private final String appPath = System.getProperty("user.home") +  File.separator + ".WiringPlanner";
    private final String userLibraryPath = appPath + File.separator + "local" + File.separator + "library";
    private final String localPath =  appPath + File.separator + "local";
    private final String backupPath = appPath + File.separator + "resources" + File.separator + "bc";
    private final String projectBackupPath = appPath + File.separator + "backup";
    /**
     * These three are relative and resolve against the working directory unless buildFileSystem
     * receives a prefix.
     */
    private final String xmlPath =  "local" + File.separator + "xml";
    private final String etcPath =  "etc";
    private final String graphicsPath = "local" + File.separator + "graphics" + File.separator + "passives";

    /**
     * Each name is both the fileList key and the file name that getFileFullPath appends to the
     * mapped directory.
     */
    public static final String FILE_SETTINGS_XML = "settings.xml";
    public static final String FILE_PREFERENCES_XML = "preferences.xml";
    public static final String FILE_DEBUG_XML = "debug.xml";
    public static final String FILE_PRINT_JSON = "print_settings.json";
    public static final String USER_SETTINGS_PROPERTIES = "user.bin";

    public static final String FILE_PASSIVES_LIST = "passives_list.xml";

    public static final String TEMP_PROPERTIES = "temp.properties";
    public static final String LOG_FILE = "wplog.log";
    public static final String FILE_CLIENT_CONFIGURATION = "client_conf.xml";
    public static final String USER_PROPERTIES = "user.properties";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the
     * FileManager is built once and only when first requested.
     */
    private static class FileManagerInstance{
        private static final FileManager INSTANCE = new FileManager();
    }

    private HashMap<String, String> pathList = new HashMap<>();
    private HashMap<String, String> fileList = new HashMap<>();

    /**
     * Order matters: createDirs walks pathList, so the maps must be built first. Relative entries
     * such as "etc" are created under the working directory.
     */
    private FileManager(){
        buildFileSystem(null);
        createDirs();
    }

    public static FileManager getInstance(){
        return FileManagerInstance.INSTANCE;
    }

    private void createDirs(){
        for(Map.Entry<String, String> entry : pathList.entrySet()) {
            File file = new File(entry.getValue());
            if(!file.exists()){
                file.mkdirs();
            }
        }
        // the passive thumbnails are backed up in a folder of their own
        new File(getPassiveBackupPath()).mkdirs();
    }

    /**
     * A null path leaves the relative entries as they are. With "/x/Resources", ETC_PATH becomes
     * "/x/Resources/etc". Only etc, graphics and the passives list take the prefix; everything
     * else stays under appPath.
     */
    private void buildFileSystem(String path){
        String prefixPath = "";
        if(path != null){
            prefixPath += path + File.separator;
        }

        // Both maps are cleared first, so a rebuild replaces earlier entries rather than merging
        // with them.
        pathList.clear();
        pathList.put(APPLICATION_PATH, appPath);
        pathList.put(USER_LIBRARY_PATH, userLibraryPath);
        pathList.put(LOCAL_PATH, localPath);
        pathList.put(ETC_PATH, prefixPath + etcPath);
        pathList.put(GRAPHICS_PATH, prefixPath + graphicsPath);
        pathList.put(PROJECT_BACKUP_PATH, projectBackupPath);

        fileList.clear();
        fileList.put(FILE_SETTINGS_XML, appPath);
        fileList.put(FILE_PREFERENCES_XML, appPath);
        fileList.put(USER_SETTINGS_PROPERTIES, localPath);
        fileList.put(FILE_PRINT_JSON, localPath);
        fileList.put(FILE_PASSIVES_LIST, prefixPath + xmlPath);
        fileList.put(USER_PROPERTIES, localPath);
        fileList.put(TEMP_PROPERTIES, localPath);
        fileList.put(FILE_DEBUG_XML, appPath);
        fileList.put(FILE_CLIENT_CONFIGURATION, localPath);
    }

    public void rebuildFileSystemForMac(){
        File jarFile = null;
        try {
            // Goes two levels up from the code location, then into its Resources child: a jar at
            // /A.app/Contents/Java/app.jar gives /A.app/Contents/Resources.
            jarFile = new File(FileManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        File file = jarFile.getParentFile();
        if(file == null)
            return;

        File parentFile = file.getParentFile();
        if(parentFile == null)
            return;

        File resourceFolder = new File(parentFile, "Resources");
        String path = resourceFolder.getAbsolutePath();

        buildFileSystem(path);
    }

    /**
     * Appends the argument to appPath without checking it.
     */
    public String getLocalPath(String filePath){
        return appPath + File.separator + filePath;
    }

    /**
     * A null argument returns the backup root itself.
     */
    public String convertPathToBackupPath(String _path){
        if(_path == null)
            return backupPath;

        return backupPath + File.separator + _path;
    }

    /**
     * Mirrors the relative graphics layout under the backup root.
     */
    public String getPassiveBackupPath(){
        return backupPath + File.separator + graphicsPath;
    }

    public String getPath(String type){
        String path = pathList.get(type);
        if(path == null)
            path = "";
        return path;
    }

    /**
     * Unknown names come back unchanged, so they resolve against the working directory. Known
     * names get their directory prepended, for example appPath plus "settings.xml".
     */
    public String getFileFullPath(String fileName){
        String file = fileList.getOrDefault(fileName, "");
        if(file.isEmpty()){
            return fileName;
        }
        return file + File.separator + fileName;
    }

    /**
     * Returns only the mapped directory, or "" for unknown names.
     */
    public String getFilePath(String fileName){
        return fileList.getOrDefault(fileName, "");
    }
}
