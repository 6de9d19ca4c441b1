/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): video playback
 * callbacks. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percent_viewed, boolean fully_watched);
}
