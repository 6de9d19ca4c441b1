/*
 * Drives GCAdColonyAndroid as Unity would and checks the messages it sends. The cases are a
 * rewarded video that loads, shows and grants 25, an unknown zone that fails, an interstitial
 * cached and then shown by a later request, requests refused for a missing id or alias, and the
 * reason named for each kind of reward failure. messages(name) returns what was sent to one Unity
 * object since it was last read, so each test names its own callback object.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.gson.Gson;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdColonyTest extends UnityStage {
    // Every test configures the same zones, as only the first init_adcolony reaches the SDK.
    private static void init() {
        GCAdColonyAndroid.init_adcolony("app", new String[] { "vz_reward", "vz_inter" }, "google");
    }

    /**
     * True if the plug-in's Logger wrote exactly this message at error level.
     */
    private static boolean logged_error(String msg) {
        return ShadowLog.getLogsForTag("DraroTra").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.equals(msg));
    }

    @Test
    public void rewarded_video_plays_and_grants_the_reward() {
        GCAdColonyAndroid.set_callback_object("AdColonyListener");
        init();
        // With nothing cached, showing loads first: 'loaded' is the first message, then one
        // display, the reward and, last, the tracked dismissal.
        GCAdColonyAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PROVIDER_ID\":\"vz_reward\",\"GC_PLACEMENT_ALIAS\":\"level_end\"}");
        idle();

        List<String> heard = messages("AdColonyListener");
        assertEquals("incentivized_loaded_listener(AdColony_level_end)", heard.get(0));
        assertEquals(1, Collections.frequency(heard, "incentivized_displayed_listener(AdColony_level_end)"));
        assertTrue(heard.contains("incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PLACEMENT_ALIAS\":\"level_end\",\"REWARD_AMOUNT\":\"25\"})"));
        assertEquals("track_incentivized_dismissed_listener(AdColony_level_end)", heard.get(heard.size() - 1));

        // vz_other isn't among the zones given to init, so only the failure and its tracking
        // message are sent.
        GCAdColonyAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PROVIDER_ID\":\"vz_other\",\"GC_PLACEMENT_ALIAS\":\"bonus\"}");
        idle();
        assertEquals(Arrays.asList("incentivized_failed_to_load_listener(AdColony_bonus)", "track_incentivized_failed_to_load_listener(AdColony_bonus)"), messages("AdColonyListener"));

        // Without GC_PROVIDER_ID nothing reaches Unity; only an error is logged.
        GCAdColonyAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PLACEMENT_ALIAS\":\"bonus\"}");
        idle();
        assertTrue(logged_error("GCAdColonyAndroid missing GC_PROVIDER_ID."));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void interstitial_is_cached_then_shown_by_a_later_request() {
        GCAdColonyAndroid.set_callback_object("AdColonyInter");
        init();
        String json = "{\"GC_PROVIDER_ID\":\"vz_inter\",\"GC_PLACEMENT_ALIAS\":\"pause\"}";
        // true caches only: the ad loads and reports loaded but shows nothing.
        GCAdColonyAndroid.instance().request_interstitial(json, true);
        idle();
        List<String> heard = messages("AdColonyInter");
        assertTrue(heard.contains("interstitial_loaded_listener(AdColony_pause)"));
        assertFalse(heard.contains("interstitial_displayed_listener(AdColony_pause)"));
        assertTrue(GCAdColonyAndroid.instance().has_cached_interstitial("vz_inter"));

        // The same request with false shows the cached ad exactly once.
        GCAdColonyAndroid.instance().request_interstitial(json, false);
        idle();
        heard = messages("AdColonyInter");
        assertEquals(1, Collections.frequency(heard, "interstitial_displayed_listener(AdColony_pause)"));
        assertTrue(heard.contains("interstitial_dismissed_listener(AdColony_pause)"));
    }

    @Test
    public void interstitial_request_without_alias_is_refused() {
        // No init and no callback object here; the missing alias alone gets the request refused.
        GCAdColonyAndroid.instance().request_interstitial("{\"GC_PROVIDER_ID\":\"vz_noalias\"}", false);
        idle();
        assertTrue(logged_error("GCAdColonyAndroid missing placement alias."));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void reward_failure_names_its_reason() {
        GCAdColonyAndroid.set_callback_object("AdColonyReward");
        init();
        // Handed over directly, like an ad from the ad system; the messages this causes are read
        // and dropped next.
        AdColonyPlatformIncentivized ad = new AdColonyPlatformIncentivized("vz_reward", "chest");
        GCAdColonyAndroid.instance().set_platform_incentivized(ad);
        idle();
        messages("AdColonyReward");

        // An unverified reward fails as UNVERIFIED, and a verified reward of 0 fails as NOREWARD.
        ad.determine_reward(new AdColonyV4VCReward(false, 25));
        ad.determine_reward(new AdColonyV4VCReward(true, 0));
        List<String> reasons = new ArrayList<>();
        for (String m : messages("AdColonyReward")) {
            if (m.startsWith("incentivized_reward_failed_to_grant_listener(")) {
                // The JSON between the parentheses holds the reason under REWARD_FAILED_MESSAGE.
                reasons.add((String) new Gson().fromJson(m.substring(m.indexOf('(') + 1, m.length() - 1), Map.class).get("REWARD_FAILED_MESSAGE"));
            }
        }
        assertEquals(Arrays.asList("UNVERIFIED", "NOREWARD"), reasons);
    }
}
