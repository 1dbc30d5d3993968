/* Plain stand-in for com.softwarekey.client.interop.jni.plusnative.SK_ResultCode, the result codes
   of a native licence library that is not shipped with this build: no error, or licence not valid. */
package com.softwarekey.client.interop.jni.plusnative;

public enum SK_ResultCode {
    SK_ERROR_NONE,
    SK_ERROR_LICENSE_NOT_VALID
}
