/*
 * Receives an interstitial's events, each naming the PlatformInterstitial that raised it; an ad
 * takes one through set_generic_delegate.
 */
package com.drarotra;

public interface GenericInterstitialDelegate {
	void interstitial_loaded(PlatformInterstitial interstitial);
	void interstitial_failed_to_load(PlatformInterstitial interstitial);
	void interstitial_clicked(PlatformInterstitial interstitial);
	void interstitial_left_application(PlatformInterstitial interstitial);
	void interstitial_shown(PlatformInterstitial interstitial);
	void interstitial_closed(PlatformInterstitial interstitial);
}
