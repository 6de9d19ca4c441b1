/*
 * Receives the interstitial built in answer to its request, as UnityHost's printing owner does.
 */
package com.drarotra;

public interface PlatformInterstitialOwner {
	void set_platform_interstitial(PlatformInterstitial interstitial);
}
