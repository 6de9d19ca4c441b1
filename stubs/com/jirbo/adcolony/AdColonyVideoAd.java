/* Stand-in for the AdColony SDK (an ad service, not served by any registry): an interstitial
 * video ad for one zone. */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zone_id) {
        super(zone_id);
    }
}
