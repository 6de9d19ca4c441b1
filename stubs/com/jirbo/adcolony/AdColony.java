/* Stand-in for the AdColony SDK (an ad service, not served by any registry): configuration of
 * the app's zones and the list of V4VC reward listeners. Nothing goes over the network. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdColony {
    static final String TAG = "AdColony";

    // Zones passed to configure; only these can play ads.
    static final Set<String> s_configured_zones = ConcurrentHashMap.newKeySet();
    static final List<AdColonyV4VCListener> s_v4vc_listeners = new CopyOnWriteArrayList<>();

    public static void configure(Activity activity, String options, String app_id, String... zone_ids) {
        Log.i(TAG, "configure app id " + app_id + " with options " + options);
        if (zone_ids != null) {
            for (String zone_id : zone_ids) {
                if (zone_id != null && !zone_id.isEmpty()) {
                    s_configured_zones.add(zone_id);
                }
            }
        }
    }

    public static void resume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        if (listener != null && !s_v4vc_listeners.contains(listener)) {
            s_v4vc_listeners.add(listener);
        }
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        s_v4vc_listeners.remove(listener);
    }

    static boolean isZoneConfigured(String zone_id) {
        return zone_id != null && s_configured_zones.contains(zone_id);
    }
}
