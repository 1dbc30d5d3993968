/*
 * Wraps a License object and a LicenseLocalSave store to activate, check, refresh and deactivate
 * the product license, using Swing dialogs for input and errors. The constructor reads the system
 * UUID and opens the local store, and initializeLicense must run next. Until then license is null,
 * so most calls return false, STATUS_ERROR or an empty string, and getLastError dereferences it
 * directly. performEnterNewLicense drives a small state machine from key entry through online
 * activation to a local save.
 */
package com.welreria.ecable.softwarekey;

import com.welreria.ecable.utils.FileManager;
import com.softwarekey.client.interop.jni.plusnative.SK_ResultCode;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.omu.license.LicenseLocalSave;
import com.sparescripts.utils.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.time.Instant;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * provides management of the licenses
 */
public class SKLicenseHelper implements LicenseDelegate {
    /**
     * Passed to the License constructor; isLicenseCommercial separately compares the license's
     * ProductID text against the same number written as a string.
     */
    private static final int productKey = 481192;
    private License license = null;

    private String path = "";
    private JFrame frame = null;

    private Logger log = LogManager.getLogger(SKLicenseHelper.class);
    /**
     * States of performEnterNewLicense; STATE_NONE both starts and ends its loop.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ENTER_LICENSE = 1;
    private static final int STATE_CHECK_LICENSE = 2;
    private static final int STATE_FINISH = 3;

    /**
     * Return codes of isLicenseEntryValid, which in practice yields only STATUS_VALID or
     * STATUS_ERROR.
     */
    public static final int STATUS_VALID = 0;
    public static final int STATUS_NOT_VALID = 1;
    public static final int STATUS_ERROR = 2;

    private String systemUUID = null;
    private int lhState = STATE_NONE;
    private LicenseLocalSave lls = null;
    private static final String identifier = "sk";

    public SKLicenseHelper(JFrame frame, String aPath) {
        this.frame = frame;
        path = aPath;

        // An empty UUID is treated like a missing one, so systemUUID is either null or non-empty.
        String sysUUID = SystemUtils.getSystemUUID();
        if (sysUUID != null && !sysUUID.isEmpty()) {
            systemUUID = sysUUID;
        }

        if (systemUUID == null) {
            log.error("Unable to read the system UUID");
        } else {
            log.info("SystemUUID: " + systemUUID);
        }

        // Built even when systemUUID is null, so the local store always exists after construction.
        lls = new LicenseLocalSave(path, systemUUID);
    }

    public void initializeLicense() {
        Envelope opt = new Envelope();
        // A new Envelope supplies the envelope data and key; the object is built even if
        // construction reports an error below.
        license = new License(productKey, "1.0.0.0", opt.envelope, opt.envelopeKey);

        SK_ResultCode lastError = license.getLastErrorNo();
        // A construction error is only shown to the user; setup still continues with the same
        // object.
        if (SK_ResultCode.SK_ERROR_NONE != lastError) {
            JOptionPane.showMessageDialog(null, license.getErrorMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        license.setLicenseDelegate(this);
        String licensePath = "", alias1Path = "", alias2Path = "";
        String realSavePath = FileManager.getInstance().getPath("local path");

        try {
            // The absolute path is parsed as a URI and its decoded path is kept. A path that is
            // not valid URI syntax, such as one with spaces or backslashes, throws and falls to
            // the catch.
            licensePath = new URI(new File(realSavePath,"LicenseFile.lfx").getAbsolutePath()).getPath();
            alias1Path = new URI(new File(realSavePath,"LicenseAlias1.lfx").getAbsolutePath()).getPath();
            alias2Path = new URI(new File(realSavePath,"LicenseAlias2.lfx").getAbsolutePath()).getPath();
        } catch (URISyntaxException e) {
            licensePath = new File(realSavePath,"LicenseFile.lfx").getAbsolutePath();
            alias1Path = new File(realSavePath,"LicenseAlias1.lfx").getAbsolutePath();
            alias2Path = new File(realSavePath,"LicenseAlias2.lfx").getAbsolutePath();
            if (licensePath.contains("%") || alias1Path.contains("%") || alias2Path.contains("%")) {
                try {
                    // Only reached when some fallback path contains '%'. UTF-8 is always supported
                    // in Java, so the empty catch below never runs.
                    licensePath = URLDecoder.decode(licensePath, "UTF-8");
                    alias1Path = URLDecoder.decode(alias1Path, "UTF-8");
                    alias2Path = URLDecoder.decode(alias2Path, "UTF-8");
                } catch (UnsupportedEncodingException ex) {

                }
            }
        }

        // The main file and both aliases must be set before reload so that reload reads from these
        // locations.
        license.setLicenseFilePath(licensePath);
        license.addAlias(alias1Path);
        license.addAlias(alias2Path);
        license.reload();
    }

    public String getSystemUUID() {
        return systemUUID;
    }

    public LicenseEntry getLicenseEntry() {
        return lls.getLicenseEntry();
    }


    public boolean deactivateLicense() {
        if (license == null) return false;

        // Only a successful online deactivation reloads the license and removes the locally saved
        // user; on failure the local record is kept.
        if (license.deactivateOnline()) {
            license.reload();
            lls.deleteUser();
            return true;
        }

        return false;
    }

    public boolean refreshOnline() {
        if (license == null) return false;

        // Reloads only after a successful refresh; the result is ignored by isLicenseEntryValid
        // and isLicenseCommercial.
        if (license.refreshOnline()) {
            license.reload();
            return true;
        }

        return false;
    }


    /**
     * provides entering of a license. Shows a dialog, checks the input and saves this
     * informations, if it is valid
     * @return true, if entering of licence was successfully
     */
    public boolean performEnterNewLicense() {
        lhState = STATE_ENTER_LICENSE;
        // This local string holds the "ID_password" text and hides the license field, which is why
        // the License object is reached through this.license below.
        String license = "";
        // Despite its name, this ends up as an absolute epoch-second time, not a day count.
        Long daysRemaining = 0L;
        boolean success = false;


        // Each pass handles one state. Entry leads to a check, a failed check loops back to entry
        // or stops, and a successful check leads to the finish step, which ends the loop.
        while (lhState != STATE_NONE) {
            if (lhState == STATE_ENTER_LICENSE) {
                // Entry of the license key
                DialogSKEntryLicense wEnterLicense = new DialogSKEntryLicense(frame);
                license = wEnterLicense.showDialog();

                // A null result means the dialog was closed without a valid entry, which ends the
                // loop with success still false.
                if (license == null) {
                    lhState = STATE_NONE;
                } else {
                    lhState = STATE_CHECK_LICENSE;
                }
            } else if (lhState == STATE_CHECK_LICENSE) {
                int error = 0;
                // the password itself may contain '_', only the first one separates the ID
                String[] tV = license.split("_", 2);
                if (tV.length < 2) {
                    error = 1;
                } else {
                    String sIdentifier = tV[0];
                    String sAP = tV[1];

                    // A non-numeric ID leaves this at -1, and -1 is still passed to
                    // activateOnline.
                    int identifier = -1;
                    try {
                        identifier = Integer.parseInt(sIdentifier);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (this.license.activateOnline(identifier, sAP, "")) {
                        this.license.reload();
                        // Converts remaining days to seconds and adds them to the current time;
                        // for 30 days this is now plus 2,592,000 seconds.
                        daysRemaining = Instant.now().getEpochSecond() + (this.license.getDaysRemaining() * 24 * 60 * 60);
                    } else {
                        error = 2;
                    }
                }
                // error 1 occurs only when the text has no '_' separator.
                if (error == 1) {
                    JOptionPane.showMessageDialog(frame, "Cannot connect to the validation server, \ncheck your internet connection and try again.", "Error", JOptionPane.ERROR_MESSAGE);
                    lhState = STATE_ENTER_LICENSE;
                } else if (error == 2) {
                    String licenseName = "Invalid";
                    int retry = JOptionPane.showConfirmDialog(frame, "License is " + licenseName.toLowerCase() + ". Try again?", licenseName + " License", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                    if (retry == JOptionPane.YES_OPTION) {
                        lhState = STATE_ENTER_LICENSE;
                    } else {
                        lhState = STATE_NONE;
                    }
                } else {
                    lhState = STATE_FINISH;
                }
            } else if (lhState == STATE_FINISH) {
                // Save the license information locally
                if (this.license.validate()) {
                    // identifier here is the class constant "sk", because the parsed int only
                    // exists inside the check branch; the third argument records 1 or 0 for
                    // whether validate passed.
                    lls.saveLicense(license, identifier, 1, daysRemaining.longValue());
                } else {
                    lls.saveLicense(license, identifier, 0, daysRemaining.longValue());
                }
                success = true;
                lhState = STATE_NONE;
            }
        }
        return success;
    }


    /**
     * checks, if the license is valid. The entry is not used.
     * @param entry the entry informations
     */
    public int isLicenseEntryValid(LicenseEntry entry) {
        // Refreshes online first so the checks below use current server data; refresh failure is
        // ignored.
        refreshOnline();
        if (this.license != null) {
            if (!this.license.isActivated()) {
                return STATUS_ERROR;
            } else if (this.license.validate()) {
                return STATUS_VALID;
            }
        }
        // Reached both when license is null and when an activated license fails validate, so
        // STATUS_NOT_VALID is never returned.
        return STATUS_ERROR;
    }


    /**
     * checks, if it is commercial
     * @return true, if commercial
     */
    public boolean isLicenseCommercial() {
        refreshOnline();
        if (this.license != null) {
            String productID = this.license.getStringValue("/SoftwareKey/PrivateData/License/ProductID");
            String prodOptionID = this.license.getStringValue("/SoftwareKey/PrivateData/License/ProdOptionID");
            // Commercial means the product ID matches this product and the option ID is one of the
            // two listed values; any other option counts as not commercial.
            if (productID.equals("481192") && (prodOptionID.equals("39499") || prodOptionID.equals("39500"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * get the license id
     * @return the license id
     */
    public String getLicenseID() {
        if (this.license != null) {
            return this.license.getStringValue("/SoftwareKey/PrivateData/License/LicenseID");
        }
        return "";
    }

    /**
     * query for the last error
     * @return error code
     */
    public SK_ResultCode getLastError() {
        // Requires initializeLicense to have run first; license is null until then.
        return this.license.getLastErrorNo();
    }

    @Override
    public void refreshLicense() {

    }

    @Override
    public void terminateApplication() {

    }
}
