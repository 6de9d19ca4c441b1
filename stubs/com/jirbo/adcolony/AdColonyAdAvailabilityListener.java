/* Stand-in for the AdColony SDK (an ad service, not served by any registry): the zone
 * availability callback. The stand-in never changes availability, so it is never called. */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zone_id);
}
