/* Stand-in for com.onemileup.common.xdo.InvalidXDO, an outside XML data library: thrown when an
   XML element cannot be turned into a data object (no class for its tag, or unreadable XML). */
package com.onemileup.common.xdo;

public class InvalidXDO extends Exception {

    public InvalidXDO(String message) {
        super(message);
    }

    public InvalidXDO(String message, Throwable cause) {
        super(message, cause);
    }
}
