package com.drarotra;

/**
 * Chartboost interstitial and More Apps callbacks for one location, passed on by ChartboostListener.
 */
public interface GCChartboostInterstitialDelegate {
	void interstitial_loaded(String placement_id);
	void interstitial_failed_to_load(String placement_id);
	void interstitial_clicked(String placement_id);
	void interstitial_shown(String placement_id);
	void interstitial_closed(String placement_id);
}
