/*
 * Callback pair that SKLicenseHelper implements and registers with its License through
 * setLicenseDelegate.
 */
package com.welreria.ecable.softwarekey;

public interface LicenseDelegate {

    public void refreshLicense();

    public void terminateApplication();
}
