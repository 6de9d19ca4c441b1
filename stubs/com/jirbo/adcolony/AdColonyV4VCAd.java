/* Stand-in for the AdColony SDK (an ad service, not served by any registry): a rewarded (V4VC)
 * video ad for one zone. Playing it through rewards every registered V4VC listener. */
package com.jirbo.adcolony;

import java.util.List;

public class AdColonyV4VCAd extends AdColonyAd {
    public static final int REWARD_AMOUNT = 25; // the zone's reward, as set on the network's dashboard

    public AdColonyV4VCAd(String zone_id) {
        super(zone_id);
    }

    @Override
    void playedThrough() {
        // A copy, because listeners remove themselves while being rewarded.
        List<AdColonyV4VCListener> listeners = List.copyOf(AdColony.s_v4vc_listeners);
        for (AdColonyV4VCListener listener : listeners) {
            listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, REWARD_AMOUNT));
        }
    }
}
