/*
 * Drives Chartboost through the GCChartboostAndroid singleton and the ChartboostListener it hands
 * out, checking what Unity hears for interstitials, more-apps placements and rewarded videos.
 * start() and ask() replay Unity's side: first the callback object and onCreate, then a JSON
 * request followed by idle(). A request with cache true only loads, and a later request for the
 * same id shows and dismisses. Other tests call the listener's callbacks directly. They check that
 * events keep to their own location, that a click removes its show's tracked dismissal, and that a
 * zero reward becomes a failed grant. A Proxy-built recorder captures calls to the generic
 * delegates.
 */
package com.drarotra;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartboostTest extends UnityStage {
    private final GCChartboostAndroid cb = GCChartboostAndroid.instance();
    private final ChartboostListener listener = GCChartboostAndroid.chartboost_sdk_delegate();
    private GenericInterstitialDelegate d1, d2; // held here: the Chartboost delegate keeps them weakly

    /** Unity's start: its callback object and onCreate. */
    private void start(String target) {
        cb.set_callback_object(target);
        cb.onCreate("cb_app", "cb_signature");
    }

    /** Unity's request of an interstitial (or a rewarded video), then the Looper run. */
    private void ask(boolean interstitial, String id, String alias, boolean cache) {
        // Only provider id and alias go in the JSON. The has_cached_* checks later look placements
        // up by the id, and messages name them by the alias.
        String json = "{\"GC_PROVIDER_ID\":\"" + id + "\",\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
        // The same cache flag serves both ad types: true only loads, false shows.
        if (interstitial) cb.request_interstitial(json, cache); else cb.request_incentivized(json, cache);
        idle();
    }

    @Test
    public void interstitial_caches_then_shows_and_more_games_takes_more_apps() {
        start("CbInter");
        cb.enable_sdk_logging();
        // With cache true the result is loaded plus its track_ copy, and nothing is displayed.
        ask(true, "cb_menu", "menu", true);
        assertEquals(asList("interstitial_loaded_listener(Chartboost_menu)", "track_interstitial_loaded_listener(Chartboost_menu)"), messages("CbInter"));
        assertTrue(cb.has_cached_interstitial("cb_menu"));
        // The cached ad shows straight away, with no second loaded message before displayed.
        ask(true, "cb_menu", "menu", false);
        assertEquals(asList("interstitial_displayed_listener(Chartboost_menu)", "track_interstitial_displayed_listener(Chartboost_menu)",
                "interstitial_dismissed_listener(Chartboost_menu)", "track_interstitial_dismissed_listener(Chartboost_menu)"), messages("CbInter"));

        // Caching an id that starts with more_games makes Chartboost.hasMoreApps true as well as
        // has_cached_interstitial. Unity still hears plain interstitial events under the alias
        // more.
        ask(true, "more_games_cb4", "more", true);
        assertTrue(Chartboost.hasMoreApps("more_games_cb4"));
        assertTrue(cb.has_cached_interstitial("more_games_cb4"));
        // Drains the loaded messages so that the next assertion sees only the show.
        messages("CbInter");
        ask(true, "more_games_cb4", "more", false);
        assertEquals(asList("interstitial_displayed_listener(Chartboost_more)", "track_interstitial_displayed_listener(Chartboost_more)",
                "interstitial_dismissed_listener(Chartboost_more)", "track_interstitial_dismissed_listener(Chartboost_more)"), messages("CbInter"));
        // The back button is pressed after the ad has closed, and nothing is asserted afterwards.
        cb.back_button_pressed();
        idle();
    }

    @Test
    public void rewarded_video_caches_then_shows_and_grants_the_reward_once() {
        start("CbReward");
        ask(false, "cb_shop", "gems", true);
        assertEquals(asList("incentivized_loaded_listener(Chartboost_gems)", "track_incentivized_loaded_listener(Chartboost_gems)"), messages("CbReward"));
        assertTrue(cb.has_cached_incentivized());
        // Unlike the interstitial, this show reports loaded once more, without a track_ copy,
        // before the display. The reward is granted before the dismissal.
        ask(false, "cb_shop", "gems", false);
        // The reward message carries Chartboost.REWARD_AMOUNT as a string, alongside provider name
        // and alias.
        String reward = "({\"GC_PROVIDER_NAME\":\"Chartboost\",\"GC_PLACEMENT_ALIAS\":\"gems\",\"REWARD_AMOUNT\":\"" + Chartboost.REWARD_AMOUNT + "\"})";
        assertEquals(asList("incentivized_loaded_listener(Chartboost_gems)",
                "incentivized_displayed_listener(Chartboost_gems)", "track_incentivized_displayed_listener(Chartboost_gems)",
                "incentivized_reward_granted_listener" + reward, "track_incentivized_reward_granted_listener" + reward,
                "incentivized_dismissed_listener(Chartboost_gems)", "track_incentivized_dismissed_listener(Chartboost_gems)"), messages("CbReward"));
    }

    @Test
    public void generic_delegates_hear_interstitial_and_more_apps_events_with_a_null_caller() {
        start("CbGeneric");
        List<Object> heard1 = new ArrayList<>(), heard2 = new ArrayList<>();
        // One recorder listens to plain interstitials and one to more-apps. Each must hear only
        // its own request, so the two lists come out identical.
        listener.set_generic_delegate(d1 = recorder(heard1));
        listener.set_generic_delegate_more_apps(d2 = recorder(heard2));
        ask(true, "cb_generic", "generic", false);
        ask(true, "more_games_generic", "more", false);
        // Each recorded call is its name followed by its single argument. That argument is null
        // here, giving three pairs: loaded, shown, closed.
        List<Object> expected = asList("interstitial_loaded", null, "interstitial_shown", null, "interstitial_closed", null);
        assertEquals(expected, heard1);
        assertEquals(expected, heard2);
    }

    @Test
    public void callbacks_keep_to_their_location_and_registration() {
        start("CbRules");
        ask(true, "cb_rules", "rules", true);
        messages("CbRules");
        // A cache event for another location must not reach the rules placement.
        listener.didCacheInterstitial("cb_other");
        assertEquals(Collections.emptyList(), messages("CbRules"));

        // A click suppresses the tracked dismissal; once closed the placement hears no more.
        listener.didClickInterstitial("cb_rules");
        listener.didDismissInterstitial("cb_rules");
        // The dismissal after the click has no track_ copy. Once dismissed, the placement ignores
        // this cache event entirely.
        listener.didCacheInterstitial("cb_rules");
        assertEquals(asList("interstitial_clicked_listener(Chartboost_rules)", "track_interstitial_clicked_listener(Chartboost_rules)",
                "interstitial_dismissed_listener(Chartboost_rules)"), messages("CbRules"));

        // The click suppresses only its own show's dismissal.
        ChartboostPlatformInterstitial inter = new ChartboostPlatformInterstitial("cb_again", "again");
        // An interstitial and a video share one location, each with the GCChartboostAndroid
        // delegate.
        ChartboostPlatformIncentivized video = new ChartboostPlatformIncentivized("cb_again", "again");
        inter.set_generic_delegate(cb);
        video.set_generic_delegate(cb);
        // Two rounds on the shared location. The clicked round's dismissals go untracked and the
        // unclicked round's are tracked, leaving exactly one tracked dismissal per ad type.
        for (boolean click : new boolean[] { true, false }) {
            inter.load();
            video.load();
            if (click) listener.didClickInterstitial("cb_again");
            if (click) listener.didClickRewardedVideo("cb_again");
            listener.didDismissInterstitial("cb_again");
            listener.didDismissRewardedVideo("cb_again");
        }
        List<String> tracked = new ArrayList<>();
        // Keeps only the tracked dismissals; every other message is ignored.
        for (String m : messages("CbRules")) if (m.startsWith("track_") && m.contains("dismissed")) tracked.add(m);
        assertEquals(asList("track_interstitial_dismissed_listener(Chartboost_again)", "track_incentivized_dismissed_listener(Chartboost_again)"), tracked);

        // No reward is a failed grant.
        ask(false, "cb_zero", "zero", true);
        // Drains the loaded messages from the cache request so that only the reward outcome
        // remains.
        messages("CbRules");
        // A completion with amount 0 becomes a failed grant with the message No Reward, sent
        // plainly and as a track_ copy.
        listener.didCompleteRewardedVideo("cb_zero", 0);
        String failed = "({\"GC_PROVIDER_NAME\":\"Chartboost\",\"GC_PLACEMENT_ALIAS\":\"zero\",\"REWARD_FAILED_MESSAGE\":\"No Reward\"})";
        assertEquals(asList("incentivized_reward_failed_to_grant_listener" + failed, "track_incentivized_reward_failed_to_grant_listener" + failed), messages("CbRules"));
    }

    /** A delegate that records each call as its method name and arguments. */
    private static GenericInterstitialDelegate recorder(List<Object> heard) {
        return (GenericInterstitialDelegate) Proxy.newProxyInstance(ChartboostTest.class.getClassLoader(),
                new Class<?>[] { GenericInterstitialDelegate.class }, (proxy, method, args) -> {
                    // Methods declared on Object, such as equals, hashCode and toString, are
                    // passed to the list itself and not recorded.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(heard, args);
                    heard.add(method.getName());
                    // Arguments follow the name in one flat list, so a call with one argument adds
                    // two entries.
                    heard.addAll(asList(args));
                    return null;
                });
    }
}
