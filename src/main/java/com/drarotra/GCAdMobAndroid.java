/*
 * Reads GCAdCommon's JSON requests for the provider name, guid, ad unit id and placement alias. It
 * builds the AdMob banner or interstitial on the UI thread and returns it through GCAdCommon's
 * set_platform_ methods. fire_unity_event sends each event to one Unity object, tagged with the
 * provider name and, for interstitials, the alias.
 */
package com.drarotra;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Bridge between Unity's AdSystem and AdMob: it builds the AdMob banners and interstitials that
 * GCAdCommon's requests for provider "AdMob" are answered with, and sends their events to Unity.
 */
public class GCAdMobAndroid {
	/**
	 * Made by the first instance() call and reused after that.
	 */
	private static GCAdMobAndroid s_instance = null;

	/**
	 * Nothing in this class changes it, so every event goes to GCAdCommon's default object.
	 */
	private static String s_message_target_object = GCAdCommon.DEFAULT_MESSAGE_STRING;

	public static GCAdMobAndroid instance() {
		if(s_instance == null) {
			s_instance = new GCAdMobAndroid();
		}
		return s_instance;
	}

	/**
	 * The message is just 'AdMob', as banner events carry it.
	 */
	public static void fire_unity_event(String method) {
		NativeUtilities.send_message(s_message_target_object, method, GCAdCommon.PROVIDER_NAME_ADMOB);
	}

	/**
	 * Alias 'menu' gives the message 'AdMob_menu', as interstitial events carry it.
	 */
	public static void fire_unity_event(String method, String placement_alias) {
		NativeUtilities.send_message(s_message_target_object, method, GCAdCommon.PROVIDER_NAME_ADMOB + "_" + placement_alias);
	}

	// The one size every AdMob banner view is given.
	public AdSize get_banner_type() {
		return AdSize.BANNER;
	}

	/**
	 * Any code other than the four named, e.g. 7, gives 'UNKNOWN_ERROR_CODE 7'.
	 */
	public static String adrequest_error_code_to_string(int error_code) {
		switch(error_code) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR: return "ERROR_CODE_INTERNAL_ERROR";
			case AdRequest.ERROR_CODE_INVALID_REQUEST: return "ERROR_CODE_INVALID_REQUEST";
			case AdRequest.ERROR_CODE_NETWORK_ERROR: return "ERROR_CODE_NETWORK_ERROR";
			case AdRequest.ERROR_CODE_NO_FILL: return "ERROR_CODE_NO_FILL";
			default: return "UNKNOWN_ERROR_CODE " + error_code;
		}
	}

	public void create_platform_banner(String json) {
		// A key missing from the JSON reads as null and is passed on as null.
		Map<String, String> value_table = new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());

		final String provider_name = value_table.get(GCAdCommon.JSON_PROVIDER_NAME_KEY);
		final String guid = value_table.get(GCAdCommon.JSON_GUID_KEY);
		final String ad_unit_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);

		// Built and handed over on the UI thread; if the caller is already on that thread, this
		// runs at once.
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// Every banner made here is given the Bottom position.
				GCAdCommon.set_platform_banner(provider_name, guid, new AdMobPlatformBanner(ad_unit_id, AdvertisingUtilities.ViewPosition.Bottom));
			}
		});
	}

	public void create_platform_interstitial(String json) {
		Map<String, String> value_table = new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());

		final String provider_name = value_table.get(GCAdCommon.JSON_PROVIDER_NAME_KEY);
		final String guid = value_table.get(GCAdCommon.JSON_GUID_KEY);
		final String ad_unit_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);
		final String placement_alias = value_table.get(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY);

		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// The request's alias becomes the interstitial's alias, which later names its
				// Unity events.
				GCAdCommon.set_platform_interstitial(provider_name, guid, new AdMobPlatformInterstitial(ad_unit_id, placement_alias));
			}
		});
	}
}
