/* Stand-in for the MoPub SDK (an ad service, not served by any registry): why an ad failed. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL
}
