/*
 * Adapts an AdColony V4VC rewarded video zone to the generic incentivized interface. Each
 * lifecycle step is reported to the generic delegate and also as a Unity event keyed by placement
 * alias. load builds the zone ad and reports loaded or failed straight away from its readiness.
 * show registers this object for reward callbacks and plays the ad. The reward callback turns the
 * outcome into a success with an amount or a failure type, sends it as JSON and then unregisters.
 * set_generic_delegate must be called before load, show or any callback, because the delegate is
 * used without a null check.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.HashMap;

public class AdColonyPlatformIncentivized implements GenericIncentivizedAdapter, PlatformIncentivized,
                                                     AdColonyV4VCListener, AdColonyAdListener
{
    private GenericIncentivizedDelegate m_generic_delegate  = null;
    private AdColonyV4VCAd              m_video_placement   = null;
    private String                      m_zone_id           = "";
    private String                      m_placement_alias   = "";

    public AdColonyPlatformIncentivized(String zone_id, String placement_alias)
    {
        m_zone_id           = zone_id;
        m_placement_alias   = placement_alias;
    }

    public void load()
    {
        // A new ad object is made on every load and replaces any earlier one. Readiness is checked
        // at once rather than through a callback, so a zone that is not yet ready reports a failed
        // load.
        m_video_placement = new AdColonyV4VCAd(m_zone_id);
        m_video_placement.withListener(this);

        if(!has_loaded())
        {
            m_generic_delegate.incentivized_failed_to_load(this);
            GCAdColonyAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
        }
        else
        {
            m_generic_delegate.incentivized_loaded(this);
            GCAdColonyAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
        }
    }

    public void show(String placement_alias)
    {
        // The alias passed to show replaces the constructor's alias, so later events and reward
        // JSON carry the alias of the latest show.
        m_placement_alias = placement_alias;

        if(!has_loaded())
        {
            m_generic_delegate.incentivized_failed_to_load(this);
            GCAdColonyAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            return;
        }

        // Registers for the reward callback only for this show; onAdColonyV4VCReward and
        // invalidate remove it again.
        AdColony.addV4VCListener(this);
        // The delegate hears incentivized_shown from onAdColonyAdStarted.
        m_video_placement.show();
    }

    public boolean has_loaded()
    {
        // Returns false before the first load, since no ad object exists yet.
        return m_video_placement != null ? m_video_placement.isReady() : false;
    }

    public void invalidate()
    {
        AdColony.removeV4VCListener(this);
    }

    public void set_generic_delegate(GenericIncentivizedDelegate delegate)
    {
        m_generic_delegate = delegate;
    }

    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    public void incentivized_on_application_resume() { }

    // Reward handling
    //----------------
    public void handle_reward_failure(String fail_type)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward failed : " + fail_type);

        // The payload is a flat JSON object holding provider, alias and failure type, and the same
        // string goes to the delegate and to Unity.
        HashMap<String, String> parameter_map   = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME",   "AdColony");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);

        Gson gson           = new Gson();
        String json         = gson.toJson(parameter_map);

        m_generic_delegate.incentivized_reward_failed(this, json);
        GCAdColonyAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
    }

    public void handle_reward_success(int amount)
    {
        // The amount travels as a string inside the JSON, so a reward of 25 becomes REWARD_AMOUNT
        // "25".
        String final_amount_string   = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward succeeded : " + final_amount_string);

        HashMap<String, String> parameter_map   = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME",   "AdColony");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);

        Gson gson           = new Gson();
        String json         = gson.toJson(parameter_map);

        m_generic_delegate.incentivized_reward_earned(this, json);
        GCAdColonyAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
    }

    public void determine_reward(AdColonyV4VCReward reward)
    {
        // Success needs all three checks: the video was not skipped, the reward reports success,
        // and the amount is positive.
        if(!m_video_placement.skipped() && reward.success() && reward.amount() > 0)
        {
            handle_reward_success(reward.amount());
        }
        else
        {
            // The failure type comes from the first check that fails, in the same order as above,
            // so a skipped video whose amount is 0 reports INCOMPLETE rather than NOREWARD.
            String fail_type = "UNKNOWN";
            if(m_video_placement.skipped())
                fail_type = "INCOMPLETE";
            else if(!reward.success())
                fail_type = "UNVERIFIED";
            else if(reward.amount() <= 0)
                fail_type = "NOREWARD";

            handle_reward_failure(fail_type);
        }
    }

    // AdColonyV4VCListener and AdColonyAdListener implementation
    //-----------------------------------------------------------
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
        // The reward is judged before the listener is removed; a later show registers it again.
        determine_reward(reward);
        AdColony.removeV4VCListener(this);
    }

    public void onAdColonyAdAttemptFinished(AdColonyAd arg0)
    {
        // Each finished play attempt is reported as a close and as a Unity dismissed event, apart
        // from any reward callback.
        m_generic_delegate.incentivized_closed(this);
        GCAdColonyAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
    }

    public void onAdColonyAdStarted(AdColonyAd arg0)
    {
        m_generic_delegate.incentivized_shown(this);
        GCAdColonyAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
    }
}
