/*
 * Covers InMobi interstitials and rewarded ads through the GCInMobiAndroid singleton. Numeric
 * placement ids load and show, non-numeric ones fail to load, and cache true holds a loaded ad for
 * a later request. The SDK skips an empty account id and starts with the next one. Ads built
 * inside from_unity_thread check that each platform object hears only its own events and that a
 * click drops its own showing's tracked dismissal. The last test maps malformed reward maps to
 * their failure reasons.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.inmobi.ads.InMobiInterstitial;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMobiTest extends UnityStage {
    private static final GCInMobiAndroid inmobi = GCInMobiAndroid.instance();

    @Test
    public void numeric_placement_shows_and_non_numeric_fails() throws Exception {
        inmobi.set_callback_object("InMobiInter");
        inmobi.init_interstitial("inmobi_account");
        // 1234567 is numeric, so the ad loads. Because cache is false, it shows and dismisses in
        // the same run.
        inmobi.request_interstitial("{\"GC_PROVIDER_ID\":\"1234567\",\"GC_PLACEMENT_ALIAS\":\"level\"}", false);
        idle();
        List<String> heard = messages("InMobiInter");
        assertEquals("interstitial_loaded_listener(InMobi_level)", heard.get(0));
        assertTrue(heard.contains("interstitial_displayed_listener(InMobi_level)"));
        assertTrue(heard.contains("interstitial_dismissed_listener(InMobi_level)"));

        // The non-numeric id fails at once, and the failure is the first thing Unity hears.
        inmobi.request_interstitial("{\"GC_PROVIDER_ID\":\"not_a_number\",\"GC_PLACEMENT_ALIAS\":\"broken\"}", false);
        idle();
        assertEquals("interstitial_failed_to_load_listener(InMobi_broken)", messages("InMobiInter").get(0));

        // Two ads made before the UI thread runs each hear their own events; a click suppresses
        // only its own showing's dismissal.
        List<InMobiPlatformInterstitial> made = new ArrayList<>();
        // Only the first of the two ads is loaded afterwards, so any event leaking across would
        // show up as InMobi_second.
        from_unity_thread(() -> made.addAll(Arrays.asList(new InMobiPlatformInterstitial("111", "first"), new InMobiPlatformInterstitial("222", "second"))));
        idle();
        InMobiPlatformInterstitial first = made.get(0);
        // No delegate is set, so only the track_ messages reach Unity, and the expected list has
        // no plain events.
        first.load();
        idle();
        first.onAdInteraction(null, null);
        first.onAdDismissed(null);
        // One click, then two dismissals. One dismissal is dropped for the click and the other is
        // tracked, giving a single track_ dismissed entry.
        first.onAdDismissed(null);
        assertEquals(Arrays.asList("track_interstitial_loaded_listener(InMobi_first)", "track_interstitial_clicked_listener(InMobi_first)",
                "track_interstitial_dismissed_listener(InMobi_first)"), messages("InMobiInter"));
    }

    @Test
    public void sdk_starts_with_the_first_valid_account_id() {
        // A new instance, not the singleton, so this SDK start is seen on its own. The empty id is
        // skipped and exactly one start line is logged.
        GCInMobiAndroid fresh = new GCInMobiAndroid();
        fresh.init_interstitial("");
        fresh.init_interstitial("inmobi_valid");
        idle();
        assertEquals(Arrays.asList("InMobi SDK initialised with account id inmobi_valid"), log("InMobiSdk"));
    }

    @Test
    public void cache_next_keeps_the_ad_for_a_later_request() {
        inmobi.set_callback_object("InMobiCache");
        inmobi.init_interstitial("inmobi_account");
        String json = "{\"GC_PROVIDER_ID\":\"2233445\",\"GC_PLACEMENT_ALIAS\":\"pause\"}";
        // With cache true the ad loads without displaying. has_cached_interstitial then finds it
        // by the provider id, not the alias.
        inmobi.request_interstitial(json, true);
        idle();
        List<String> heard = messages("InMobiCache");
        assertTrue(heard.contains("interstitial_loaded_listener(InMobi_pause)"));
        assertFalse(heard.contains("interstitial_displayed_listener(InMobi_pause)"));
        assertTrue(inmobi.has_cached_interstitial("2233445"));

        // The same JSON with cache false shows the ad that was held.
        inmobi.request_interstitial(json, false);
        idle();
        assertTrue(messages("InMobiCache").contains("interstitial_displayed_listener(InMobi_pause)"));
    }

    @Test
    public void rewarded_ad_plays_and_grants_the_reward() throws Exception {
        inmobi.set_callback_object("InMobiReward");
        inmobi.init_incentivized("inmobi_account");
        // show_incentivized takes no cache flag. Loaded comes first, and display, reward and
        // dismissal follow in no fixed order.
        inmobi.show_incentivized("{\"GC_PROVIDER_ID\":\"7654321\",\"GC_PLACEMENT_ALIAS\":\"lives\"}");
        idle();
        List<String> heard = messages("InMobiReward");
        assertEquals("incentivized_loaded_listener(InMobi_lives)", heard.get(0));
        assertTrue(heard.contains("incentivized_displayed_listener(InMobi_lives)"));
        assertTrue(heard.contains("incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"InMobi\",\"GC_PLACEMENT_ALIAS\":\"lives\",\"REWARD_AMOUNT\":\""
                + InMobiInterstitial.REWARD_AMOUNT + "\"})"));
        assertTrue(heard.contains("incentivized_dismissed_listener(InMobi_lives)"));

        // Two ads made before the UI thread runs each hear their own events; a click suppresses
        // only its own showing's dismissal, and a reward needs no delegate.
        List<InMobiPlatformIncentivized> made = new ArrayList<>();
        from_unity_thread(() -> made.addAll(Arrays.asList(new InMobiPlatformIncentivized("111", "first"), new InMobiPlatformIncentivized("222", "second"))));
        idle();
        InMobiPlatformIncentivized first = made.get(0);
        first.load();
        idle();
        first.onAdInteraction(null, null);
        first.onAdDismissed(null);
        first.onAdDismissed(null);
        // A REWARD_AMOUNT of "5" is granted as 5 even without a delegate, but only as a track_
        // message.
        first.onAdRewardActionCompleted(null, new HashMap<>(Map.of("REWARD_AMOUNT", "5")));
        assertEquals(Arrays.asList("track_incentivized_loaded_listener(InMobi_first)", "track_incentivized_clicked_listener(InMobi_first)",
                "track_incentivized_dismissed_listener(InMobi_first)",
                "track_incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"InMobi\",\"GC_PLACEMENT_ALIAS\":\"first\",\"REWARD_AMOUNT\":\"5\"})"),
                messages("InMobiReward"));
    }

    @Test
    public void bad_reward_data_fails_with_its_reason() {
        inmobi.set_callback_object("InMobiBadReward");
        InMobiPlatformIncentivized ad = new InMobiPlatformIncentivized("1122", "gems");
        // With the delegate set, failures reach InMobiBadReward as plain messages, which the loop
        // below collects.
        ad.set_generic_delegate(inmobi);
        // Null and empty maps fail as Invalid Reward Data Structure. "0" and "abc" fail as Invalid
        // Reward Amount.
        ad.onAdRewardActionCompleted(null, null);
        ad.onAdRewardActionCompleted(null, new HashMap<>());
        ad.onAdRewardActionCompleted(null, new HashMap<>(Map.of("REWARD_AMOUNT", "0")));
        ad.onAdRewardActionCompleted(null, new HashMap<>(Map.of("REWARD_AMOUNT", "abc")));

        List<String> reasons = new ArrayList<>();
        for (String m : messages("InMobiBadReward")) {
            if (m.startsWith("incentivized_reward_failed_to_grant_listener(")) {
                reasons.add((String) new Gson().fromJson(m.substring(m.indexOf('(') + 1, m.length() - 1), Map.class).get("REWARD_FAILED_MESSAGE"));
            }
        }
        assertEquals(Arrays.asList("Invalid Reward Data Structure", "Invalid Reward Data Structure", "Invalid Reward Amount", "Invalid Reward Amount"), reasons);
    }
}
