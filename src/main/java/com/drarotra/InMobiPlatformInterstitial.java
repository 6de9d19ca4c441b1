/*
 * Adapts an InMobi interstitial to the app's generic interstitial interface and to Unity.
 * Construction, loading and showing of the SDK object are posted to the activity's UI thread, and
 * has_cached reports false until the constructor's runnable has created that object. SDK callbacks
 * arrive on this object and are forwarded to the optional generic delegate. Except for leaving the
 * application, each callback also fires a named Unity event carrying the placement alias of the
 * latest show.
 */
package com.drarotra;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiPlatformInterstitial implements PlatformInterstitial, InMobiInterstitial.InterstitialAdListener, GenericInterstitialAdapter {
	/**
	 * Overwritten by each constructor call, so it refers to the latest adapter.
	 */
	private static InMobiPlatformInterstitial s_instance = null;
	private GenericInterstitialDelegate m_generic_delegate = null;
	private InMobiInterstitial m_interstitial = null;
	/**
	 * Set by the constructor and replaced on every show; Unity events carry its current value.
	 */
	private String m_placement_alias = "";
	/**
	 * Spans one showing: set on a click, cleared when the ad is dismissed.
	 */
	private boolean m_has_clicked_interstitial = false;
	
	private static InMobiPlatformInterstitial instance() { return s_instance; }
	
	/**
	 * m_interstitial is created on the UI thread, so it stays null until that runnable has run.
	 * The SDK listener is this object.
	 */
	public InMobiPlatformInterstitial(final String app_id_interstitial, String placement_alias) {
		s_instance = this;
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// An id that does not parse is logged, and the SDK object is then created with id
				// 0.
				long id = 0;
			    try {
			        id = Long.valueOf(app_id_interstitial);
			    } catch (NumberFormatException e) {
			        Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial app_id_interstitial was invalid");
			    }
			    
				m_interstitial = new InMobiInterstitial(NativeUtilities.get_activity(), id, InMobiPlatformInterstitial.this);
			}
		});
		
		// Set on the calling thread after posting, possibly before the SDK object exists.
		m_placement_alias = placement_alias;
	}
	
	public void set_generic_delegate(GenericInterstitialDelegate delegate)	{
		m_generic_delegate = delegate;
	}
	
	public void load() {
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// Relies on the constructor's runnable having set m_interstitial; results arrive
				// in onAdLoadSucceeded or onAdLoadFailed.
				m_interstitial.load();				
			}
		});
	}
	
	public void show(String placement_alias) {	
		// Stored before posting so that this showing's callbacks report the new alias.
		m_placement_alias = placement_alias;
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// When no ad is ready, only an error is logged; neither the delegate nor Unity is
				// told.
				if(m_interstitial.isReady()) {
					m_interstitial.show();
				} else {
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial was shown without being loaded");
				}
			}
		});
	}
	
	/**
	 * Polled from the calling thread; returns false before the SDK object exists or while no ad is
	 * ready.
	 */
	public boolean has_cached()	{
		if(m_interstitial != null) {
			return m_interstitial.isReady();
		}
		
		return false;
	}
	
	public void invalidate() {
	}
	
	/**
	 * Signals closing to the delegate only, with no Unity event and no change to the click flag.
	 */
	public void interstitial_on_application_resume() {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial interstitial_on_application_resume; closing ad");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_closed(this);
		}
	}
	
	public String get_placement_alias() {
		return m_placement_alias;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// InMobiInterstitial.InterstitialAdListener Interface
	///////////////////////////////////////////////////////////////////////////////
	
	public void onAdLoadSucceeded(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdLoadSucceeded (ad loaded)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_loaded(this);
		}
		GCInMobiAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
	}
	
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
		// Only the log gets the SDK status message; the delegate gets no detail, and Unity gets
		// only the alias.
		Logger.log(Logger.LOG_LEVEL.WARNING, "InMobiPlatformInterstitial onAdLoadFailed ERROR: " + status.getMessage());
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_failed_to_load(this);
		}
		GCInMobiAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
	}
	
	public void onAdDisplayed(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdDisplayed (show)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_shown(this);
		}
		GCInMobiAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
	}
	
	public void onAdDismissed(InMobiInterstitial inMobiAd) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdDismissed");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_closed(this);
		}
		
		// After a click in this showing, closing still reaches the delegate, but Unity does not get
		// the dismissed event; the flag is then cleared for the next showing.
		if(m_has_clicked_interstitial == false) {
			GCInMobiAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
		}
		m_has_clicked_interstitial = false;
	}
	
	public void onAdInteraction(InMobiInterstitial arg0, Map<Object, Object> arg1) {
		// Makes the next onAdDismissed skip the Unity dismissed event.
		m_has_clicked_interstitial = true;
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdInteraction (click)");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_clicked(this);
		}
		GCInMobiAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
	}
	
	public void onUserLeftApplication(InMobiInterstitial arg0) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onUserLeftApplication");
		
		if(m_generic_delegate != null) {
			m_generic_delegate.interstitial_left_application(this);
		}
	}
	
	/**
	 * Interstitials grant no reward; required by the listener interface.
	 */
	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> reward_info) {
	}
}
