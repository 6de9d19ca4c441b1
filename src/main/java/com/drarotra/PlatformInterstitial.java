/*
 * An interstitial from one provider; it is loaded or cached, then shown under its placement alias.
 */
package com.drarotra;

public interface PlatformInterstitial {
	void load();
	void show(String placement_alias);
	boolean has_cached();
	void invalidate();
	void set_generic_delegate(GenericInterstitialDelegate delegate);
	String get_placement_alias();
}
