package com.drarotra;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Forwards each generic interstitial event to the MoPub listener passed at construction. The
 * interstitial argument is ignored. The listener is called without a null check, so it must be
 * non-null.
 */
public class MoPubCustomInterstitialListener implements GenericInterstitialDelegate {	
	private CustomEventInterstitial.CustomEventInterstitialListener m_interstitial_listener = null;
	
	public MoPubCustomInterstitialListener(CustomEventInterstitial.CustomEventInterstitialListener interstitial_listener) {
		m_interstitial_listener = interstitial_listener;
	}
	
	/**
	 * Indicates that the user clicked on the interstitial.
	 */
	public void interstitial_clicked(PlatformInterstitial interstitial) {
		m_interstitial_listener.onInterstitialClicked();
	}

	/**
	 * Indicates that an interstitial failed to load; always reported to MoPub as NETWORK_NO_FILL.
	 */
	public void interstitial_failed_to_load(PlatformInterstitial interstitial) {	
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomInterstitialListener ad_failed_to_load - using error code NETWORK_NO_FILL");		
        m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	/**
	 * Indicates that an interstitial has been loaded and can be displayed.
	 */
	public void interstitial_loaded(PlatformInterstitial interstitial) {
		m_interstitial_listener.onInterstitialLoaded();
	}

	/**
	 * Indicates that the user has left this application.
	 */
	public void interstitial_left_application(PlatformInterstitial interstitial) {
		m_interstitial_listener.onLeaveApplication();
	}

	/**
	 * Indicates that the interstitial was closed.
	 */
	public void interstitial_closed(PlatformInterstitial interstitial) {
		m_interstitial_listener.onInterstitialDismissed();
	}
	
	/**
	 * Indicates that the interstitial was shown.
	 */
	public void interstitial_shown(PlatformInterstitial interstitial) {
		m_interstitial_listener.onInterstitialShown();
	}
}
