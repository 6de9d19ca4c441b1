/*
 * Adapts a Chartboost rewarded-video placement to the generic incentivized-ad interface. load
 * registers this object with the shared Chartboost SDK delegate, then either reports a cached
 * video at once or asks Chartboost to cache one. The SDK's callbacks come back by placement id,
 * and only those matching this placement are forwarded to the generic delegate and sent as Unity
 * events tagged with the alias. Registration ends when the video closes or fails to load. A reward
 * is granted or refused by the amount Chartboost reports and sent as a JSON map.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.google.gson.Gson;

import java.util.HashMap;

public class ChartboostPlatformIncentivized implements PlatformIncentivized, GenericIncentivizedAdapter, GCChartboostIncentivizedDelegate {

    /**
     * load and show check this for null, but the SDK callbacks and reward handlers use it
     * directly, so it needs to be set before load registers this object.
     */
    private GenericIncentivizedDelegate m_generic_delegate = null; 
    /**
     * Chartboost placement id, used for caching, showing and matching incoming callbacks.
     */
    private String m_placement_id = "";
    private String m_placement_alias = "";
    private boolean m_has_clicked_incentivized = false;

    public ChartboostPlatformIncentivized(String placement_id, String placement_alias) {
        m_placement_id = placement_id;
        m_placement_alias = placement_alias;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void set_generic_delegate(GenericIncentivizedDelegate generic_delegate) {
        m_generic_delegate = generic_delegate;
    }

    @Override
    public void load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized load");
        // Registration comes before caching, so a cache result from the SDK reaches
        // incentivized_loaded or incentivized_failed_to_load.
        GCChartboostAndroid.chartboost_sdk_delegate().add_generic_delegate(this);
        // A video that is already cached is reported to the delegate only; no Unity loaded event
        // is fired on this path, unlike in incentivized_loaded.
        if (has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized had a cached incentivized");
            if (null != m_generic_delegate) {
                m_generic_delegate.incentivized_loaded(this);
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized had no cached incentivized; caching");
            Chartboost.cacheRewardedVideo(m_placement_id);
        }
    }

    @Override
    public void show(String placement_alias) {
        // The alias is replaced before the readiness check, so even the failure events below carry
        // the new alias.
        m_placement_alias = placement_alias;
        if (has_loaded()) {
            Chartboost.showRewardedVideo(m_placement_id);
        } else {
            // A show without a cached video is reported to the delegate and Unity as a load
            // failure, and this object stays registered.
            Logger.log(Logger.LOG_LEVEL.ERROR, "ChartboostPlatformIncentivized was shown without being loaded");
            if (null != m_generic_delegate) {
                m_generic_delegate.incentivized_failed_to_load(this);
            }

            GCChartboostAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
        }
    }

    @Override
    public boolean has_loaded() {
        return Chartboost.hasRewardedVideo(m_placement_id);
    }

    @Override
    public void incentivized_on_application_resume() {
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCChartboostAndroid reward failed : " + fail_type);
        // Builds a flat JSON object with provider, alias and reason; the same string goes to the
        // delegate and to Unity.
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "Chartboost");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        m_generic_delegate.incentivized_reward_failed(this, json);
        GCChartboostAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
    }

    public void handle_reward_success(int amount) {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCChartboostAndroid reward succeeded : " + final_amount_string);
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "Chartboost");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        m_generic_delegate.incentivized_reward_earned(this, json);
        GCChartboostAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
    }

    @Override
    public void incentivized_clicked(String placement_id) {
        // Events for other placement ids are ignored; the same filter guards every callback of
        // this class.
        if(m_placement_id.equals(placement_id)) {
            m_has_clicked_incentivized = true;
            m_generic_delegate.incentivized_clicked(this);
            GCChartboostAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);
        }
    }

    @Override
    public void incentivized_closed(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.incentivized_closed(this);
            // A clicked show sends no dismissed event; the flag is cleared for the next show.
            if(!m_has_clicked_incentivized) {
                GCChartboostAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
            }
            m_has_clicked_incentivized = false;
            // Unregistering ends callback delivery to this object, so the next video needs another
            // load to receive events.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
        }
    }

    @Override
    public void incentivized_failed_to_load(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.incentivized_failed_to_load(this);
            GCChartboostAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            // After a failed load this object is unregistered as well, so a retry has to go
            // through load.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
        }
    }

    @Override
    public void incentivized_loaded(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.incentivized_loaded(this);
            GCChartboostAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
        }
    }

    @Override
    public void incentivized_shown(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.incentivized_shown(this);
            GCChartboostAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
        }
    }

    @Override
    public void incentivized_reward_earned(String placement_id, int amount) {
        if(m_placement_id.equals(placement_id)) {
            // A positive amount is granted as given; zero or a negative amount, such as 0, is
            // reported as the "No Reward" failure.
            if(amount > 0)
            {
                handle_reward_success(amount);
            } else {
                handle_reward_failure("No Reward");
            }
        }
    }
}
