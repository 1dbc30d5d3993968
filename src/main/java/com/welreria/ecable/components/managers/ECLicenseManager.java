/*
 * Decides whether a stored license lets the application run, and lets the user enter or deactivate
 * a license. checkLicense reads the entry saved for a path through getLicenseLocalSave and
 * validates it online. If needed it also checks offline, using the helper named by the entry's ID,
 * and it saves the online result. When the stored license cannot be used it falls back to
 * performEnterNewLicense, which tries each helper in lhIDs until one activates the typed key.
 * Helpers are built fresh by buildLicenseHelperWithID on every call rather than kept, and most
 * prompts are JOptionPane dialogs that block until answered.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.components.dialogs.DialogCheckingLicenseMessage;
import com.welreria.ecable.lemonsqueezy.LSLicenseHelper;
import com.welreria.ecable.polarsh.PSHLicenseHelper;
import com.welreria.ecable.utils.FileManager;
import com.shared.general.AbstractLicenseHelper;
import com.sparescripts.helper.JSONFactory;
import com.sparescripts.omu.license.DialogEnterLicense;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.omu.license.LicenseLocalSave;
import com.sparescripts.utils.SystemUtils;

import java.io.File;
import java.time.Instant;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ECLicenseManager {
    private Logger log = LogManager.getLogger(ECLicenseManager.class);

    /**
     * Created lazily by getInstance and shared afterwards; it carries systemUUID from one call to
     * the next.
     */
    private static ECLicenseManager instance = null;

    public static final String LICENSED_LEMON_SQUEEZY = "Lemon Squeezy";
    public static final String LICENSED_POLAR_SH = "Polar.sh";

    /**
     * States of the performEnterNewLicense loop; reaching STATE_NONE ends the loop without saving
     * a license.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ENTER_LICENSE = 1;
    private static final int STATE_CHECK_LICENSE = 2;
    private static final int STATE_SWITCH_HELPER = 3;
    private static final int STATE_FINISH = 4;

    /**
     * Last non-empty UUID read by getLicenseLocalSave; it is passed with the path to every
     * LicenseLocalSave and keeps its old value when a later read fails.
     */
    private String systemUUID = "";
    private String curLicense = "";
    private AbstractLicenseHelper licenseHelper = null;
    /**
     * Helper IDs in the order performEnterNewLicense tries them, psh first and then ls; each must
     * be an ID that buildLicenseHelperWithID recognises.
     */
    private String[] lhIDs = {"psh", "ls"};

    private ECLicenseManager() { 
    }

    public static ECLicenseManager getInstance() {
        if ( instance == null)
            instance = new ECLicenseManager();

        return instance;
    }

    public String getLicenseType() {
        return curLicense;
    }

    /**
     * Asks the helper matching the saved entry's ID; a missing path, a missing entry or an unknown
     * ID all give false rather than an error.
     */
    public boolean isLicenseCommercial(String path) {
        LicenseLocalSave localSave = getLicenseLocalSave(path);
        if ( localSave == null)
            return false;

        LicenseEntry le = localSave.getLicenseEntry();
        if ( le != null) {
            AbstractLicenseHelper lh = buildLicenseHelperWithID(le.getLicenseID());
            if ( lh == null)
                return false;

            return lh.isLicenseCommercial(le);
        }

        return false;
    }

    /**
     * Returns the raw saved key, or an empty string when nothing is saved; no validation is done
     * here.
     */
    public String getLicenseFromPath(String path) {
        LicenseLocalSave localSave = getLicenseLocalSave(path);
        if ( localSave == null)
            return "";

        LicenseEntry le = localSave.getLicenseEntry();
        if ( le != null)
            return le.getLicense();

        return "";
    }

    /**
     * Returns true only when a key may be used: the stored one validates, a newly entered one
     * activates, or a user-requested revalidation succeeds.
     */
    public boolean checkLicense(JFrame frame, String path) {
        LicenseLocalSave localSave = getLicenseLocalSave(path);
        if ( localSave == null)
            return false;

        LicenseEntry le = localSave.getLicenseEntry();
        if ( le == null) // There's no license saved so ask for a new one
            return performEnterNewLicense(frame, localSave);

        // There's a license, check it
        DialogCheckingLicenseMessage dlg = new DialogCheckingLicenseMessage(frame); 
        dlg.setVisible(true);

        // Validate the stored license online first
        LicenseEntry rv = checkIfStoredLicenseIsValidOnline(frame, le);
        if ( rv == null) {
            // Failed to validate online, ask for a new license
            showLicenseIsInvalidDialog(frame);
            return performEnterNewLicense(frame, localSave);
        }

        // The online result is persisted even when its status is not 1, so the saved entry holds
        // the latest server answer before any offline fallback.
        saveLicense(localSave, rv);

        // Status 4 is captured from the online result here because rv may be replaced by the
        // offline result next.
        boolean isExpired = rv.getStatus() == 4;

        // The offline check uses the originally stored entry le, not the online result, and its
        // outcome is never saved; e.g. online status 2 followed by offline status 1 reaches the
        // return true below.
        if ( rv.getStatus() != 1) {
            // Validate offline and do not save any changes to the LicenseEntry
            rv = checkIfStoredLicenseIsValidOffline(frame, le);
        }

        if ( rv == null) { // This license is invalid now
            showLicenseIsInvalidDialog(frame);
            return performEnterNewLicense(frame, localSave);
        }

        // Close the dialog before continuing with anything
        dlg.setVisible(false);

        // Status 1 passes only if the online answer was not 4; e.g. online 4 followed by offline 1
        // skips this and the status-2 branch and ends at the invalid dialog below.
        if ( rv.getStatus() == 1 && isExpired == false)
            return true;

        if ( rv.getStatus() == 2) {
            if ( isExpired) {
                // Option 0 is Enter New License Key; Cancel (1) or closing the dialog (-1) returns
                // false.
                if ( showInvalidLicenseWithNewOption(frame) == 0)
                    return performEnterNewLicense(frame, localSave);

                return false;
            } else {
                // Options map to 0 Revalidate, 1 Enter New License Key and 2 Cancel; closing gives
                // -1, which, like Cancel, returns false.
                int rv2 = showInvalidWithRevalidateOption(frame);
                // Revalidate re-runs the whole check from the saved file, which now holds the
                // online result saved above; the user can retry any number of times.
                if ( rv2 == 1)
                    return performEnterNewLicense(frame, localSave);
                else if ( rv2 == 0)
                    return checkLicense(frame, path);

                return false;
            }
        }

        // Reached for statuses other than 1 and 2, and for status 1 when the online answer was 4.
        showLicenseIsInvalidDialog(frame);
    
        return performEnterNewLicense(frame, localSave);
    }

    /**
     * Returns the helper's online-validated entry, or null when the entry or its helper ID is
     * unknown; frame is not used.
     */
    private LicenseEntry checkIfStoredLicenseIsValidOnline(JFrame frame, LicenseEntry le) {
        if ( le == null)
          return null;

        // Find the helper with the ID
        AbstractLicenseHelper lh = buildLicenseHelperWithID(le.getLicenseID());
        if ( lh == null)
            return null;

        return lh.validateEntryOnline(le);
    }

    /**
     * Same lookup as the online check, but asks the helper for an offline verdict instead.
     */
    private LicenseEntry checkIfStoredLicenseIsValidOffline(JFrame frame, LicenseEntry le) {
        if ( le == null)
          return null;

        // Find the helper with the ID
        AbstractLicenseHelper lh = buildLicenseHelperWithID(le.getLicenseID());
        if ( lh == null)
            return null;

        return lh.checkIfValidOffline(le);
    }

    /**
     * Each typed key is tried against the helpers in lhIDs order; true means a successful
     * activation was saved, while false means the user cancelled, every helper was exhausted, or
     * the helper's buffered data was invalid.
     */
    private boolean performEnterNewLicense(JFrame frame, LicenseLocalSave localSave) {
        if ( localSave == null)
          return false;

        int runState = STATE_ENTER_LICENSE;
        AbstractLicenseHelper lh = null;
        String license = "";
        int idx = 0;
      
        while ( runState != STATE_NONE ) {
            if ( runState == STATE_ENTER_LICENSE) {
                license = showEnterLicenseDialog(frame);
                // Resetting idx makes every new key start again from the first helper.
                idx = 0;
                if ( license == null) {
                    runState = STATE_NONE;
                } else {
                    runState = STATE_SWITCH_HELPER;
                }
            } else if ( runState == STATE_CHECK_LICENSE) {
                int rv2;

                // Check if helper is set
                if ( lh == null)
                    runState = STATE_SWITCH_HELPER;
                else {
                    // Zero means the helper activated the key.
                    rv2 = lh.activateLicense(null, license);
                    if ( rv2 != 0) {
                        // idx was already advanced when this helper was built, so idx < length
                        // means another helper remains; e.g. psh (idx now 1) returns 6, so ls is
                        // tried (idx 2); if ls also returns 6, 2 < 2 fails and the error dialog
                        // follows.
                        if ( idx < lhIDs.length && ( rv2 == 6 || rv2 == 2)) {
                            // Switch to another helper
                            runState = STATE_SWITCH_HELPER;
                        } else {
                            // handleError shows the dialog for the code, and its result decides
                            // whether to stop or ask for another key.
                            if ( handleError(rv2, lh.getBufferedMsg(), frame) == true)
                                runState = STATE_NONE;
                            else
                                runState = STATE_ENTER_LICENSE;
                        }
                    } else {
                        runState = STATE_FINISH;
                    }
                }
            } else if ( runState == STATE_SWITCH_HELPER ) {
                lh = null;
                // Once lhIDs is exhausted lh stays null and the loop ends with false.
                if ( idx < lhIDs.length ) {
                    lh = buildLicenseHelperWithID(lhIDs[idx]);
                    idx += 1;
                }

                if ( lh == null) {
                    runState = STATE_NONE;
                } else {
                    runState = STATE_CHECK_LICENSE;
                }
            } else if ( runState == STATE_FINISH ) {
                // Without valid buffered data from the activation, nothing is saved and false is
                // returned.
                if ( lh == null) {
                    runState = STATE_NONE;
                } else if ( lh.isBufferedDataValid() == false) {
                    runState = STATE_NONE;
                } else {
                    // Seven days is 604800 seconds; e.g. a helper time a month ahead is cut to now
                    // plus seven days, while an earlier time is kept as is.
                    long sevenDays = 60 * 60 * 24 * 7;
                    long maxTimeStamp = Instant.now().getEpochSecond() + sevenDays;

                    long newTimeStamp = lh.getBufTime();
    
                    // Cap the stored time stamp at seven days from now
                    if ( newTimeStamp > maxTimeStamp)
                        newTimeStamp = maxTimeStamp;

                    List extraData = lh.getExtraData();

                    // Saved with status 1 under the ID of the helper that activated the key, so
                    // later checks rebuild that same helper.
                    localSave.saveLicense(license, lh.getIdentifier(), 1, newTimeStamp, lh.getBufProductID(), extraData);

                    return true;
                }
            } 
        }

        return false;
    }

    /**
     * Returns true when deactivation succeeded or the saved entry's helper ID is unknown; returns
     * false when the user declines, nothing is saved, or the helper reports an error.
     */
    public boolean deactivateLicense(JFrame frame, String path, boolean askConfirm) {
        if ( askConfirm ) {
            if ( showAskConfirmDeactivateLicenseDialog(frame) == false)
                return false;
        }

        LicenseLocalSave localSave = getLicenseLocalSave(path);
        if ( localSave == null)
            return false;

        LicenseEntry le = localSave.getLicenseEntry();
        if ( le == null)
            return false;

        // Find the helper with the ID
        AbstractLicenseHelper lh = buildLicenseHelperWithID(le.getLicenseID());
        // An unknown helper ID counts as success and leaves the saved entry unchanged.
        if ( lh == null)
            return true;
    
        String err = lh.deactivateLicense(le);
        
        // A non-null string from the helper is the error message to show.
        if ( err != null) {
            showLicenseDeactivateError(frame, err);
        } else {
            // The key is kept but saved with status 0 and time stamp 0, so later reads still find
            // it.
            localSave.saveLicense(le.getLicense(), lh.getIdentifier(), 0, 0L);
        }

        return err == null;
    }

    /**
     * Null or unrecognised IDs give null, which every caller except deactivateLicense treats as
     * failure.
     */
    private AbstractLicenseHelper buildLicenseHelperWithID(String ID) {
        if ( ID == null )
            return null;

        if ( ID.equals("psh")) {
            // The shared JSONFactory singleton is pointed at this helper's properties file in the
            // etc path directory before the helper is created, so whichever helper was built last
            // sets the path.
            JSONFactory.getInstance().setFactoryPropertiesPath(FileManager.getInstance().getPath("etc path") + File.separator + "JFBFactoryPSH.properties");
            return new PSHLicenseHelper();
        } else if ( ID.equals("ls")) {
            JSONFactory.getInstance().setFactoryPropertiesPath(FileManager.getInstance().getPath("etc path") + File.separator + "JFBFactory.properties");
            return new LSLicenseHelper();
        }

        return null;
    }

    /**
     * A new LicenseLocalSave is made on every call, tied to path and the current UUID.
     */
    private LicenseLocalSave getLicenseLocalSave(String path) {
        if ( path == null)
            return null;

        // Refresh the system UUID when one can be read
        String uuid1 = SystemUtils.getSystemUUID();
        // Null or empty reads keep the previous value; before any successful read it is the empty
        // string.
        if ( uuid1 != null && uuid1.isEmpty() == false) {
            systemUUID = uuid1;
        }

        if ( systemUUID == null) {
            log.error("Unable to read the system UUID");
        } else {
            log.info("SystemUUID: " + systemUUID); 
        }

        return new LicenseLocalSave(path, systemUUID);
    }

    /**
     * Maps activation codes to dialogs: 3 activation failed with the helper message, 5 activation
     * limit, 2 cannot connect, 4 wrong product, 1 expired and 6 invalid; any other code shows
     * nothing.
     */
    private boolean handleError(int rv, String msg, JFrame frame) {
        boolean rv2 = false;

        if ( rv == 3) {
            showActivationFailedDialog(frame, msg);
        } else if ( rv == 5) {
            showActivationLimitDialog(frame);
        } else if ( rv == 2) {
            showCannotConnectDialog(frame);
        } else if ( rv == 4) {
            showInvalidProductDialog(frame);
        } else if ( rv == 1) {
            showExpireDialog(frame);
        } else if ( rv == 6) {
            showLicenseIsInvalidDialog(frame);
        }

        return rv2;
    }

    /**
     * Copies every field of the validated entry over what was stored; null arguments are ignored.
     */
    private void saveLicense(LicenseLocalSave localSave, LicenseEntry le) {
        if ( localSave == null|| le == null )
            return;

        // Save the license
        localSave.saveLicense(le.getLicense(), le.getLicenseID(), le.getStatus(), le.getTimestamp(), le.getProductID(), le.getExtraProperties());
    }

    /**
     * A null result makes performEnterNewLicense stop with false.
     */
    private String showEnterLicenseDialog(JFrame frame) {
        DialogEnterLicense dlg = new DialogEnterLicense(frame);
        return (String) dlg.showDialog("");
    }

    private void showExpireDialog(JFrame frame) {
        String msg = "Your license expired, please enter a new license.";
        JOptionPane.showMessageDialog(frame, msg, "Expired license", JOptionPane.ERROR_MESSAGE);
    }

    private void showCannotConnectDialog(JFrame frame) {
        String msg = "Cannot connect to the validation server, \ncheck your internet connection and try again.";
        JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    private void showActivationFailedDialog(JFrame frame, String msg) {
        // msg is the helper's buffered message, inserted as is.
        JOptionPane.showMessageDialog(frame, "License is " + msg + ".", "Activation Failed", JOptionPane.ERROR_MESSAGE);
    }

    private void showInvalidProductDialog(JFrame frame) {
        JOptionPane.showMessageDialog(frame, "The given license is for a different product.", "License Key Not Valid", JOptionPane.ERROR_MESSAGE);
    }

    private void showActivationLimitDialog(JFrame frame) {
        JOptionPane.showMessageDialog(frame, "License has reached the activation limit. Deactivate the license on another machine before activating it on this machine.", "Activation Failed", JOptionPane.ERROR_MESSAGE); 

    }

    private void showLicenseIsInvalidDialog(JFrame frame) {
        JOptionPane.showMessageDialog(frame, "The license key is revoked, expired, or not valid. Please verify your key and try again.", "Activation Failed", JOptionPane.ERROR_MESSAGE);
    }

    private void showLicenseDeactivateError(JFrame frame, String err) {
        JOptionPane.showMessageDialog(frame, "Failed to deactivate the license.\nError: " + err, "Deactivation Error", JOptionPane.ERROR_MESSAGE);
    }

    private boolean showAskConfirmDeactivateLicenseDialog(JFrame frame) {
        String msg = "Are you sure you would like to deactivate your license on this machine?\nThis action will close Wiring Planner.";
        // True only for Yes; No or closing the dialog returns false.
        return JOptionPane.showConfirmDialog(frame, msg, "Deactivate License", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }

    private int showInvalidLicenseWithNewOption(JFrame frame) {
        String msg = "The license key is revoked, expired, or not valid. Please verify your key and try again.";
        Object[] options = {"Enter New License Key", "Cancel"};
        // Returns the chosen index: 0 for Enter New License Key, 1 for Cancel, or
        // JOptionPane.CLOSED_OPTION (-1).
        return JOptionPane.showOptionDialog(frame, msg, "Activation Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }

    private int showInvalidWithRevalidateOption(JFrame frame) {
        String msg = "Unable to validate license key. Please check your network connection then revalidate, or enter a new license key.";
        Object[] options = {"Revalidate", "Enter New License Key", "Cancel"};
        // Returns 0, 1 or 2 for the options in order, or -1 when closed; Revalidate is the default
        // button.
        return JOptionPane.showOptionDialog(frame, msg, "License Key Not Valid", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }
}
