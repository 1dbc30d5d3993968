/* Stand-in for com.sparescripts.omu.license.LicenseLocalSave, an outside licence library that no
   registry serves: keeps the one saved licence entry in a file (user.bin) as properties, together
   with the system UUID it was saved on. An entry saved on another machine (other UUID) is not
   returned. */
package com.sparescripts.omu.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LicenseLocalSave {

    private static final String KEY_UUID = "system_uuid";
    private static final String KEY_LICENSE = "license";
    private static final String KEY_ID = "license_id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_PRODUCT = "product_id";
    private static final String KEY_EXTRA = "extra.";

    private final String path;
    private final String systemUUID;

    public LicenseLocalSave(String path, String systemUUID) {
        this.path = path;
        this.systemUUID = systemUUID == null ? "" : systemUUID;
    }

    /** The saved entry, or null when none is saved for this machine or the file cannot be read. */
    public LicenseEntry getLicenseEntry() {
        File file = new File(path);
        if (!file.isFile())
            return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String license = p.getProperty(KEY_LICENSE);
        if (license == null || !systemUUID.equals(p.getProperty(KEY_UUID, "")))
            return null;
        try {
            List<String> extra = new ArrayList<String>();
            for (int i = 0; p.getProperty(KEY_EXTRA + i) != null; i++)
                extra.add(p.getProperty(KEY_EXTRA + i));
            return new LicenseEntry(license, p.getProperty(KEY_ID, ""), Integer.parseInt(p.getProperty(KEY_STATUS, "0")),
                    Long.parseLong(p.getProperty(KEY_TIMESTAMP, "0")), p.getProperty(KEY_PRODUCT, ""), extra);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean saveLicense(String license, String licenseID, int status, long timestamp) {
        return saveLicense(license, licenseID, status, timestamp, "", null);
    }

    /** Replaces the saved entry; false when the file cannot be written. */
    public boolean saveLicense(String license, String licenseID, int status, long timestamp, String productID,
            List<String> extraProperties) {
        Properties p = new Properties();
        p.setProperty(KEY_UUID, systemUUID);
        p.setProperty(KEY_LICENSE, license == null ? "" : license);
        p.setProperty(KEY_ID, licenseID == null ? "" : licenseID);
        p.setProperty(KEY_STATUS, Integer.toString(status));
        p.setProperty(KEY_TIMESTAMP, Long.toString(timestamp));
        p.setProperty(KEY_PRODUCT, productID == null ? "" : productID);
        if (extraProperties != null)
            for (int i = 0; i < extraProperties.size(); i++)
                p.setProperty(KEY_EXTRA + i, String.valueOf(extraProperties.get(i)));
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Removes the saved entry. */
    public void deleteUser() {
        new File(path).delete();
    }
}
