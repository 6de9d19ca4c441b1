/*
 * Adapts an InMobi interstitial, used as a rewarded ad, to the app's generic incentivized-ad
 * interface and to Unity. The constructor, load and show post their SDK work to the activity's UI
 * thread, while has_loaded reads the SDK object directly. SDK callbacks arrive on this object and
 * are forwarded to the optional generic delegate, and most of them also fire a named Unity event
 * carrying the current placement alias. Reward callbacks are checked for a positive integer amount
 * and turned into JSON payloads for both the delegate and Unity.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;
import java.util.Map;

public class InMobiPlatformIncentivized implements PlatformIncentivized, InMobiInterstitial.InterstitialAdListener, GenericIncentivizedAdapter {
	/**
	 * Each constructor call overwrites this with the newest adapter.
	 */
	private static InMobiPlatformIncentivized s_instance = null;
	private GenericIncentivizedDelegate m_generic_delegate = null;
	/**
	 * Created by the constructor's UI-thread runnable, so it is null until that runs; load and
	 * show expect it to be set.
	 */
	private InMobiInterstitial m_incentivized = null;
	/**
	 * Set by the constructor and replaced by each show call, so callbacks report the alias of the
	 * latest show.
	 */
	private String m_placement_alias = "";
	/**
	 * Spans one showing: set on a click, read and then cleared on dismissal.
	 */
	private boolean m_has_clicked_incentivized = false;
	
	private static InMobiPlatformIncentivized instance() {
		return s_instance;
	}
	
	public InMobiPlatformIncentivized(final String app_id_incentivized, String placement_alias)  {		
		s_instance = this;
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// An id string that does not parse as a long is logged, and the ad object is still
				// created with id 0.
				long id = 0;
			    try {
			        id = Long.valueOf(app_id_incentivized);
			    } catch (NumberFormatException e) {
			        Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformIncentivized app_id_incentivized was invalid");
			    }
				// The listener is this object, even when another one was constructed since.
				m_incentivized = new InMobiInterstitial(NativeUtilities.get_activity(), id, InMobiPlatformIncentivized.this);
			}
		});
		
		m_placement_alias = placement_alias;
	}

	public void set_generic_delegate(GenericIncentivizedDelegate delegate) {
		m_generic_delegate = delegate;
	}
	
	public void load() {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized load");
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// The result comes back through onAdLoadSucceeded or onAdLoadFailed below.
				m_incentivized.load();
			}
		});
	}
	
	public void show(String placement_alias) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized show");
		// Stored before posting so that this showing's display, click, dismiss and reward
		// callbacks carry this alias.
		m_placement_alias = placement_alias;
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// When no ad is ready, only an error is logged; neither the delegate nor Unity is
				// told.
				if(m_incentivized.isReady()) {
					m_incentivized.show();
				} else {
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformIncentivized was shown without being loaded");
				}
			}
		});
	}
	
	/**
	 * Polled from the calling thread; returns false both before the SDK object exists and while it
	 * has no ad ready.
	 */
	public boolean has_loaded() {
		if(m_incentivized != null) {
			return m_incentivized.isReady();
		}
		
		return false;
	}
	
	public void invalidate() {
		
	}
	
	/**
	 * Reports a close to the delegate only; no Unity event is fired and the click flag is left as
	 * it is.
	 */
	public void incentivized_on_application_resume() {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized_on_application_resume; closing ad");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_closed(this);
		}
	}
	
	public String get_placement_alias() {
		return m_placement_alias;
	}
	
	/**
	 * Builds a JSON object from three string entries in HashMap order, such as provider InMobi,
	 * the alias and "Invalid Reward Amount". The same string goes to the delegate, if one is set,
	 * and always to Unity.
	 */
	public void handle_reward_failure(String fail_type)	{		
		// Report failure
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid reward failed : " + fail_type);
		
		// jsonify event dictionary and let unity3d know about it
		HashMap<String, String> parameter_map = new HashMap<String, String>();
		parameter_map.put("GC_PROVIDER_NAME", "InMobi");
		parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
		parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);
		
		Gson gson = new Gson();
		String json = gson.toJson(parameter_map);
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_reward_failed(this, json);
		}
		GCInMobiAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
	}
	
	public void handle_reward_success(int amount) {		
		// An amount of 5 becomes "5", so REWARD_AMOUNT is a string in the JSON, not a number.
		String final_amount_string = String.valueOf(amount);
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid reward succeeded : " + final_amount_string);
		
		// jsonify event dictionary and let unity3d know about it
		HashMap<String, String> parameter_map = new HashMap<String, String>();
		parameter_map.put("GC_PROVIDER_NAME", "InMobi");
		parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
		parameter_map.put("REWARD_AMOUNT", final_amount_string);
		
		Gson gson = new Gson();
		String json = gson.toJson(parameter_map);
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_reward_earned(this, json);
		}
		GCInMobiAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
	}

	///////////////////////////////////////////////////////////////////////////////
	// InMobiInterstitial.InterstitialAdListener Interface
	///////////////////////////////////////////////////////////////////////////////
	
	public void onAdLoadSucceeded(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdLoadSucceeded (ad loaded)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_loaded(this);
		}
		// Unity receives the bare placement alias here, not JSON.
		GCInMobiAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
	}
	
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
		Logger.log(Logger.LOG_LEVEL.WARNING, "InMobiPlatformIncentivized onAdLoadFailed ERROR: " + status.getMessage());
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_failed_to_load(this);
		}
		GCInMobiAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
	}
	
	public void onAdDisplayed(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdDisplayed (show)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_shown(this);
		}
		GCInMobiAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
	}
	
	public void onAdDismissed(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdDismissed");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_closed(this);
		}
		
		// A clicked ad still reports closing to the delegate. Unity only gets the dismissed event
		// if no click was seen in this showing; the flag is then cleared for the next one.
		if(m_has_clicked_incentivized == false) {
			GCInMobiAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
		}
		m_has_clicked_incentivized = false;
	}
	
	public void onAdInteraction(InMobiInterstitial arg0, Map<Object, Object> arg1) {
		// Makes the next onAdDismissed skip the Unity dismissed event.
		m_has_clicked_incentivized = true;
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdInteraction (click)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_clicked(this);
		}
		GCInMobiAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);
	}
	
	public void onUserLeftApplication(InMobiInterstitial arg0) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onUserLeftApplication");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.incentivized_left_application(this);
		}
	}
	
	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> reward_info) {
		
		// A null map or a missing REWARD_AMOUNT key gives "Invalid Reward Data Structure". A value
		// that parses to a positive int gives success. Anything else gives "Invalid Reward
		// Amount".
		if(reward_info != null) {
			if(reward_info.containsKey("REWARD_AMOUNT") == false) {
				handle_reward_failure("Invalid Reward Data Structure");
			} else {
				int reward_amount = 0;
				try
				{
					// The value is cast to String. A non-numeric string such as "abc" is logged
					// and leaves reward_amount at 0, which the check below turns into a failure.
					reward_amount = Integer.parseInt((String)reward_info.get("REWARD_AMOUNT"));
				}
				catch(NumberFormatException e)
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedInMobi reward not parsable.");
				}
				
				// Zero and negatives fail as well: "0" or "-3" both reach handle_reward_failure.
				if(reward_amount <= 0) {
					handle_reward_failure("Invalid Reward Amount");
				} else {
					handle_reward_success(reward_amount);
				}
			}
		}
		else
		{
			handle_reward_failure("Invalid Reward Data Structure");
		}
	}
}
