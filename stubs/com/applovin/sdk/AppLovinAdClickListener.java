/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): ad click callback.
 * Nobody clicks in the stand-in, so it is never called. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
