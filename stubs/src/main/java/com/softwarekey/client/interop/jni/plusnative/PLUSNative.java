/* Plain stand-in for com.softwarekey.client.interop.jni.plusnative.PLUSNative, a native licence
   library that is not shipped with this build. It does no real work: initialize succeeds so the
   program starts and reaches its licence check, and every licence operation is refused. */
package com.softwarekey.client.interop.jni.plusnative;

import java.io.IOException;

public class PLUSNative {

    /** Always succeeds; there is no native library to load. */
    public static boolean initialize() throws IOException {
        return true;
    }

    /** Refused: no licence can be activated through this stand-in. */
    public static SK_ResultCode activate(int licenseId, String password) {
        return SK_ResultCode.SK_ERROR_LICENSE_NOT_VALID;
    }

    /** Refused: no licence is valid through this stand-in. */
    public static SK_ResultCode validate() {
        return SK_ResultCode.SK_ERROR_LICENSE_NOT_VALID;
    }

    /** Refused: there is no licence server to reach. */
    public static SK_ResultCode refresh() {
        return SK_ResultCode.SK_ERROR_LICENSE_NOT_VALID;
    }

    /** Refused: there is no activated licence to deactivate. */
    public static SK_ResultCode deactivate() {
        return SK_ResultCode.SK_ERROR_LICENSE_NOT_VALID;
    }
}
