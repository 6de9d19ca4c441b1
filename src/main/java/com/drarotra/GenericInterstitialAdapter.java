/*
 * Lets an interstitial be told that the application has resumed.
 */
package com.drarotra;

public interface GenericInterstitialAdapter {
	void interstitial_on_application_resume();
}
