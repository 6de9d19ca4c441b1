/*
 * Drives the Upsight plugin the way Unity would and checks three results: the Unity messages sent
 * to the callback object, the FullScreen activity a show starts, and which placements it still
 * holds. SDK callbacks are posted to the main Looper, so each load or show is followed by idle()
 * before anything is checked. messages() filters by the callback object's name and clears the
 * list, so each assertion sees only the batch since the last one.
 */
package com.drarotra;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.playhaven.android.view.FullScreen;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpsightTest extends UnityStage {
    private final GCUpsightAndroid upsight = GCUpsightAndroid.instance();

    /** The placement tag in the full-screen activity the last show started. */
    private String shown_tag() {
        // Robolectric hands back the next activity started for a result and takes it off its
        // queue, so each call sees the next show.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullScreen.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(FullScreen.EXTRA_PLACEMENT_TAG);
    }

    @Test
    public void placement_preloads_shows_full_screen_and_is_dropped_on_dismissal() {
        upsight.set_callback_object("UpInter");
        upsight.init("up_secret", "up_token");
        upsight.enable_sdk_logging();
        upsight.cache_interstitial("up_level");
        idle();
        // Each event is expected twice, as the plain listener and as its track_ twin, with the tag
        // prefixed by "Upsight_".
        assertEquals(asList("interstitial_loaded_listener(Upsight_up_level)", "track_interstitial_loaded_listener(Upsight_up_level)"), messages("UpInter"));
        assertTrue(upsight.has_cached_interstitial("up_level"));

        upsight.show_interstitial("up_level");
        idle();
        assertEquals(asList("interstitial_displayed_listener(Upsight_up_level)", "track_interstitial_displayed_listener(Upsight_up_level)"), messages("UpInter"));
        assertEquals("up_level", shown_tag());

        // The dismissal is fed straight to the placement, and its messages are read without
        // idle(), so they must be sent synchronously.
        upsight.get_interstitial("up_level").on_interstitial_dismissed("up_level");
        assertEquals(asList("interstitial_dismissed_listener(Upsight_up_level)", "track_interstitial_dismissed_listener(Upsight_up_level)"), messages("UpInter"));
        assertNull(upsight.get_interstitial("up_level"));
    }

    @Test
    public void mopub_custom_event_gets_its_interstitial_through_the_ad_system() {
        List<String> heard = new ArrayList<>();
        // Records, in order, the name of every callback MoPub would receive.
        CustomEventInterstitialListener listener = (CustomEventInterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CustomEventInterstitialListener.class }, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                });
        CustomInterstitialUpsight custom = new CustomInterstitialUpsight();
        custom.loadInterstitial(activity, listener, new HashMap<>(), new HashMap<>());
        idle();
        assertEquals(asList("onInterstitialLoaded"), heard);
        custom.showInterstitial();
        idle();
        assertEquals(asList("onInterstitialLoaded", "onInterstitialShown"), heard);

        // Invalidated before its interstitial arrives: MoPub hears nothing more.
        CustomInterstitialUpsight dropped = new CustomInterstitialUpsight();
        dropped.loadInterstitial(activity, listener, new HashMap<>(), new HashMap<>());
        // Invalidated before idle() runs the posted load, so that load's result must never reach
        // the listener.
        dropped.onInvalidate();
        idle();
        assertEquals(asList("onInterstitialLoaded", "onInterstitialShown"), heard);
    }

    @Test
    public void show_waits_for_the_load_and_a_failed_placement_is_dropped() {
        upsight.set_callback_object("UpRules");
        upsight.cache_interstitial("up_loading");
        // The show comes before the load has run, yet a FullScreen start is expected, so it waits
        // for the load.
        upsight.show_interstitial("up_loading");
        idle();
        assertEquals("up_loading", shown_tag());
        // A tag that was never cached still loads and displays, as the expected list below shows
        // for both tags.
        upsight.show_interstitial("up_unknown");
        idle();
        assertEquals("up_unknown", shown_tag());
        List<String> expected = new ArrayList<>();
        for (String tag : asList("up_loading", "up_unknown")) {
            for (String event : asList("interstitial_loaded", "track_interstitial_loaded", "interstitial_displayed", "track_interstitial_displayed")) {
                expected.add(event + "_listener(Upsight_" + tag + ")");
            }
        }
        assertEquals(expected, messages("UpRules"));

        // An empty tag fails to load, giving "Upsight_" with nothing after it, and the placement
        // is then removed.
        upsight.cache_interstitial("");
        idle();
        assertEquals(asList("interstitial_failed_to_load_listener(Upsight_)", "track_interstitial_failed_to_load_listener(Upsight_)"), messages("UpRules"));
        assertNull(upsight.get_interstitial(""));
    }
}
