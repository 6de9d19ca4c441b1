/* Stand-in for Google AdMob (Play services ads, not served by Maven Central): an ad request, with its test devices. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        private final List<String> m_test_devices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            m_test_devices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(m_test_devices);
        }
    }

    /** Read by AdView and InterstitialAd, which log them. */
    final List<String> m_test_devices;

    private AdRequest(List<String> testDevices) {
        m_test_devices = new ArrayList<>(testDevices);
    }
}
