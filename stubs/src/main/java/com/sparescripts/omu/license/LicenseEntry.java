/* Stand-in for com.sparescripts.omu.license.LicenseEntry, an outside licence library that no registry
   serves: one saved licence (key, id of the helper that issued it, status, time stamp in epoch
   seconds, product id and extra values such as an activation id). Status 1 is activated. */
package com.sparescripts.omu.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseEntry {

    private String license;
    private String licenseID;
    private int status;
    private long timestamp;
    private String productID = "";
    private List<String> extraProperties = new ArrayList<String>();

    public LicenseEntry(String license, String licenseID, int status, long timestamp) {
        this.license = license;
        this.licenseID = licenseID;
        this.status = status;
        this.timestamp = timestamp;
    }

    public LicenseEntry(String license, String licenseID, int status, long timestamp, String productID,
            List<String> extraProperties) {
        this(license, licenseID, status, timestamp);
        this.productID = productID;
        setExtraProperties(extraProperties);
    }

    public String getLicense() {
        return license;
    }

    /** The id of the helper that issued the licence, e.g. "ls" or "psh". */
    public String getLicenseID() {
        return licenseID;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getProductID() {
        return productID;
    }

    public List<String> getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(List<String> extraProperties) {
        this.extraProperties = extraProperties == null ? new ArrayList<String>() : new ArrayList<String>(extraProperties);
    }
}
