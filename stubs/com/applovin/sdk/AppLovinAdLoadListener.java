/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): ad load callbacks. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int error_code);
}
