/*
 * Acts as a process-wide Upsight (PlayHaven) bridge. It configures the SDK, keeps one
 * UpsightPlatformInterstitial per placement string, and reports interstitial events to Unity
 * through NativeUtilities.send_message. cache_interstitial and show_interstitial create and load a
 * missing placement. show_interstitial either shows a loaded placement at once or marks it to show
 * when content arrives. create_platform_interstitial instead builds an uncached "default"
 * placement and hands it to GCAdCommon for MoPub to drive. Loading, showing and handing off are
 * posted to the activity's UI thread. Dismissed or failed interstitials remove themselves from the
 * map, so the next request builds a new one.
 */
package com.drarotra;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.compat.UnityCompat;
import com.playhaven.android.req.OpenRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GCUpsightAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter {
    /**
     * Created on the first call to instance(); UpsightPlatformInterstitial reaches the shared map
     * through it.
     */
    private static GCUpsightAndroid s_instance              = null;
    /**
     * The Unity object that receives every fired event; it stays "DEFAULT" until
     * set_callback_object gets a non-empty name.
     */
    private static String           s_message_target_object = "DEFAULT";
    /**
     * Keyed by placement name; the MoPub path always uses the key "default".
     */
    private HashMap<String,UpsightPlatformInterstitial> m_interstitials;

    public static GCUpsightAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCUpsightAndroid();
        }

        return s_instance;
    }

    //////////////////////////////////////////////////
    // INIT
    public void set_callback_object(String target) {
        // Null or empty targets are ignored, so an earlier valid target is kept.
        if (target != null && target.length() > 0) {
            s_message_target_object = target;
        }
    }

    public static void fire_unity_event(String method, String placement_alias) {
        // The placement is prefixed before sending, so alias "menu" reaches Unity as
        // "Upsight_menu".
        NativeUtilities.send_message(s_message_target_object, method, "Upsight_" + placement_alias);
    }

    public static Context get_application_context() {
        // Needs a current activity from NativeUtilities; the application context is taken from it
        // rather than the activity itself.
        return NativeUtilities.get_activity().getApplicationContext();
    }

    private void exception_handler(PlayHavenException e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        // The full stack trace is written into a string so it can go through Logger as one ERROR
        // entry.
        e.printStackTrace(printWriter);

        Logger.log(Logger.LOG_LEVEL.ERROR, stringWriter.toString());
    }

    public GCUpsightAndroid() {
        m_interstitials = new HashMap<>();
    }

    public void init(String secret, String token) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initing Upsight.");
        Context context = get_application_context();

        // Vendor compatibility is registered before configure, so it is in place for the configure
        // and open calls that follow.
        PlayHaven.setVendorCompat(context, new UnityCompat("GCUpsightAndroid"));

        try {
            PlayHaven.configure(context, token, secret);
            // The open request runs only if configure did not throw; either failure is logged and
            // not rethrown.
            new OpenRequest().send(context);
        } catch(PlayHavenException e) {
            exception_handler(e);
        }
    }

    public void enable_sdk_logging() {
        PlayHaven.setLogLevel(Log.VERBOSE);
    }

    //////////////////////////////////////////////////
    // INTERSTITIALS
    public void create_platform_interstitial(String keyvalue_json) {
        Gson gson = new Gson();
        // The JSON must be a flat object of string values; a missing GC_PROVIDER_NAME or GC_GUID
        // key yields null, which is passed on unchanged.
        final Map<String,String> value_table = gson.fromJson(keyvalue_json, new TypeToken<Map<String, String>>(){}.getType());

        String provider_name = value_table.get("GC_PROVIDER_NAME");
        String guid = value_table.get("GC_GUID");

        // Drop any existing default interstitial before making a new one.
        UpsightPlatformInterstitial temp_interstitial = m_interstitials.get("default");
        if (temp_interstitial != null) {
            if (!temp_interstitial.is_displayable()) {
                Logger.log(Logger.LOG_LEVEL.WARNING, "Tried to create UpsightPlatformInterstitial for MoPub, but the placement was already loading. Behavior may be undefined. Placement: default");
            }
            // The old entry is dropped even if it was still loading, and its load is not
            // cancelled.
            m_interstitials.remove("default");
        }

        // Now make a new one, don't autoplay, since we're only caching it.
        final UpsightPlatformInterstitial interstitial = new UpsightPlatformInterstitial("default", false);
        m_interstitials.put("default", interstitial);

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hand-off runs on the UI thread; the map entry already exists by then, so
                // lookups for "default" find it at once.
                GCAdCommon.set_platform_interstitial(provider_name, guid, interstitial);
            }
        });
    }

    public void cache_interstitial(String placement) {
        UpsightPlatformInterstitial interstitial = m_interstitials.get(placement);

        if (interstitial != null) {
            // An existing entry is never reloaded; the warning fires only while it is not yet
            // displayable.
            if (!interstitial.is_displayable()) {
                Logger.log(Logger.LOG_LEVEL.WARNING, "Upsight interstitial tried to cache when it was already loading. Wait for it to finish. Placement: " + placement);
            }
        } else {
            create_interstitial(placement, true);
        }
    }

    public void show_interstitial(String placement) {
        final UpsightPlatformInterstitial interstitial = m_interstitials.get(placement);

        if (interstitial != null) {
            // Loaded content is shown right away; otherwise the flag makes contentLoaded show it
            // when loading finishes.
            if (interstitial.is_displayable()) {
                NativeUtilities.get_activity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.show(placement);
                    }
                });
            } else {
                interstitial.set_display_on_load(true);
            }
        } else {
            // A missing placement is created with for_caching false, which means display_on_load
            // is true and it shows as soon as it loads.
            create_interstitial(placement, false);
        }
    }

    private void create_interstitial(String placement, boolean for_caching) {
        // The flag is inverted: caching means do not display on load, and showing means display on
        // load.
        final UpsightPlatformInterstitial interstitial = new UpsightPlatformInterstitial(placement, !for_caching);
        interstitial.set_generic_delegate(this);

        // The entry is stored before the posted load runs, so repeated cache or show calls in the
        // meantime find it rather than creating a second one.
        m_interstitials.put(placement, interstitial);

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.load();
            }
        });
    }

    public UpsightPlatformInterstitial get_interstitial(String placement) {
        return m_interstitials.get(placement);
    }

    public void remove_interstitial(String placement) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCUpsightAndroid: Removing interstitial with placement " + placement);
        // Called by UpsightPlatformInterstitial after a dismissal or a failed load, so later
        // requests for the same placement start afresh.
        m_interstitials.remove(placement);
    }

    public boolean has_cached_interstitial(String placement) {
        UpsightPlatformInterstitial interstitial = m_interstitials.get(placement);
        // An unknown placement counts as not cached instead of raising an error.
        return interstitial == null ? false : interstitial.is_displayable();
    }

    //////////////////////////////////////////////////
    // STUFF WHICH DOESN'T DO ANYTHING

    public void stop() {
        // Nothing to do here
    }

    public void destroy() {
        // Nothing to do here
    }

    public void unpaused_interstitial() {
    }

    ///////////////////////////////////////////////
    // CALLBACKS - GenericInterstitialDelegate
    @Override
    public void interstitial_clicked(PlatformInterstitial caller)
    {
        //Intentionally blank
    }

    @Override
    public void interstitial_closed(PlatformInterstitial caller)
    {
        // Each delegate callback turns into a Unity message named after the event and carrying the
        // caller's alias; these callbacks need a non-null caller.
        fire_unity_event("interstitial_dismissed_listener", caller.get_placement_alias());
    }

    @Override
    public void interstitial_failed_to_load(PlatformInterstitial caller)
    {
        fire_unity_event("interstitial_failed_to_load_listener", caller.get_placement_alias());
    }

    @Override
    public void interstitial_loaded(PlatformInterstitial caller)
    {
        fire_unity_event("interstitial_loaded_listener", caller.get_placement_alias());
    }

    @Override
    public void interstitial_shown(PlatformInterstitial caller)
    {
        fire_unity_event("interstitial_displayed_listener", caller.get_placement_alias());
    }

    @Override
    public void interstitial_left_application(PlatformInterstitial caller)
    {
        //Intentionally blank
    }

    @Override
    public void interstitial_on_application_resume() {
        //Intentionally blank
    }
}
