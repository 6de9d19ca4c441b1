/* Stand-in for the AdColony SDK (an ad service, not served by any registry): the rewarded-video
 * (V4VC) reward callback. */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
