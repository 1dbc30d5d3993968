/* Stand-in for com.sparescripts.utils.RequestManager, an outside utility library that no registry serves:
   tells whether the computer has a network connection. */
package com.sparescripts.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class RequestManager {

    private static class RequestManagerInstance {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return RequestManagerInstance.INSTANCE;
    }

    /** True when a network interface other than loopback is up and has an address. */
    public boolean netIsAvailable() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual() && ni.getInetAddresses().hasMoreElements())
                    return true;
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }
}
