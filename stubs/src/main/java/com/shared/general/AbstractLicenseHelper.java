/* Stand-in for com.shared.general.AbstractLicenseHelper, an outside licence library that no registry
   serves: base of the program's online licence helpers. Subclasses activate, validate and
   deactivate keys with their licence service and leave the outcome of the last activation in the
   buffered fields. There is no offline validation: a saved entry alone never counts as valid. */
package com.shared.general;

import java.time.Instant;
import java.util.List;

import com.sparescripts.omu.license.LicenseEntry;

public abstract class AbstractLicenseHelper {

    /** Message of the last activation (the service's error text, or ""). */
    protected String bufferedMsg = "";
    /** Epoch seconds until which the last activated key may be used; 0 when none. */
    protected long bufTime = 0L;
    /** Product id of the last activated key. */
    protected String bufProductID = "";

    /** The id written into the entries of this helper, e.g. "ls". */
    public abstract String getIdentifier();

    /** Asks the licence service about the entry; a copy with the new status, or null for no answer. */
    public abstract LicenseEntry validateEntryOnline(LicenseEntry license);

    /** Activates the key with the licence service; 0 on success, otherwise an error code. */
    public abstract int activateLicense(LicenseEntry entry, String license);

    /** Deactivates the entry with the licence service; null on success, otherwise the error text. */
    public abstract String deactivateLicense(LicenseEntry license);

    public abstract boolean isLicenseCommercial(LicenseEntry license);

    /** Extra values of the last activation to save with the entry (e.g. the activation id). */
    public abstract List<String> getExtraData();

    /**
     * Offline verdict on a saved entry. Without the licence service nothing can confirm a key, so
     * there is never a valid offline result: null.
     */
    public LicenseEntry checkIfValidOffline(LicenseEntry license) {
        return null;
    }

    public String getBufferedMsg() {
        return bufferedMsg;
    }

    public long getBufTime() {
        return bufTime;
    }

    public String getBufProductID() {
        return bufProductID;
    }

    /** True when the last activation left a product id and a time stamp still ahead. */
    public boolean isBufferedDataValid() {
        return bufProductID != null && !bufProductID.isEmpty() && bufTime > Instant.now().getEpochSecond();
    }

    /** A copy of the entry with another status. */
    protected LicenseEntry copyLicenseWithStatus(LicenseEntry license, int status) {
        if (license == null)
            return null;
        return new LicenseEntry(license.getLicense(), license.getLicenseID(), status, license.getTimestamp(),
                license.getProductID(), license.getExtraProperties());
    }
}
