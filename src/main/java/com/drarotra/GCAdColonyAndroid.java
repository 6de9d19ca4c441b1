package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between Unity and the AdColony SDK for rewarded (incentivized) and interstitial ads. It
 * owns the platform ads it creates and is their delegate, turning each SDK callback into a message
 * to the Unity object named by s_message_target_object.
 */
public class GCAdColonyAndroid implements PlatformIncentivizedOwner, GenericIncentivizedDelegate, GenericIncentivizedAdapter, GenericInterstitialAdapter, GenericInterstitialDelegate {
	// Singleton setup and destruction
	private static GCAdColonyAndroid s_instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static GCAdColonyAndroid instance() {
		if(s_instance == null) {
			s_instance = new GCAdColonyAndroid();
		}
		return s_instance;
	}
		
	// Changes the object that is sent messages
	private static String s_message_target_object = GCAdCommon.DEFAULT_MESSAGE_STRING; 

	/**
	 * A null or empty target is ignored, so the previous target stays in effect. That target
	 * starts as GCAdCommon.DEFAULT_MESSAGE_STRING.
	 */
	public static void set_callback_object(String target) {
		if(target != null && target.length() > 0 ) {
			s_message_target_object = target;
		}
	}
	
	/**
	 * The payload is the provider name and the alias joined by an underscore. For example, alias
	 * "level_end" gives "AdColony_level_end", and a null alias becomes "AdColony_null" through
	 * string concatenation.
	 */
	public static void fire_unity_event(String method, String placement_alias) {
		NativeUtilities.send_message(s_message_target_object, method, GCAdCommon.PROVIDER_NAME_ADCOLONY + "_" + placement_alias);
	}
	
	/**
	 * Sends the JSON unchanged. Reward events use this because their payload carries more than an
	 * alias.
	 */
	public static void fire_unity_event_with_json(String method, String json) {
		NativeUtilities.send_message(s_message_target_object, method, json);
	}
	
	private PlatformIncentivized m_incentivized = null;
	
	// Used to tell if we have initialized already
	private static boolean s_initialized = false;
	
	/**
	 * Has no body, so calling it leaves SDK logging as it is.
	 */
	public static void enable_sdk_logging() {
	}
	
	/**
	 * The flag is read and written only inside the runnable, so calls are serialized on the UI
	 * thread. AdColony.configure runs at most once, with the app id and zones from the first call,
	 * and the arguments of later calls are ignored.
	 */
	public static void init_adcolony( final String app_id, final String[] zones, final String platform ) {
		// SDK methods are called on the UI thread
		NativeUtilities.get_activity().runOnUiThread(
				new Runnable() {
					public void run() {
						if(!s_initialized) {
							// Report that we are initializing
							Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAdColonyAndroid.");
							// Activity, options, App ID, All Zone IDs
							String options = "store:" + platform;
							// Options take the form "store:<platform>"; for example, platform
							// "google" gives "store:google".
							AdColony.configure(NativeUtilities.get_activity(), options, app_id, zones);
							// Store that we have initialized
							s_initialized = true;
						}
						else {
							// Report that we are already initialized
							Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAdColonyAndroid was already initialized.");
						}
					}
				});
    }
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Incentivized Methods
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void show_incentivized(String json) {
		// Builds an AdColony incentivized for the requested zone and hands it to this object
		// through GCAdCommon. This object then loads it and shows it once it loads. Provider name
		// and provider id (the zone) are required, and a missing key stops the request after an
		// error log.
		Gson gson = new Gson();
		
		Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> value_table = gson.fromJson(json, stringStringMap);
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_NAME_KEY) == false) {
			// We are missing a provider name
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
			return;
		}
		
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_ID_KEY) == false)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
			return;
		}
		// A missing alias only logs. The request continues with a null alias, which then appears
		// in event payloads.
		if(value_table.containsKey(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY) == false)
		{
			// This can be null actually, nothing changes.. It can be used in debugging if used.
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
		}

		String provider_name = value_table.get(GCAdCommon.JSON_PROVIDER_NAME_KEY);
		String zone_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);
		String placement_alias = value_table.get(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY);
		
		// value_table is passed on and gets a fresh GUID and the provider name written into it.
		GCAdCommon.show_platform_incentivized(provider_name, value_table, this, new AdColonyPlatformIncentivized(zone_id, placement_alias));
	}
	
	/**
	 * Unlike show_incentivized, this completes a GCAdCommon request. The GUID must be one issued
	 * by request_platform_incentivized so that the new incentivized reaches the owner registered
	 * under it. A GUID is required here in addition to the provider name and zone.
	 */
	public void create_platform_incentivized(String json) {
		Gson gson = new Gson();
		
		Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> value_table = gson.fromJson(json, stringStringMap);
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_NAME_KEY) == false) {
			// We are missing a provider name
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_GUID_KEY) == false) {
			// We are missing id
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_ID_KEY) == false)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY) == false)
		{
			// This can be null actually, nothing changes.. It can be used in debugging if used.
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
		}
		
		String provider_name = value_table.get(GCAdCommon.JSON_PROVIDER_NAME_KEY);
		String guid = value_table.get(GCAdCommon.JSON_GUID_KEY);
		String zone_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);
		String placement_alias = value_table.get(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY);
		
		GCAdCommon.set_platform_incentivized(provider_name, guid, new AdColonyPlatformIncentivized(zone_id, placement_alias));
	}

	/**
	 * Replaces any incentivized held here earlier. The delegate is set before load() so that load
	 * callbacks are routed back to this object.
	 */
	@Override
	public void set_platform_incentivized(PlatformIncentivized incentive) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomIncentivizedAdColony with a PlatformIncentivized created by the ad SDK");
		m_incentivized = incentive;
		m_incentivized.set_generic_delegate(this);
		m_incentivized.load();
	}
	
	public void handle_reward_earned(String json) {
		NativeUtilities.send_message(s_message_target_object, GCAdCommon.INCENTIVIZED_REWARD_GRANTED_LISTENER, json);
	}
	
	public void handle_reward_failed(String json) {
		NativeUtilities.send_message(s_message_target_object, GCAdCommon.INCENTIVIZED_REWARD_FAILED_LISTENER, json);
	}

	/**
	 * Every successful load leads straight to a show of the ad that loaded; incentivized ads are never
	 * held in a cache here.
	 */
	@Override
	public void incentivized_loaded(PlatformIncentivized incentivized) {
        
		// Fire the event out to the interfaces
		fire_unity_event(GCAdCommon.INCENTIVIZED_LOADED_LISTENER, incentivized.get_placement_alias());
        
        // Show the incentivized ad now that it has loaded
        incentivized.show(incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_failed_to_load(PlatformIncentivized incentivized) {
		// Fire the event out to the interfaces
        fire_unity_event(GCAdCommon.INCENTIVIZED_FAILED_TO_LOAD_LISTENER, incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_clicked(PlatformIncentivized incentivized) {
		// Fire the event out to the interfaces
        fire_unity_event(GCAdCommon.INCENTIVIZED_CLICKED_LISTENER, incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_left_application(PlatformIncentivized incentivized) {
	}

	@Override
	public void incentivized_shown(PlatformIncentivized incentivized) {
		// Fire the event out to the interfaces
        fire_unity_event(GCAdCommon.INCENTIVIZED_DISPLAYED_LISTENER, incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_closed(PlatformIncentivized incentivized) {
		// Fire the event out to the interfaces
        fire_unity_event(GCAdCommon.INCENTIVIZED_DISMISSED_LISTENER, incentivized.get_placement_alias());
	}

	/**
	 * Reward events forward the SDK's JSON as it is, without the provider-prefixed alias the other
	 * events use.
	 */
	@Override
	public void incentivized_reward_earned(PlatformIncentivized incentivized, String json) {
		fire_unity_event_with_json(GCAdCommon.INCENTIVIZED_REWARD_GRANTED_LISTENER, json);    
	}

	@Override
	public void incentivized_reward_failed(PlatformIncentivized incentivized, String json) {
		fire_unity_event_with_json(GCAdCommon.INCENTIVIZED_REWARD_FAILED_LISTENER, json);
	}

	/**
	 * Lets the SDK pick up the current activity once the app returns to the foreground.
	 */
	@Override
	public void incentivized_on_application_resume() {
		// Resume AdColony with the current activity.
		AdColony.resume(NativeUtilities.get_activity());		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Interstitial Methods
	///////////////////////////////////////////////////////////////////////////////////////////
	
	private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<String, InterstitialPlacementInfo>();
	
	/**
	 * Interstitial state is kept per zone id, so repeated requests for one zone reuse the same
	 * platform interstitial. If cache_next is false, the ad is shown as soon as one is available.
	 * If it is true, the ad is loaded and reported but kept for a later request. Provider id and
	 * alias are both required here.
	 */
	public void request_interstitial(String json, boolean cache_next) {
		Gson gson = new Gson();
		
		Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> value_table = gson.fromJson(json, stringStringMap);
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_ID_KEY) == false)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
			return;
		}
		
		if(value_table.containsKey(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY) == false)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing placement alias.");
			return;
		}
		
		String zone_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);
		String placement_alias = value_table.get(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY);
		
		// An existing entry only gets its cache flag and alias updated, because its delegate was
		// set when it was created.
		if(m_interstitials.containsKey(zone_id)) {
			// If this thing already exists in here, lets update the data we stored 
			// Currently if we changed from cached true to false we just need to update
			// those booleans
			
			// Cache for next time true if cache next time true
			m_interstitials.get(zone_id).set_placement_cache_next(cache_next);
			
			// Also lets update the placement alias if we have changed
			m_interstitials.get(zone_id).set_placement_alias(placement_alias);
			
		} else {
			// Make a new one.  All we need to do is create the place for the information to reside in
			m_interstitials.put(zone_id, new AdColonyInterstitialPlacementInfo(placement_alias, zone_id));
			// Cache for next time true if cache next time true
			m_interstitials.get(zone_id).set_placement_cache_next(cache_next);
			// We also need to specify that this person owns the generic delegate
			m_interstitials.get(zone_id).get_platform_interstitial().set_generic_delegate(this);
		}
		
		// Grab the pair that we ended holding
		PlatformInterstitial interstitial = m_interstitials.get(zone_id).get_platform_interstitial();
		
		// Check to see if we have preloaded one we have not yet seen..
		if(interstitial.has_cached()) {
			// If an ad is already cached and cache_next is true, it is reported as loaded again,
			// and interstitial_loaded then skips the show. If cache_next is false, the cached ad
			// is shown now. If nothing is cached, load() starts and interstitial_loaded decides
			// whether to show.
			if(!cache_next) {
				// We want to show this interstitial instead of caching
				interstitial.show(interstitial.get_placement_alias());
			} else {
				// Fire off the load message since we are going to cache this one instead
				interstitial_loaded(interstitial);
			}
		} else {
			// Lets go get one since we haven't loaded anything yet
			interstitial.load();
		}
	}
	
	/**
	 * An unknown zone id counts as nothing cached.
	 */
	public boolean has_cached_interstitial(String zone_id) {
		if(m_interstitials.containsKey(zone_id)) {
			return m_interstitials.get(zone_id).get_platform_interstitial().has_cached();
		} else {
			return false;
		}
	}
	
	/**
	 * Completes a GCAdCommon interstitial request, where the GUID selects the owner registered by
	 * request_platform_interstitial. The interstitial created here is not entered into
	 * m_interstitials.
	 */
	public void create_platform_interstitial(String json) {
		Gson gson = new Gson();
		
		Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> value_table = gson.fromJson(json, stringStringMap);
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_NAME_KEY) == false) {
			// We are missing a provider name
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_GUID_KEY) == false) {
			// We are missing the guid for this
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_PROVIDER_ID_KEY) == false)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
			return;
		}
		if(value_table.containsKey(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY) == false)
		{
			// This can be null actually, nothing changes.. It can be used in debugging if used.
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
		}
		
		String provider_name = value_table.get(GCAdCommon.JSON_PROVIDER_NAME_KEY);
		String guid = value_table.get(GCAdCommon.JSON_GUID_KEY);
		String zone_id = value_table.get(GCAdCommon.JSON_PROVIDER_ID_KEY);
		String placement_alias = value_table.get(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY);
		
		GCAdCommon.set_platform_interstitial(provider_name, guid, new AdColonyPlatformInterstitial(zone_id, placement_alias));
	}
	
	/**
	 * Finds the placement whose platform interstitial is this exact object, using a reference
	 * comparison rather than equals, by scanning every zone in turn. Only interstitials added by
	 * request_interstitial can be found. Any other interstitial yields null, and the callers then
	 * log an error.
	 */
	private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial) {
		for(Map.Entry<String, InterstitialPlacementInfo> placement : m_interstitials.entrySet()) {
			if(placement.getValue().get_platform_interstitial() == interstitial) {
				return placement.getValue();
			}
		}
		// No stored placement owns this interstitial
		return null;
	}

	@Override
	public void interstitial_loaded(PlatformInterstitial interstitial) {
		// Check if we stored this one
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if(placement != null) {
			// Fire the event out to the interfaces
	        fire_unity_event(GCAdCommon.INTERSTITIAL_LOADED_LISTENER, placement.get_placement_alias());
	        
	        // When caching for next time, the ad stays loaded until a later request_interstitial
	        // with cache_next false shows it.
	        if(!placement.get_cache_next()) {
	        	// Lets grab the interstitial for this placement and show
	        	PlatformInterstitial placement_interstitial = placement.get_platform_interstitial();
	        	placement_interstitial.show(placement_interstitial.get_placement_alias());
	        }
		} else {
			// We could not find the placement, log an error
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	@Override
	public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
		// Check if we stored this one
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if(placement != null) {
			// Fire the event out to the interfaces
	        fire_unity_event(GCAdCommon.INTERSTITIAL_FAILED_TO_LOAD_LISTENER, placement.get_placement_alias());
		} else {
			// We could not find the placement, log an error
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	@Override
	public void interstitial_clicked(PlatformInterstitial interstitial) {
		// Check if we stored this one
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if(placement != null) {
			// Fire the event out to the interfaces
	        fire_unity_event(GCAdCommon.INTERSTITIAL_CLICKED_LISTENER, placement.get_placement_alias());
		} else {
			// We could not find the placement, log an error
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
		
	}

	@Override
	public void interstitial_left_application(PlatformInterstitial interstitial) {
		
	}

	@Override
	public void interstitial_shown(PlatformInterstitial interstitial) {
		// Check if we stored this one
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if(placement != null) {
			// Fire the event out to the interfaces
	        fire_unity_event(GCAdCommon.INTERSTITIAL_DISPLAYED_LISTENER, placement.get_placement_alias());	        
		} else {
			// We could not find the placement, log an error
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	@Override
	public void interstitial_closed(PlatformInterstitial interstitial) {
		// Check if we stored this one
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if(placement != null) {
			// Fire the event out to the interfaces
	        fire_unity_event(GCAdCommon.INTERSTITIAL_DISMISSED_LISTENER, placement.get_placement_alias());
		} else {
			// We could not find the placement, log an error
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	@Override
	public void interstitial_on_application_resume() {
	}
}
