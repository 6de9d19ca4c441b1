/*
 * Plays AppLovin rewarded video through the GCAppLovinAndroid singleton and
 * AppLovinPlatformIncentivized, then reads back what Unity heard. The first test covers a full
 * show, two shows requested before either has loaded, and a click hiding one tracked dismissal.
 * The second feeds reward, playback and validation callbacks in a fixed sequence. It checks the
 * reason that each failure reports.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppLovinTest extends UnityStage {
    @Test
    public void rewarded_video_plays_and_grants_the_verified_amount() {
        // The callback object is set before any show, so every event is addressed to
        // AppLovinListener, the name that messages() later reads back.
        GCAppLovinAndroid.set_callback_object("AppLovinListener");
        GCAppLovinAndroid.init_applovin();
        GCAppLovinAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AppLovin\",\"GC_PLACEMENT_ALIAS\":\"coins\"}");
        // Nothing reaches Unity until idle() runs the queued work. Only loaded is pinned to the
        // first place; the order of the other events is left open.
        idle();

        List<String> heard = messages("AppLovinListener");
        assertEquals("incentivized_loaded_listener(AppLovin_coins)", heard.get(0));
        assertTrue(heard.contains("incentivized_displayed_listener(AppLovin_coins)"));
        assertTrue(heard.contains("incentivized_dismissed_listener(AppLovin_coins)"));
        // The granted amount is AppLovinIncentivizedInterstitial.REWARD_AMOUNT, sent as a string
        // inside the request JSON.
        assertTrue(heard.contains("incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"AppLovin\",\"GC_PLACEMENT_ALIAS\":\"coins\",\"REWARD_AMOUNT\":\""
                + AppLovinIncentivizedInterstitial.REWARD_AMOUNT + "\"})"));

        // A second request before the first ad loads: each ad is shown once it has loaded.
        GCAppLovinAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AppLovin\",\"GC_PLACEMENT_ALIAS\":\"first\"}");
        // Both requests are queued before idle(), so the second arrives while the first ad is
        // still loading.
        GCAppLovinAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AppLovin\",\"GC_PLACEMENT_ALIAS\":\"second\"}");
        idle();
        heard = messages("AppLovinListener");
        assertTrue(heard.contains("incentivized_displayed_listener(AppLovin_first)"));
        assertTrue(heard.contains("incentivized_displayed_listener(AppLovin_second)"));

        // A click suppresses only its own show's dismissal, with or without a delegate.
        AppLovinPlatformIncentivized clicked = new AppLovinPlatformIncentivized("tap");
        // The ad is driven by hand with null arguments and no delegate. Click, then two hides: the
        // first hide belongs to the clicked show and is not tracked, and the second is, so the
        // count is 1.
        clicked.adClicked(null);
        clicked.adHidden(null);
        clicked.adHidden(null);
        assertEquals(1, messages("AppLovinListener").stream().filter("track_incentivized_dismissed_listener(AppLovin_tap)"::equals).count());
    }

    @Test
    public void reward_failure_names_its_reason() {
        GCAppLovinAndroid.set_callback_object("AppLovinReward");
        AppLovinPlatformIncentivized ad = new AppLovinPlatformIncentivized("gems");
        ad.set_generic_delegate(GCAppLovinAndroid.instance());
        Map<String, String> paid = Map.of("amount", "25");

        // Six reasons come from four determine_reward calls. A rejection or a validation failure
        // is reported at once, and it also leaves the next determine_reward UNVERIFIED.
        ad.userRewardVerified(null, paid);
        // Verified, but 50% played and not fully watched, so the first determine_reward gives
        // INCOMPLETE.
        ad.videoPlaybackEnded(null, 50.0, false);
        ad.determine_reward();
        // The playback is full from here on, so the later reasons depend only on verification and
        // amount.
        ad.videoPlaybackEnded(null, 100.0, true);
        ad.userRewardRejected(null, Map.of());
        ad.determine_reward();
        ad.userRewardVerified(null, paid);
        ad.validationRequestFailed(null, 500);
        ad.determine_reward();
        // Verified and fully watched, but an amount of "0" gives NOREWARD.
        ad.userRewardVerified(null, Map.of("amount", "0"));
        ad.determine_reward();

        List<String> reasons = new ArrayList<>();
        for (String m : messages("AppLovinReward")) {
            if (m.startsWith("incentivized_reward_failed_to_grant_listener(")) {
                // Cuts the method name and outer parentheses, parses the JSON argument and keeps
                // REWARD_FAILED_MESSAGE.
                reasons.add((String) new Gson().fromJson(m.substring(m.indexOf('(') + 1, m.length() - 1), Map.class).get("REWARD_FAILED_MESSAGE"));
            }
        }
        assertEquals(Arrays.asList("INCOMPLETE", "userRewardRejected", "UNVERIFIED", "validationRequestFailed:500", "UNVERIFIED", "NOREWARD"), reasons);
    }
}
