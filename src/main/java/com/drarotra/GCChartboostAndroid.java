/*
 * Bridges Chartboost interstitial and rewarded ads to Unity. Request methods parse a flat JSON
 * object of string keys, check that the placement id and alias are present, and then load, show or
 * only cache an ad. Delegate callbacks turn each stage into a named message for one shared target
 * object, and an ad is shown on load unless the request asked only to cache it. Interstitials are
 * kept per placement id and reused. Only one incentivized is kept at a time, together with one
 * cache flag. The create_platform_* methods instead hand new platform objects to GCAdCommon on the
 * UI thread.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GCChartboostAndroid implements
        GenericInterstitialDelegate,
        GenericInterstitialAdapter,
        GenericIncentivizedDelegate,
        GenericIncentivizedAdapter {

    public static final String CHARTBOOST_MORE_APPS_PLACEMENT_ID = "more_games";

    private static GCChartboostAndroid s_instance;
    /**
     * Created on first use; onCreate registers it as Chartboost's delegate, and
     * request_incentivized detaches a replaced incentivized from it.
     */
    private static ChartboostListener s_listener;

    private static String s_message_target_object = "DEFAULT";

    /**
     * Keyed by the GC_PROVIDER_ID placement id, with one entry per id that later requests update
     * instead of replacing.
     */
    private final Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<>();
    private ChartboostPlatformIncentivized m_incentivized = null;
    /**
     * True when the last request_incentivized asked only to load, so incentivized_loaded skips
     * showing.
     */
    private boolean m_cache_next_incentivized = false;

    public static GCChartboostAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCChartboostAndroid();
        }
        return s_instance;
    }

    /**
     * This is an instance method, but it writes the static target that all the static event
     * helpers read. Null or empty names are ignored.
     */
    public void set_callback_object(String target) {
        if (target != null && target.length() > 0) {
            s_message_target_object = target;
        }
    }

    /**
     * Example: alias "level_end" is sent as "Chartboost_level_end".
     */
    public static void fire_unity_event(String method, String placement_alias) {
        NativeUtilities.send_message(s_message_target_object, method, "Chartboost_" + placement_alias);
    }

    public static void fire_unity_event_with_json(String method, String json) {
        NativeUtilities.send_message(s_message_target_object, method, json);
    }

    public static ChartboostListener chartboost_sdk_delegate() {
        if (s_listener == null) {
            s_listener = new ChartboostListener();
        }
        return s_listener;
    }

    public void enable_sdk_logging() {
        // The Chartboost logging level is set on the Android UI thread.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            }
        });
    }

    public void onCreate(String appId, String appSignature) {
        // Chartboost is started with the activity, then the delegate is registered, before
        // Chartboost.onCreate is called.
        Chartboost.startWithAppId(NativeUtilities.get_activity(), appId, appSignature);
        Chartboost.setImpressionsUseActivities(true);
        Chartboost.setDelegate(chartboost_sdk_delegate());
        Chartboost.onCreate(NativeUtilities.get_activity());
    }

    public void request_interstitial(String json, boolean cache) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        // Only the presence of each key is checked; a request that lacks one is logged and nothing
        // is loaded.
        if (false == value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing GC_PROVIDER_ID.");
        } else if (false == value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing placement alias.");
        } else {
            String placement_id = value_table.get("GC_PROVIDER_ID");
            String placement_alias =  value_table.get("GC_PLACEMENT_ALIAS");
            // For a known id, only the cache flag and alias change. A new entry sets this object
            // as delegate once, when it is created.
            if (m_interstitials.containsKey(placement_id)) {
                m_interstitials.get(placement_id).set_placement_cache_next(cache);
                m_interstitials.get(placement_id).set_placement_alias(placement_alias);
            } else {
                m_interstitials.put(placement_id, new ChartboostInterstitialPlacementInfo(placement_alias, placement_id));
                m_interstitials.get(placement_id).set_placement_cache_next(cache);
                m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
            }
            PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
            // Cached and cache false: the ad is shown at once. Cached and cache true:
            // interstitial_loaded is called directly, which fires the loaded event and, since the
            // cache flag is true, does not show. Not cached: load(), and the later loaded callback
            // applies the same flag.
            if (interstitial.has_cached()) {
                if (!cache) {
                    interstitial.show(interstitial.get_placement_alias());
                } else {
                    interstitial_loaded(interstitial);
                }
            } else {
                interstitial.load();
            }
        }
    }

    public boolean has_cached_interstitial(String placement_id) {
        // An unknown placement id counts as not cached.
        return m_interstitials.containsKey(placement_id)
                ? m_interstitials.get(placement_id).get_platform_interstitial().has_cached()
                : false;
    }

    /**
     * A linear search by object identity. An interstitial that is not held in m_interstitials
     * gives null, and the callbacks below then send no event.
     */
    private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial) {
        for (Map.Entry<String, InterstitialPlacementInfo> placement: m_interstitials.entrySet()) {
            if (placement.getValue().get_platform_interstitial() == interstitial) {
                return placement.getValue();
            }
        }
        return null;
    }

    public void back_button_pressed() {
        // The back press is forwarded to Chartboost on the UI thread.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.onBackPressed();
            }
        });
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void unpaused_interstitial() {
    }

    public void create_platform_interstitial(String json) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        // The values are final so the Runnable can read them. Both the interstitial and the
        // GCAdCommon call are made on the UI thread.
        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");
        final String placement_id = value_table.get("GC_PROVIDER_ID");
        final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCAdCommon.set_platform_interstitial(provider_name, guid,
                        new ChartboostPlatformInterstitial(placement_id, placement_alias));
            }
        });
    }

    @Override
    public void interstitial_clicked(PlatformInterstitial interstitial) {
        // Events use the alias stored in the map entry, which the latest request for that id may
        // have changed.
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null) {
            fire_unity_event("interstitial_clicked_listener", placement.get_placement_alias());
        }
    }
    @Override
    public void interstitial_closed(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null) {
            fire_unity_event("interstitial_dismissed_listener", placement.get_placement_alias());
        }
    }
    @Override
    public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null) {
            fire_unity_event("interstitial_failed_to_load_listener", placement.get_placement_alias());
        }
    }
    @Override
    public void interstitial_loaded(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null) {
            // The loaded event always fires first; the ad is then shown unless the placement's
            // latest request set the cache flag.
            fire_unity_event("interstitial_loaded_listener", placement.get_placement_alias());

            if (!placement.get_cache_next()) {
                // This is the same object as the interstitial argument, because get_placement_info
                // matches by identity.
                PlatformInterstitial placement_interstitial = placement.get_platform_interstitial();
                placement_interstitial.show(placement_interstitial.get_placement_alias());
            }
        }
    }
    @Override
    public void interstitial_shown(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null) {
            fire_unity_event("interstitial_displayed_listener", placement.get_placement_alias());
        }
    }
    @Override
    public void interstitial_left_application(PlatformInterstitial interstitial) {
    }
    @Override
    public void interstitial_on_application_resume() {
    }

    public void request_incentivized(String json, boolean cache) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        if (false == value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing GC_PROVIDER_ID.");
        } else if (false == value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing placement alias.");
        } else {
            String placement_id = value_table.get("GC_PROVIDER_ID");
            String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
            // There is one flag and one current incentivized for all placements, and each request
            // replaces both. The one replaced stops hearing Chartboost, so that an ad for the same
            // location is not reported (and rewarded) twice.
            m_cache_next_incentivized = cache;
            if (m_incentivized != null) {
                chartboost_sdk_delegate().remove_generic_delegate(m_incentivized);
            }
            m_incentivized = new ChartboostPlatformIncentivized(placement_id, placement_alias);
            // The delegate is attached before load() so that the load result reaches
            // incentivized_loaded.
            m_incentivized.set_generic_delegate(this);
            m_incentivized.load();
        }
    }

    public boolean has_cached_incentivized() {
        // False before any request; otherwise it reflects only the incentivized from the newest
        // request.
        return m_incentivized != null ? m_incentivized.has_loaded() : false;
    }

    public void create_platform_incentivized(String json) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");
        final String placement_id = value_table.get("GC_PROVIDER_ID");
        final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

        // As with interstitials, the object is built and handed to GCAdCommon on the UI thread.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCAdCommon.set_platform_incentivized(provider_name, guid,
                        new ChartboostPlatformIncentivized(placement_id, placement_alias));
            }
        });
    }

    @Override
    public void incentivized_on_application_resume() {}
    @Override
    public void incentivized_left_application(PlatformIncentivized incentivized) {}

    @Override
    public void incentivized_clicked(PlatformIncentivized incentivized) {
        // Callbacks with a null incentivized are dropped, since no alias can be read.
        if (incentivized != null) {
            fire_unity_event("incentivized_clicked_listener", incentivized.get_placement_alias());
        }
    }
    @Override
    public void incentivized_closed(PlatformIncentivized incentivized) {
        if (incentivized != null) {
            fire_unity_event("incentivized_dismissed_listener", incentivized.get_placement_alias());
        }
    }
    @Override
    public void incentivized_failed_to_load(PlatformIncentivized incentivized) {
        if (incentivized != null) {
            fire_unity_event("incentivized_failed_to_load_listener", incentivized.get_placement_alias());
        }
    }
    @Override
    public void incentivized_loaded(PlatformIncentivized incentivized) {
        if (incentivized != null) {
            fire_unity_event("incentivized_loaded_listener", incentivized.get_placement_alias());
            // Reads the single shared flag from the latest request_incentivized, not a
            // per-placement value.
            if (!m_cache_next_incentivized) {
                incentivized.show(incentivized.get_placement_alias());
            }
        }
    }
    @Override
    public void incentivized_shown(PlatformIncentivized incentivized) {
        if (incentivized != null) {
            fire_unity_event("incentivized_displayed_listener", incentivized.get_placement_alias());
        }
    }
    @Override
    public void incentivized_reward_earned(PlatformIncentivized incentivized, String json) {
        // The reward JSON is sent as it is; the incentivized argument is not used, so there is no
        // null check here.
        fire_unity_event_with_json("incentivized_reward_granted_listener", json);
    }
    @Override
    public void incentivized_reward_failed(PlatformIncentivized incentivized, String json) {
        // The failure JSON goes to Unity unchanged, under its own listener name.
        fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", json);
    }

}
