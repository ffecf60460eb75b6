// Stand-in for the ad service's request, which is not rebuilt here.
package com.google.ads;

public class AdRequest {

    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    /**
     * Ignores the device, unlike AdMob.
     */
    public void addTestDevice(String device) {
    }
}
