/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): reward validation
 * callbacks of a rewarded ad. */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
    void userOverQuota(AppLovinAd ad, Map<String, String> response);
    void userRewardRejected(AppLovinAd ad, Map<String, String> response);
    void validationRequestFailed(AppLovinAd ad, int response_code);
    void userDeclinedToViewAd(AppLovinAd ad);
}
