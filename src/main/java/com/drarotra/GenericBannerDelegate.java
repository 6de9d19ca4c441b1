/*
 * Receives a banner's events; banner_loaded hands over the loaded view.
 */
package com.drarotra;

import android.view.View;

public interface GenericBannerDelegate {
	void banner_loaded(View ad_view);
	void banner_failed_to_load();
	void banner_clicked();
	void banner_left_application();
	void banner_closed();
}
