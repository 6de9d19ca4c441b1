/*
 * Bridges AppLovin rewarded ads to Unity by turning ad lifecycle callbacks into named messages
 * sent through NativeUtilities.send_message to one shared target object. show_incentivized and
 * create_platform_incentivized parse a flat JSON object of string keys into a map, wrap the
 * placement alias in a new AppLovinPlatformIncentivized, and hand it to GCAdCommon. When an
 * incentivized arrives through set_platform_incentivized, it is stored, given this object as its
 * delegate and loaded. The delegate methods then report each stage, and a loaded ad is shown at
 * once. The static event target and init flag are shared by every caller, and the single instance
 * is created on first use.
 */
package com.drarotra;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GCAppLovinAndroid implements
        PlatformIncentivizedOwner,
        GenericIncentivizedDelegate,
        GenericIncentivizedAdapter {

    /**
     * Created on the first instance() call and returned by every later call.
     */
    private static GCAppLovinAndroid s_instance;

    /**
     * Name of the Unity object that receives every event; it stays "DEFAULT" until
     * set_callback_object is given a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";
    /**
     * Static guard that keeps AppLovinSdk.initializeSdk to one call while this class stays loaded.
     */
    private static boolean s_initialized = false;
    /**
     * Most recent incentivized passed to set_platform_incentivized; null until that first call.
     */
    private PlatformIncentivized m_incentivized = null;

    public static GCAppLovinAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCAppLovinAndroid();
        }
        return s_instance;
    }

    public static void set_callback_object(String target) {
        // A null or empty target is ignored, so the previous target stays in effect.
        if (target != null && target.length() > 0) {
            s_message_target_object = target;
        }
    }

    public static void fire_unity_event(String method, String placement_alias) {
        // Example: alias "rewarded" is sent as the message argument "AppLovin_rewarded".
        NativeUtilities.send_message(s_message_target_object, method, "AppLovin_" + placement_alias);
    }

    public static void fire_unity_event_with_json(String method, String json) {
        NativeUtilities.send_message(s_message_target_object, method, json);
    }

    public static void enable_sdk_logging() {
    }

    public static void init_applovin() {
        if (!s_initialized) {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAppLovinAndroid.");
            // The SDK is started with the current activity before the flag is set, so a later call
            // only logs.
            AppLovinSdk.initializeSdk(NativeUtilities.get_activity());
            s_initialized = true;
        } else {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAppLovinAndroid was already initialized.");
        }
    }

    public void show_incentivized(String json) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        // Keys missing from the JSON give null values, which are passed on without checks.
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        String provider_name = value_table.get("GC_PROVIDER_NAME");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        // This object goes in as the PlatformIncentivizedOwner, the type whose
        // set_platform_incentivized stores and loads an ad.
        GCAdCommon.show_platform_incentivized(provider_name, value_table, this, new AppLovinPlatformIncentivized(placement_alias));
    }

    public void create_platform_incentivized(String json) {
        final Gson gson = new Gson();
        final Type map_type = new TypeToken<Map<String, String>>() {}.getType();
        final Map<String, String> value_table = gson.fromJson(json, map_type);

        String provider_name = value_table.get("GC_PROVIDER_NAME");
        String guid = value_table.get("GC_GUID");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        GCAdCommon.set_platform_incentivized(provider_name, guid, new AppLovinPlatformIncentivized(placement_alias));
    }

    @Override
    public void set_platform_incentivized(PlatformIncentivized incentive) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomIncentivizedAppLovin with a PlatformIncentivized created by the ad SDK");
        m_incentivized = incentive;
        // The delegate is set before load() so that load results reach the callbacks below.
        m_incentivized.set_generic_delegate(this);
        m_incentivized.load();
    }

    // Shows the ad that has loaded as soon as it has loaded.
    @Override
    public void incentivized_loaded(PlatformIncentivized incentivized) {
        fire_unity_event("incentivized_loaded_listener", incentivized.get_placement_alias());
        incentivized.show(incentivized.get_placement_alias());
    }

    @Override
    public void incentivized_failed_to_load(PlatformIncentivized incentivized) {
        fire_unity_event("incentivized_failed_to_load_listener", incentivized.get_placement_alias());
    }

    @Override
    public void incentivized_clicked(PlatformIncentivized incentivized) {
        fire_unity_event("incentivized_clicked_listener", incentivized.get_placement_alias());
    }

    @Override
    public void incentivized_left_application(PlatformIncentivized incentivized) {
    }

    @Override
    public void incentivized_shown(PlatformIncentivized incentivized) {
        fire_unity_event("incentivized_displayed_listener", incentivized.get_placement_alias());
    }

    @Override
    public void incentivized_closed(PlatformIncentivized incentivized) {
        fire_unity_event("incentivized_dismissed_listener", incentivized.get_placement_alias());
    }

    @Override
    public void incentivized_reward_earned(PlatformIncentivized incentivized, String json) {
        // The reward JSON is forwarded unchanged, with no "AppLovin_" prefix.
        fire_unity_event_with_json("incentivized_reward_granted_listener", json);
    }

    @Override
    public void incentivized_reward_failed(PlatformIncentivized incentivized, String json) {
        fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", json);
    }

    @Override
    public void incentivized_on_application_resume() {}
}
