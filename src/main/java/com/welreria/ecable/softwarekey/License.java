/*
 * Wrapper around the native licence library (PLUSNative) for SKLicenseHelper. The library in this
 * build is a stand-in that refuses every licence, so activation, validation, refresh and
 * deactivation always fail, isActivated stays false and no licence value can be read
 * (getStringValue gives ""). The product, licence file, aliases and delegate it is given are
 * for the native library only, so the stand-in keeps none of them.
 */
package com.welreria.ecable.softwarekey;

import com.softwarekey.client.interop.jni.plusnative.PLUSNative;
import com.softwarekey.client.interop.jni.plusnative.SK_ResultCode;

public class License {

    private SK_ResultCode lastError = SK_ResultCode.SK_ERROR_NONE;
    private boolean activated = false;

    public License(int productId, String version, String envelope, String envelopeKey) {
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
    }

    public void setLicenseFilePath(String licenseFilePath) {
    }

    public void addAlias(String aliasPath) {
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
