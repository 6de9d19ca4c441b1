/*
 * Adapts an AppLovin rewarded interstitial to the app's generic incentivized-ad interface by
 * acting as every AppLovin listener for it. load preloads the ad, and show displays it. SDK
 * callbacks are forwarded both to the optional generic delegate and as Unity events tagged with
 * the placement alias. During a show, the playback and reward callbacks record whether the video
 * was fully watched, whether the reward was verified and the reward amount. When the ad hides,
 * determine_reward turns those values into one success or failure report sent as a Gson-built JSON
 * map, and the per-show flags are reset.
 */
package com.drarotra;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the five AppLovin listener interfaces so one instance can be handed to preload and
 * show for all of their callbacks.
 */
public class AppLovinPlatformIncentivized implements AppLovinAdLoadListener,
        AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener, GenericIncentivizedAdapter, PlatformIncentivized {
    /**
     * Optional receiver of load, show, click, close and reward events; each use checks it for
     * null, so events still reach Unity when none is set.
     */
    private GenericIncentivizedDelegate m_generic_delegate = null;
    private AppLovinIncentivizedInterstitial m_video_placement = null;
    private String m_placement_alias = "";
    /**
     * Amount used by determine_reward; it starts at 6 and is replaced only when a verified reward
     * response has an "amount" key, so a fully watched, verified view without that key grants 6.
     * It keeps its value between shows.
     */
    private float m_last_reward_amount = 6f;
    /**
     * Set by videoPlaybackEnded, read by determine_reward when the ad hides, then reset to false
     * by adHidden after each show.
     */
    private boolean m_last_video_completed = false;
    /**
     * Set true only by userRewardVerified; the decline, quota, rejection and validation-failure
     * callbacks set it false.
     */
    private boolean m_last_video_reward_verified = false;
    /**
     * Set by adClicked so that adHidden can skip the dismissed event for a show that was clicked.
     */
    private boolean m_has_clicked_incentivized = false;

    public AppLovinPlatformIncentivized(String placement_alias) {
        // The interstitial is bound to the current activity at construction; show passes the
        // activity again when displaying.
        m_video_placement = AppLovinIncentivizedInterstitial.create(NativeUtilities.get_activity());
        m_placement_alias = placement_alias;
    }

    @Override
    public void set_generic_delegate(GenericIncentivizedDelegate object) {
        m_generic_delegate = object;
    }

    @Override
    public void load() {
        // If an ad is already ready, no new preload is made and adReceived is called directly with
        // a null ad, so the delegate and Unity still get the loaded event. Otherwise the preload
        // result arrives in adReceived or failedToReceiveAd.
        if (!has_loaded()) {
            m_video_placement.preload(this);
        } else {
            adReceived(null);
        }
    }

    @Override
    public void show(String placement_alias) {
        // Showing an ad that is not ready only logs an error; no event reaches the delegate or
        // Unity on this path.
        if (!has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "AppLovinPlatformIncentivized was shown without being loaded");
        } else {
            // The alias given here replaces the constructor's, so every event of this show and of
            // later ones is tagged with it.
            m_placement_alias = placement_alias;
            // This object is passed as each of the four listeners, so reward, playback, display
            // and click callbacks all land in the methods of this class.
            m_video_placement.show(NativeUtilities.get_activity(), this, this, this, this);
        }
    }

    @Override
    public boolean has_loaded() {
        // Readiness is asked of the SDK on each call rather than kept in a stored flag.
        return m_video_placement != null ? m_video_placement.isAdReadyToDisplay() : false;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void incentivized_on_application_resume() {
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    /**
     * Success needs a fully watched video, a verified reward and a positive amount. Otherwise the
     * first missing condition, checked in that order, names the failure: completed true and
     * verified false gives "UNVERIFIED", while an unwatched video reports "INCOMPLETE" whatever
     * the other flags hold. The float amount is truncated to int, so a parsed 10.0 is granted as
     * 10.
     */
    public void determine_reward() {
        if (( m_last_video_completed && m_last_video_reward_verified) && m_last_reward_amount > 0f) {
            handle_reward_success((int)m_last_reward_amount);
        } else {
            String fail_type = "UNKNOWN";

            if (!m_last_video_completed) {
                fail_type = "INCOMPLETE";
            } else if (!m_last_video_reward_verified) {
                fail_type = "UNVERIFIED";
            } else if (m_last_reward_amount <= 0f) {
                fail_type = "NOREWARD";
            }

            handle_reward_failure(fail_type);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized loaded.");
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_loaded(this);
        }

        // The Unity event is fired whether or not a delegate is set; every callback in this class
        // follows the same pattern.
        GCAppLovinAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized failed to load. Exception: " + errorCode);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_failed_to_load(this);
        }

        GCAppLovinAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        m_has_clicked_incentivized = true;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized clicked.");
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_clicked(this);
        }

        GCAppLovinAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized shown.");
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_shown(this);
        }

        GCAppLovinAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized dismissed.");
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_closed(this);
        }

        // Runs before the flags are cleared, because it reads the values recorded during this
        // show.
        determine_reward();

        //Clear these values
        m_last_video_completed = false;
        m_last_video_reward_verified = false;

        // The dismissed event is only sent when no click happened in this show; the flag is then
        // cleared for the next show.
        if (!m_has_clicked_incentivized) {
            GCAppLovinAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_incentivized = false;
    }

    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin reward failed : " + fail_type);

        // The failure reason is packed with the provider and alias into a flat JSON object of
        // three string keys; the same string goes to the delegate and to Unity.
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_reward_failed(this, json);
        }
        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);

    }

    public void handle_reward_success(int amount) {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAppLovinAndroid reward succeeded reward delta: " + final_amount_string);
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_reward_earned(this, json);
        }
        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean isFullyWatched) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin videoPlaybackEnded percentwatched: " + String.valueOf(percentViewed) + " completed: " + isFullyWatched);
        // Only the fully watched flag is kept for the reward decision; the percentage viewed is
        // just logged.
        m_last_video_completed = isFullyWatched;
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userDeclinedToViewAd");
        m_last_video_reward_verified = false;
        // The decline is reported at once, and the verified flag is left false for
        // determine_reward when the ad hides.
        handle_reward_failure("userDeclinedToViewAd");
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userOverQuota");
        m_last_video_reward_verified = false;
        handle_reward_failure("userOverQuota");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userRewardRejected");
        m_last_video_reward_verified = false;
        handle_reward_failure("userRewardRejected");
    }

    // Called when a user is rewarded for watching a video
    @Override
    public void userRewardVerified(final AppLovinAd ad, final Map response) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin userRewardVerified reward delta: " + response.toString());
        if (response.containsKey("amount")) {
            // The amount arrives as a string in the response map and is parsed to float, so "25"
            // becomes 25.0; without the key the previous amount stays.
            m_last_reward_amount = Float.parseFloat((String)response.get("amount"));
        }

        m_last_video_reward_verified = true;
    }

    // Called if a reward request was invalid
    @Override
    public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin validationRequestFailed:" + responseCode);
        m_last_video_reward_verified = false;
        // The response code is appended to the reason, so code 500 gives
        // "validationRequestFailed:500".
        handle_reward_failure("validationRequestFailed:" + responseCode);
    }
}
