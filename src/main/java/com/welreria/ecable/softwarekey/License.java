/*
 * Wrapper around the native licence library (PLUSNative) for SKLicenseHelper. The library in this
 * build is a stand-in that refuses every licence, so activation, validation, refresh and
 * deactivation always fail, isActivated stays false and no licence value can be read
 * (getStringValue gives "").
 */
package com.welreria.ecable.softwarekey;

import java.util.ArrayList;
import java.util.List;

import com.softwarekey.client.interop.jni.plusnative.PLUSNative;
import com.softwarekey.client.interop.jni.plusnative.SK_ResultCode;

public class License {

    private final int productId;
    private final String version;
    private final String envelope;
    private final String envelopeKey;

    private SK_ResultCode lastError = SK_ResultCode.SK_ERROR_NONE;
    private LicenseDelegate licenseDelegate = null;
    private String licenseFilePath = "";
    private final List<String> aliases = new ArrayList<String>();
    private boolean activated = false;

    public License(int productId, String version, String envelope, String envelopeKey) {
        this.productId = productId;
        this.version = version;
        this.envelope = envelope;
        this.envelopeKey = envelopeKey;
    }

    public SK_ResultCode getLastErrorNo() {
        return lastError;
    }

    public String getErrorMessage() {
        if (lastError == SK_ResultCode.SK_ERROR_NONE)
            return "";
        return "The license is not valid.";
    }

    public void setLicenseDelegate(LicenseDelegate licenseDelegate) {
        this.licenseDelegate = licenseDelegate;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }

    public void addAlias(String aliasPath) {
        aliases.add(aliasPath);
    }

    /** Reads the licence state from the library again. */
    public void reload() {
        activated = validate();
    }

    public boolean activateOnline(int licenseId, String password, String extra) {
        lastError = PLUSNative.activate(licenseId, password);
        activated = lastError == SK_ResultCode.SK_ERROR_NONE;
        return activated;
    }

    public boolean deactivateOnline() {
        lastError = PLUSNative.deactivate();
        return lastError == SK_ResultCode.SK_ERROR_NONE;
    }

    public boolean refreshOnline() {
        lastError = PLUSNative.refresh();
        return lastError == SK_ResultCode.SK_ERROR_NONE;
    }

    public boolean validate() {
        lastError = PLUSNative.validate();
        return lastError == SK_ResultCode.SK_ERROR_NONE;
    }

    public boolean isActivated() {
        return activated;
    }

    /** Days left on the licence; none without a valid licence. */
    public long getDaysRemaining() {
        return 0L;
    }

    /** A value of the licence data at the path; "" as no licence data is loaded. */
    public String getStringValue(String xpath) {
        return "";
    }
}
