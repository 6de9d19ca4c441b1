/* Stand-in for the AdColony SDK (an ad service, not served by any registry): callbacks of one
 * ad's playback. */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
