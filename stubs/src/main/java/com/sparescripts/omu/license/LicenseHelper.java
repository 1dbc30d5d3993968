/* Stand-in for com.sparescripts.omu.license.LicenseHelper, an outside licence library that no registry
   serves: the library's own licence check with its licence server. The server is not part of this
   build, so the stand-in refuses: no entered key is accepted and no saved entry is valid. */
package com.sparescripts.omu.license;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.sparescripts.utils.SystemUtils;

public class LicenseHelper {

    public static final int STATUS_VALID = 0;
    public static final int STATUS_NOT_VALID = 1;
    public static final int STATUS_ERROR = 2;

    private final JFrame frame;
    private final LicenseLocalSave localSave;

    public LicenseHelper(JFrame frame, String path) {
        this.frame = frame;
        this.localSave = new LicenseLocalSave(path, SystemUtils.getSystemUUID());
    }

    public LicenseEntry getLicenseEntry() {
        return localSave.getLicenseEntry();
    }

    /** Always STATUS_NOT_VALID: there is no licence server to confirm the entry. */
    public int isLicenseEntryValid(LicenseEntry entry) {
        return STATUS_NOT_VALID;
    }

    /**
     * Asks for a key until the user cancels; every key is refused, nothing is saved and the
     * result is false.
     */
    public boolean performEnterNewLicense() {
        while (true) {
            Object key = new DialogEnterLicense(frame).showDialog("");
            if (key == null)
                return false;
            JOptionPane.showMessageDialog(frame, "The license key is not valid.", "License Key Not Valid",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
