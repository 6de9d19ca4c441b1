package com.drarotra;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds shared constants and the GUID handshake with Unity. A request goes to the Unity "AdSystem"
 * object with a fresh GUID. The reply arrives through a set_platform_* call carrying that GUID,
 * which selects the requester that receives the created ad.
 */
public class GCAdCommon {
	// Consts for signaling the fact that the processes to get ad data has finished
	// Banners
	public static final String TRACK_BANNER_LOADED_LISTENER = "track_banner_loaded_listener";
	public static final String TRACK_BANNER_FAILED_TO_LOAD_LISTENER = "track_banner_failed_to_load_listener";
	public static final String TRACK_BANNER_CLICKED_LISTENER = "track_banner_clicked_listener";
	
	// Interstitials
	public static final String TRACK_INTERSTITIAL_LOADED_LISTENER = "track_interstitial_loaded_listener";
	public static final String TRACK_INTERSTITIAL_FAILED_TO_LOAD_LISTENER = "track_interstitial_failed_to_load_listener";
	public static final String TRACK_INTERSTITIAL_CLICKED_LISTENER = "track_interstitial_clicked_listener";
	public static final String TRACK_INTERSTITIAL_DISPLAYED_LISTENER = "track_interstitial_displayed_listener";
	public static final String TRACK_INTERSTITIAL_DISMISSED_LISTENER = "track_interstitial_dismissed_listener";
	
	// Incentivized
	public static final String TRACK_INCENTIVIZED_LOADED_LISTENER = "track_incentivized_loaded_listener";
	public static final String TRACK_INCENTIVIZED_FAILED_TO_LOAD_LISTENER = "track_incentivized_failed_to_load_listener";
	public static final String TRACK_INCENTIVIZED_CLICKED_LISTENER = "track_incentivized_clicked_listener";
	public static final String TRACK_INCENTIVIZED_DISPLAYED_LISTENER = "track_incentivized_displayed_listener";
	public static final String TRACK_INCENTIVIZED_DISMISSED_LISTENER = "track_incentivized_dismissed_listener";
	public static final String TRACK_INCENTIVIZED_REWARD_GRANTED_LISTENER = "track_incentivized_reward_granted_listener";
	public static final String TRACK_INCENTIVIZED_REWARD_FAILED_LISTENER = "track_incentivized_reward_failed_to_grant_listener";
		
	// Consts for telling Unity about the ad data we retrieved
	// Banners
	public static final String BANNER_LOADED_LISTENER = "banner_loaded_listener";
	public static final String BANNER_FAILED_TO_LOAD_LISTENER = "banner_failed_to_load_listener";
	public static final String BANNER_CLICKED_LISTENER = "banner_clicked_listener";
	
	// Interstitials
	public static final String INTERSTITIAL_LOADED_LISTENER = "interstitial_loaded_listener";
	public static final String INTERSTITIAL_FAILED_TO_LOAD_LISTENER = "interstitial_failed_to_load_listener";
	public static final String INTERSTITIAL_CLICKED_LISTENER = "interstitial_clicked_listener";
	public static final String INTERSTITIAL_DISPLAYED_LISTENER = "interstitial_displayed_listener";
	public static final String INTERSTITIAL_DISMISSED_LISTENER = "interstitial_dismissed_listener";
    public static final int INTERSTITIAL_DISMISSAL_DELAY = 5000;
	
	// Incentivized
	public static final String INCENTIVIZED_LOADED_LISTENER = "incentivized_loaded_listener";
	public static final String INCENTIVIZED_FAILED_TO_LOAD_LISTENER = "incentivized_failed_to_load_listener";
	public static final String INCENTIVIZED_CLICKED_LISTENER = "incentivized_clicked_listener";
	public static final String INCENTIVIZED_DISPLAYED_LISTENER = "incentivized_displayed_listener";
	public static final String INCENTIVIZED_DISMISSED_LISTENER = "incentivized_dismissed_listener";
	public static final String INCENTIVIZED_REWARD_GRANTED_LISTENER = "incentivized_reward_granted_listener";
	public static final String INCENTIVIZED_REWARD_FAILED_LISTENER = "incentivized_reward_failed_to_grant_listener";
	
	// Json Keys for parsing messages sent from Unity
	public static final String JSON_PROVIDER_NAME_KEY = "GC_PROVIDER_NAME";
	/**
	 * GC_GUID and GC_PROVIDER_NAME are also written by the request methods below, which overwrite
	 * any value already in the table.
	 */
	public static final String JSON_GUID_KEY = "GC_GUID";
	public static final String JSON_PROVIDER_ID_KEY = "GC_PROVIDER_ID";
	public static final String JSON_PLACEMENT_ID_KEY = "GC_PLACEMENT_ID";
	public static final String JSON_PLACEMENT_ALIAS_KEY = "GC_PLACEMENT_ALIAS";
    public static final String JSON_REWARD_AMOUNT_KEY = "REWARD_AMOUNT";
    public static final String JSON_REWARD_FAILED_MESSAGE_KEY = "REWARD_FAILED_MESSAGE";
	
	// Default target for messages from Ad Plugins
	public static final String DEFAULT_MESSAGE_STRING = "DEFAULT";
	
	// Specific provider names that we use for tracking
	public static final String PROVIDER_NAME_INMOBI = "InMobi";
	public static final String PROVIDER_NAME_ADCOLONY = "AdColony";
	public static final String PROVIDER_NAME_ADMOB = "AdMob";
	public static final String PROVIDER_NAME_APPLOVIN = "AppLovin";
	public static final String PROVIDER_NAME_CHARTBOOST = "Chartboost";
	public static final String PROVIDER_NAME_MOPUB = "MoPub";
	public static final String PROVIDER_NAME_PLAYHAVEN = "PlayHaven";

	// Specially define the type as an enum
	public enum PROVIDER_NAME {
		/**
		 * Each value must equal the matching PROVIDER_NAME_ string above, because
		 * is_valid_provider_name compares against these strings.
		 */
		ADCOLONY("AdColony"),
		ADMOB("AdMob"),
		APPLOVIN("AppLovin"),
		CHARTBOOST("Chartboost"),
		INMOBI("InMobi"),
		MOPUB("MoPub"),
		PLAYHAVEN("PlayHaven");
		
		private String value;
		
		private PROVIDER_NAME(String value) {
			this.value = value;
		}
	};
	
	// Checks whether the name belongs to one of our providers
	public static boolean is_valid_provider_name(String provider_name) {
		PROVIDER_NAME[] valid_names = PROVIDER_NAME.values();
		
		for(int i = 0; i < valid_names.length; i++) {
			// Only an exact, case-sensitive match counts. A null name never matches, so the method
			// returns false.
			if(valid_names[i].value.equals(provider_name)) {
				return true;
			}
		}
		return false;
	}
	
	// Constants for sending messages to Unity that will be routed down to the Ad SDKs
	private static final String AD_SYSTEM_OBJECT_NAME = "AdSystem";
	private static final String AD_SYSTEM_BANNER_REQUEST_METHOD = "request_banner";
	private static final String AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD = "request_interstitial";
	private static final String AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD = "request_incentivized";

	/**
	 * Pending requests are keyed by GUID string. An entry lives from its request until the first
	 * set_platform_* call that carries its GUID.
	 */
	private static HashMap<String, PlatformBannerOwner> m_banner_map = new HashMap<String, PlatformBannerOwner>();
	private static HashMap<String, PlatformInterstitialOwner> m_interstitial_map = new HashMap<String, PlatformInterstitialOwner>();
	private static HashMap<String, PlatformIncentivizedOwner> m_incentivized_map = new HashMap<String, PlatformIncentivizedOwner>();

	/**
	 * Mutates the caller's value_table. The requester is registered before the message is sent, so
	 * that a reply carrying this GUID finds its owner.
	 */
	public static void request_platform_banner(String provider_name, Map<String, String> value_table, PlatformBannerOwner requester) {
		// Create a new unique identifier for this object
		String id_string = UUID.randomUUID().toString();
		
		// Set unique ID and provider name for this banner
		value_table.put(JSON_GUID_KEY, id_string);
		value_table.put(JSON_PROVIDER_NAME_KEY, provider_name);
		
		Gson gson = new Gson();	
		String json = gson.toJson(value_table);
		
		m_banner_map.put(id_string, requester);
		NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_BANNER_REQUEST_METHOD, json);
	}
	
	public static void set_platform_banner(String provider_name, String guid, PlatformBanner banner) {
		// Verify we have a banner
		if(banner == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null banner from ad SDK " + provider_name);
		}
		
		// The entry is removed on first use, so a second reply with the same GUID finds no owner
		// and only logs.
		PlatformBannerOwner owner = m_banner_map.get(guid);
		// TODO: there could be orphan UUIDs left behind due to errors, fix these
		m_banner_map.remove(guid);
		
		if(owner == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a banner from ad SDK " + provider_name + " but it had no PlatformBannerOwner to be applied to!");
		} else {
			Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform banner for " + provider_name);
			owner.set_platform_banner(banner);
		}
	}
	
	/**
	 * Uses the same handshake as request_platform_banner, with the interstitial map and request
	 * method.
	 */
	public static void request_platform_interstitial(String provider_name, Map<String, String> value_table, PlatformInterstitialOwner requester) {
		// Create a new unique identifier for this object
		String id_string = UUID.randomUUID().toString();
		
		// Set unique ID and provider name for this interstitial
		value_table.put(JSON_GUID_KEY, id_string);
		value_table.put(JSON_PROVIDER_NAME_KEY, provider_name);
		
		Gson gson = new Gson();
		String json = gson.toJson(value_table);
		
		m_interstitial_map.put(id_string, requester);
		NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD, json);
	}
	
	/**
	 * Reply side of request_platform_interstitial; the GUID entry is consumed as for banners.
	 */
	public static void set_platform_interstitial(String provider_name, String guid, PlatformInterstitial interstitial) {
		// Verify we have a interstitial
		if(interstitial == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null interstitial from ad SDK " + provider_name);
		}
		
		PlatformInterstitialOwner owner = m_interstitial_map.get(guid);
		// TODO: there could be orphan UUIDs left behind due to errors, fix these
		m_interstitial_map.remove(guid);
		
		if(owner == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a interstitial from ad SDK " + provider_name + " but it had no PlatformInterstitialOwner to be applied to!");
		} else {
			Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform interstitial for " + provider_name);
			owner.set_platform_interstitial(interstitial);
		}
	}
	
	/**
	 * Uses the same handshake as request_platform_banner, with the incentivized map and request
	 * method.
	 */
	public static void request_platform_incentivized(String provider_name, Map<String, String> value_table, PlatformIncentivizedOwner requester) {
		// Create a new unique identifier for this object
		String id_string = UUID.randomUUID().toString();
		
		// Set unique ID and provider name for this incentivized
		value_table.put(JSON_GUID_KEY, id_string);
		value_table.put(JSON_PROVIDER_NAME_KEY, provider_name);
		
		Gson gson = new Gson();
		String json = gson.toJson(value_table);
		
		m_incentivized_map.put(id_string, requester);
		NativeUtilities.send_message(AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD, json);
	}
	
	/**
	 * Unlike request_platform_incentivized, this makes no Unity round trip and registers nothing
	 * under the new GUID. The GUID and provider name are written into value_table, and the
	 * incentivized goes straight to the given owner.
	 */
	public static void show_platform_incentivized(String provider_name, Map<String, String> value_table, PlatformIncentivizedOwner owner, PlatformIncentivized incentivized) {
		// Create a new unique identifier for this object
		String id_string = UUID.randomUUID().toString();
		
		// Set unique ID and provider name for this incentivized
		value_table.put(JSON_GUID_KEY, id_string);
		value_table.put(JSON_PROVIDER_NAME_KEY, provider_name);
		
		Gson gson = new Gson();
		gson.toJson(value_table);
		
		// Verify we have a incentivized
		if(incentivized == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name);
		}
		
		if(owner == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name + " but it had no PlatformIncentiveOwner to be applied to!");
		} else {
			Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name);
			owner.set_platform_incentivized(incentivized);
		}
	}
	
	/**
	 * Reply side of request_platform_incentivized; the GUID entry is consumed as for banners.
	 */
	public static void set_platform_incentivized(String provider_name, String guid, PlatformIncentivized incentivized) {
		// Verify we have a incentivized
		if(incentivized == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name);
		}
		
		PlatformIncentivizedOwner owner = m_incentivized_map.get(guid);
		// TODO: there could be orphan UUIDs left behind due to errors, fix these
		m_incentivized_map.remove(guid);
		
		if(owner == null) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name + " but it had no PlatformIncentiveOwner to be applied to!");
		} else {
			Logger.log(Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name);
			owner.set_platform_incentivized(incentivized);
		}
	}
}
