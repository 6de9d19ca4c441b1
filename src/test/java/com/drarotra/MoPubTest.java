/*
 * Drives MoPub interstitials and rewarded videos through the GCMoPubAndroid singleton. Every event
 * must reach Unity twice, once plainly and then with a track_ prefix, in the shape told() builds.
 * The interstitial tests cover caching, showing, resuming after an adapter is set, and destroy
 * dropping every cached ad unit. The rewarded test runs the before-init failure, then load, show
 * and reward in one fixed order. The last test feeds unsuccessful and zero rewards straight to
 * onRewardedVideoCompleted.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MoPubTest extends UnityStage {
    private final GCMoPubAndroid mopub = GCMoPubAndroid.instance();

    /** Each event as MoPub sends it: the listener event, then its "track_" copy. */
    private static List<String> told(String... events) {
        // For example, told("a", "b") gives [a, track_a, b, track_b].
        List<String> all = new ArrayList<>();
        for (String event : events) {
            all.add(event);
            all.add("track_" + event);
        }
        return all;
    }

    @Test
    public void interstitial_caches_shows_and_is_dropped_by_destroy() {
        mopub.set_callback_object("MoPubInterListener");
        mopub.init_interstitial("mp_inter");
        // The arguments are alias, ad unit and cache flag. The ad is cached under mp_inter, and
        // the current alias becomes pause.
        mopub.request_interstitial("pause", "mp_inter", true);
        idle();
        assertEquals(told("interstitial_loaded_listener(MoPub_pause)"), messages("MoPubInterListener"));
        assertTrue(mopub.has_cached_interstitial("mp_inter"));
        assertEquals("pause", mopub.get_current_interstitial_placement_alias());

        mopub.request_interstitial("pause", "mp_inter", false);
        idle();
        assertEquals(told("interstitial_loaded_listener(MoPub_pause)", "interstitial_displayed_listener(MoPub_pause)",
                "interstitial_dismissed_listener(MoPub_pause)"), messages("MoPubInterListener"));

        int[] resumed = { 0 };
        // After the adapter is set, two unpaused_interstitial calls in a row run it only once.
        GCMoPubAndroid.set_interstitial_adapter(() -> resumed[0]++);
        mopub.unpaused_interstitial();
        mopub.unpaused_interstitial();
        assertEquals(1, resumed[0]);

        mopub.request_interstitial("pause", "mp_inter", true);
        // Two ad units are cached, and the current alias follows the later request, menu.
        mopub.request_interstitial("menu", "mp_inter_2", true);
        idle();
        assertEquals("menu", mopub.get_current_interstitial_placement_alias());
        assertTrue(mopub.has_cached_interstitial("mp_inter") && mopub.has_cached_interstitial("mp_inter_2"));
        // destroy drops both cached ad units at once.
        mopub.destroy();
        assertFalse(mopub.has_cached_interstitial("mp_inter"));
        assertFalse(mopub.has_cached_interstitial("mp_inter_2"));
        // A request after destroy makes a new placement, which loads.
        messages("MoPubInterListener");
        // The earlier ad unit id gives a fresh placement, so only loaded and its copy are heard.
        mopub.request_interstitial("pause", "mp_inter", true);
        idle();
        assertEquals(told("interstitial_loaded_listener(MoPub_pause)"), messages("MoPubInterListener"));
    }

    @Test
    public void interstitial_with_an_empty_ad_unit_fails_to_load() {
        mopub.set_callback_object("MoPubBadInterListener");
        // An empty ad unit fails the load, with no init_interstitial call beforehand.
        mopub.request_interstitial("broken", "", false);
        idle();
        assertEquals(told("interstitial_failed_to_load_listener(MoPub_broken)"), messages("MoPubBadInterListener"));
    }

    // Every MoPub rewarded request stays in this method: init_incentivized keeps its id in a static
    // that nothing clears, so the request before init must come first in the same JVM.
    @Test
    public void rewarded_video_fails_before_init_then_loads_shows_and_rewards() {
        mopub.set_callback_object("MoPubRewardListener");
        // No rewarded id has been set yet, so the request fails to load.
        mopub.request_incentivized("chest", false);
        idle();
        assertEquals(told("incentivized_failed_to_load_listener(MoPub_chest)"), messages("MoPubRewardListener"));

        mopub.init_incentivized("mp_reward");
        // After init, cache true loads and holds the video without showing it.
        mopub.request_incentivized("chest", true);
        idle();
        assertEquals(told("incentivized_loaded_listener(MoPub_chest)"), messages("MoPubRewardListener"));
        assertTrue(mopub.has_cached_incentivized());

        // The second request shows the held video. Display, reward and dismissal follow loaded,
        // each with its track_ copy.
        mopub.request_incentivized("chest", false);
        idle();
        assertEquals(told("incentivized_loaded_listener(MoPub_chest)", "incentivized_displayed_listener(MoPub_chest)",
                "incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"MoPub\",\"GC_PLACEMENT_ALIAS\":\"chest\",\"REWARD_AMOUNT\":\""
                        + MoPub.REWARD_AMOUNT + "\"})",
                "incentivized_dismissed_listener(MoPub_chest)"), messages("MoPubRewardListener"));
        // Showing uses up the cached video.
        assertFalse(mopub.has_cached_incentivized());
    }

    @Test
    public void unsuccessful_or_empty_reward_fails_to_grant() {
        mopub.set_callback_object("MoPubBadRewardListener");
        // MoPubReward(false, 5) fails as not successful despite its amount. MoPubReward(true, 0)
        // fails on its zero amount.
        assertEquals("Reward Not Successful", failure(new MoPubReward(false, 5)));
        assertEquals("Reward Less Then 0", failure(new MoPubReward(true, 0)));
    }

    /** The REWARD_FAILED_MESSAGE of the one failed reward Unity hears for this MoPub reward. */
    private String failure(MoPubReward reward) {
        // The reward is passed straight to the completion callback, with no request made before
        // it.
        mopub.onRewardedVideoCompleted(Collections.singleton("mp_unit"), reward);
        List<String> heard = messages("MoPubBadRewardListener");
        String method = "incentivized_reward_failed_to_grant_listener(";
        assertEquals(2, heard.size());
        // The second message must be exactly the track_ copy of the first.
        assertEquals("track_" + heard.get(0), heard.get(1));
        assertTrue(heard.get(0).startsWith(method));
        Map<?, ?> json = new Gson().fromJson(heard.get(0).substring(method.length(), heard.get(0).length() - 1), Map.class);
        assertEquals("MoPub", json.get("GC_PROVIDER_NAME"));
        // A failed grant carries a REWARD_FAILED_MESSAGE but no REWARD_AMOUNT key.
        assertFalse(json.containsKey("REWARD_AMOUNT"));
        return (String) json.get("REWARD_FAILED_MESSAGE");
    }
}
