/*
 * Bridges MoPub interstitial, rewarded-video and banner ads to a Unity-side object, and relays
 * each ad lifecycle event as a message named after that event, sent together with a matching
 * "track_" copy. Requests from the game store the current placement alias on the calling thread,
 * then post the SDK work to the UI thread with runOnUiThread. The SDK's callbacks return to this
 * same object, which is registered as the listener for all three ad kinds. Interstitials are kept
 * per placement id in a static map, rewarded video uses one ad unit id and one current alias, and
 * banners use one static view that banner_enable rebuilds. A cache_next flag decides whether a
 * finished load only caches the ad or shows it at once, and the init_ methods store the ad unit
 * ids that later calls read.
 */
package com.drarotra;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GCMoPubAndroid
	implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener, MoPubRewardedVideoListener
{
	private final boolean CORRECT_MOPUB_SDK_VERSION = true;

	/**
	 * Lazily created by instance(). Every SDK listener registration in this class passes this
	 * instance, so all callbacks arrive on one object.
	 */
	private static GCMoPubAndroid s_instance = null;

	/**
	 * Keyed by the MoPub placement id, not the alias. Entries are added by init_interstitial and
	 * request_interstitial, and only destroy() removes them, by replacing the whole map.
	 */
	private static Map<String, MoPubInterstitialPlacementInfo> s_interstitials = new HashMap<String, MoPubInterstitialPlacementInfo>();
	private static String   s_default_app_id_interstitial = "";
	private static String s_app_id_banner = "";
	private static String s_app_id_incentivized = "";
	/**
	 * Shared by request_incentivized, show_incentivized and onRewardedVideoLoadSuccess: while
	 * true, a load only caches the video instead of showing it.
	 */
	private static boolean  s_cache_next_incentivized = false;
	/**
	 * Receiver of every message sent by fire_unity_event and the reward handlers; it can only be
	 * replaced by a non-empty name.
	 */
	private static String   s_message_target_object = "DEFAULT";
	/**
	 * Both aliases are instance fields, written on the caller's thread before the UI-thread work
	 * runs, and they are read back by the SDK callbacks to label events.
	 */
	private String    m_placement_alias_interstitial = "";
	private String    m_placement_alias_incentivized = "";

	/**
	 * Set by set_interstitial_adapter and consumed at most once by unpaused_interstitial.
	 */
	private static GenericInterstitialAdapter s_active_adapter = null;
	private static GenericIncentivizedAdapter s_active_incentivized_adapter = null;

	private static MoPubView s_banner;
	/**
	 * Only Bottom or Top is ever stored; banner_enable picks one, and onBannerLoaded applies it
	 * when the banner is attached.
	 */
	private static AdvertisingUtilities.ViewPosition s_last_view_position = AdvertisingUtilities.ViewPosition.Bottom;
	/**
	 * Remembers whether the previous loaded banner was MRAID, so onBannerLoaded can detect a
	 * change of banner type.
	 */
	private static boolean s_was_last_banner_mraid = false;

	public static GCMoPubAndroid instance()
	{
		if (s_instance == null)
			s_instance = new GCMoPubAndroid();
		return s_instance;
	}

	public void set_callback_object(String value)
	{
		if (value != null && value.length() > 0)
			s_message_target_object = value;
	}

	/**
	 * The third argument tells the receiver which provider sent the event: plain "MoPub" here, or
	 * "MoPub_" plus the alias in the overload, so alias "menu" gives "MoPub_menu" and an empty
	 * alias gives "MoPub_".
	 */
	public static void fire_unity_event(String name)
	{
		NativeUtilities.send_message(s_message_target_object, name, "MoPub");
	}
	public static void fire_unity_event(String name, String placement_alias)
	{
		NativeUtilities.send_message(s_message_target_object, name, "MoPub_"+placement_alias);
	}

	public void set_auto_cache_interstitials(boolean autocache)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid: auto_cache_interstitial has been deprecated.");
	}

	public void set_auto_cache_incentivized(boolean autocache)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid: auto_cache_incentivized has been deprecated.");
	}

	public void init_interstitial(String app_key)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Interstitial. " + app_key);
		// The runnable reads this static field when it runs, not the argument, so it registers
		// whichever key was stored last.
		s_default_app_id_interstitial = app_key;
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable started");
				MoPubInterstitialPlacementInfo placement = new MoPubInterstitialPlacementInfo(s_default_app_id_interstitial);
				// Registering the shared instance routes this placement's load, show, dismiss and
				// click events to the callbacks below.
				placement.get_mopub_interstitial().setInterstitialAdListener(GCMoPubAndroid.instance());
				s_interstitials.put(s_default_app_id_interstitial, placement);
				Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable finished");
			}
		});
	}

	public void init_incentivized(String app_key)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Incentivized. " + app_key);
		s_app_id_incentivized = app_key;
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Rewarded-video setup only enables the SDK and its listener;
				// s_app_id_incentivized itself is checked later, in request_incentivized and
				// show_incentivized.
				MoPub.initializeRewardedVideo(NativeUtilities.get_activity());
				MoPub.setRewardedVideoListener(GCMoPubAndroid.instance());
			}
		});
	}

	public void init_banner(String app_key)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Banner. " + app_key);
		// Only stored here; the id is applied to the view in banner_enable, so a banner enabled
		// before this call gets the empty default.
		s_app_id_banner = app_key;
	}

	public String get_current_interstitial_placement_alias()
	{
		return m_placement_alias_interstitial;
	}

	/**
	 * Loads or reuses the interstitial for placement_id. With cache_next false, a ready ad is
	 * shown at once, because the load callback shows it; with cache_next true, it is only kept
	 * ready.
	 */
	public void request_interstitial(final String placement_alias, final String placement_id, final boolean cache_next)
	{
		m_placement_alias_interstitial = placement_alias;
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MoPubInterstitialPlacementInfo placement = s_interstitials.get(placement_id);
				// An unknown placement id gets its own MoPubInterstitial, with this object as its
				// listener, the first time it is requested.
				if (placement == null)
				{
					placement = new MoPubInterstitialPlacementInfo(placement_id);
					placement.get_mopub_interstitial().setInterstitialAdListener(GCMoPubAndroid.instance());
					s_interstitials.put(placement_id, placement);
				}
				// Alias and cache flag are overwritten on every request, so the callbacks report
				// the most recent request for that placement id.
				placement.set_placement_alias(placement_alias);
				placement.set_placement_cache_next(cache_next);

				// An ad that is already ready is not reloaded. The loaded callback is invoked
				// directly, so the cache_next decision and the loaded events follow the same path
				// as a fresh load.
				if (has_cached_interstitial(placement_id))
				{
					if (!cache_next)
					{
						Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub showing a cached interstitial.");
					}
					placement.get_mopub_interstitial().getInterstitialAdListener().onInterstitialLoaded(placement.get_mopub_interstitial());
				}
				else
				{
					placement.get_mopub_interstitial().load();
				}
			}
		});
	}

	/**
	 * Called from onInterstitialLoaded. Clearing the placement's cache flag means a later load
	 * event for the same interstitial shows it, unless request_interstitial sets the flag again.
	 */
	private void show_interstitial(final MoPubInterstitial interstitial)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Attempting to show interstitial. ");
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null)
		{
			placement.set_placement_cache_next(false);
		}
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null interstitial is reported to the game as a failed load with an empty
				// alias.
				if (interstitial == null)
				{
					fire_unity_event("interstitial_failed_to_load_listener", "");
					fire_unity_event("track_interstitial_failed_to_load_listener", "");
					Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (show_interstitial)");
				}
				else if (interstitial.isReady())
				{
					Logger.log(Logger.LOG_LEVEL.DEBUG, "Interstitial is ready. ");
					interstitial.show();
				}
				else
				{
					// An ad that is not ready is only logged; no event reaches the game in this
					// case.
					Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub ad not loaded");
				}
			}
		});
	}

	public boolean has_cached_interstitial(String placement_id)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
		MoPubInterstitialPlacementInfo placement = s_interstitials.get(placement_id);
		// False for a placement id that was never requested, so request_interstitial then creates
		// and loads it.
		return placement != null && placement.get_mopub_interstitial() != null && placement.get_mopub_interstitial().isReady();
	}

	public void stop()
	{
		// Not Implemented
	}

	/**
	 * Every interstitial is destroyed on the UI thread, and the map is then replaced, so later
	 * requests start from new placements.
	 */
	public void destroy()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Iterator<Map.Entry<String, MoPubInterstitialPlacementInfo>> itr = s_interstitials.entrySet().iterator();
				while(itr.hasNext()) {
					Map.Entry<String, MoPubInterstitialPlacementInfo> placement = itr.next();
					if (placement.getValue() != null)
					{
						placement.getValue().get_mopub_interstitial().destroy();
					}
				}
				s_interstitials = new HashMap<String, MoPubInterstitialPlacementInfo>();
			}
		});
	}

	/**
	 * Calls the stored adapter's resume hook once and then clears it, so a second resume does
	 * nothing until set_interstitial_adapter stores an adapter again.
	 */
	public void unpaused_interstitial()
	{
		if (s_active_adapter != null)
		{
			s_active_adapter.interstitial_on_application_resume();
			s_active_adapter = null;
		}
	}

	/**
	 * Linear search that compares MoPubInterstitial instances by identity; it returns null for an
	 * interstitial not created through this class.
	 */
	private MoPubInterstitialPlacementInfo get_placement_info(MoPubInterstitial interstitial)
	{
		for (Map.Entry<String, MoPubInterstitialPlacementInfo> placement : s_interstitials.entrySet())
		{
			if (placement.getValue().get_mopub_interstitial() == interstitial)
			{
				return placement.getValue();
			}
		}
		return null;
	}

	/*
	 * InterstitialAdListener implementation
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		// An unknown interstitial still produces the events, with an empty alias, so the game
		// always hears about the outcome.
		String placement_alias = "";
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement == null)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial failed to load event fired with unknown interstitial placement.");
		}
		else
		{
			placement_alias = placement.get_placement_alias();
			Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial failed to load " + placement_alias + ":" + placement.get_placement_id() + " ERROR: " + errorCode.toString());
		}
		fire_unity_event("interstitial_failed_to_load_listener", placement_alias);
		fire_unity_event("track_interstitial_failed_to_load_listener", placement_alias);
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		String placement_alias = "";
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement == null)
		{
			// An unknown interstitial is shown at once, since there is no cache flag to consult.
			show_interstitial(interstitial);
			Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial loaded event fired with unknown interstitial placement.");
		}
		else
		{
			// cache_next true keeps the loaded ad for a later request; false shows it now. The
			// loaded events are fired in both cases.
			if (!placement.get_cache_next())
			{
				show_interstitial(interstitial);
			}
			placement_alias = placement.get_placement_alias();
			Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial loaded " + placement_alias + ":" + placement.get_placement_id() + ".");
		}
		fire_unity_event("interstitial_loaded_listener", placement_alias);
		fire_unity_event("track_interstitial_loaded_listener", placement_alias);
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		String placement_alias = "";
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement == null)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial displayed event fired with unknown interstitial placement.");
		}
		else
		{
			placement_alias = placement.get_placement_alias();
			Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial displayed " + placement_alias + ":" + placement.get_placement_id() + ".");
		}
		fire_unity_event("interstitial_displayed_listener", placement_alias);
		fire_unity_event("track_interstitial_displayed_listener", placement_alias);
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		String placement_alias = "";
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement == null)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial dismissed event fired with unknown interstitial placement.");
		}
		else
		{
			placement_alias = placement.get_placement_alias();
			Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial dismissed " + placement_alias + ":" + placement.get_placement_id() + ".");
		}
		fire_unity_event("interstitial_dismissed_listener", placement_alias);
		fire_unity_event("track_interstitial_dismissed_listener", placement_alias);
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		String placement_alias = "";
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement == null)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial clicked event fired with unknown interstitial placement.");
		}
		else
		{
			placement_alias = placement.get_placement_alias();
			Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial clicked " + placement_alias + ":" + placement.get_placement_id() + ".");
		}
		fire_unity_event("interstitial_clicked_listener", placement_alias);
		fire_unity_event("track_interstitial_clicked_listener", placement_alias);
	}


	public String get_current_incentivized_placement_alias()
	{
		return m_placement_alias_incentivized;
	}

	/**
	 * Only one rewarded ad unit exists, so each call replaces the current alias and the cache flag
	 * for whatever video loads next.
	 */
	public void request_incentivized(final String placement_alias, final boolean cache_next)
	{
		s_cache_next_incentivized = cache_next;
		m_placement_alias_incentivized = placement_alias;
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Without init_incentivized there is no ad unit id, and the request is answered
				// with failed-to-load events instead.
				if (s_app_id_incentivized != null && !s_app_id_incentivized.isEmpty())
				{
					if (has_cached_incentivized())
					{
						if (!cache_next)
						{
							Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub showing a cached incentivized.");
						}
						// A cached video goes through the same success callback as a fresh load,
						// so it fires the loaded events and shows unless cache_next is true.
						onRewardedVideoLoadSuccess(s_app_id_incentivized);
					}
					else
					{
						MoPub.loadRewardedVideo(s_app_id_incentivized);
					}
				}
				else
				{
					fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
					fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
					Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (request_incentivized)");
				}
			}
		});
	}

	/**
	 * Clears the cache flag before posting, so a load success arriving later also shows the video.
	 */
	private void show_incentivized()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Attempting to show incentivized. ");
		s_cache_next_incentivized = false;
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The id and cache checks run again on the UI thread, because the video may have
				// been consumed or the id left empty since the request.
				if (s_app_id_incentivized != null && !s_app_id_incentivized.isEmpty())
				{
					if (has_cached_incentivized())
					{
						Logger.log(Logger.LOG_LEVEL.DEBUG, "Incentivized is ready. ");
						MoPub.showRewardedVideo(s_app_id_incentivized);
					}
					else
					{
						Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub incentivized not loaded");
					}
				}
				else
				{
					fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
					fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
					Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (show_incentivized)");
				}
			}
		});
	}

	public boolean has_cached_incentivized()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Checking for Cached Incentivized.");
		// Asks the SDK by ad unit id, so the answer is independent of which alias was requested.
		return MoPub.hasRewardedVideo(s_app_id_incentivized);
	}

	public void unpaused_incentivized()
	{
		if (s_active_incentivized_adapter != null)
		{
			s_active_incentivized_adapter.incentivized_on_application_resume();
			s_active_incentivized_adapter = null;
		}
	}

	/**
	 * The reward JSON is forwarded as the message argument in place of the provider string that
	 * fire_unity_event sends.
	 */
	public void handle_incentivized_reward_succeeded(String json)
	{
		NativeUtilities.send_message(s_message_target_object, "incentivized_reward_granted_listener", json);
		NativeUtilities.send_message(s_message_target_object, "track_incentivized_reward_granted_listener", json);
	}
	public void handle_incentivized_reward_failed(String json)
	{
		NativeUtilities.send_message(s_message_target_object, "incentivized_reward_failed_to_grant_listener", json);
		NativeUtilities.send_message(s_message_target_object, "track_incentivized_reward_failed_to_grant_listener", json);
	}

	//MoPubRewardedVideoListener implementation

	@Override
	public void onRewardedVideoClosed(String s) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized dismissed.");
		fire_unity_event("incentivized_dismissed_listener", m_placement_alias_incentivized);
		fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias_incentivized);
	}

	@Override
	public void onRewardedVideoCompleted(Set<String> placement_id_set, MoPubReward mo_reward) {
		// All rewarded callbacks ignore the SDK's ad unit arguments and report
		// m_placement_alias_incentivized, the alias of the latest request.
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid reward succeeded: " + mo_reward.isSuccessful() + " amount:" + mo_reward.getAmount());
		HashMap<String, String> parameter_map = new HashMap<String, String>();
		parameter_map.put("GC_PROVIDER_NAME", "MoPub");
		parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_incentivized);
		boolean reward_succeeded = false;
		// A reward counts only when the SDK marks it successful and its amount is positive:
		// successful with 5 adds REWARD_AMOUNT "5", successful with 0 gives "Reward Less Then 0",
		// and unsuccessful gives "Reward Not Successful" whatever the amount.
		if (mo_reward.isSuccessful() && mo_reward.getAmount() > 0)
		{
			reward_succeeded = true;
			parameter_map.put("REWARD_AMOUNT", String.valueOf(mo_reward.getAmount()));
		}
		else
		{
			if (!mo_reward.isSuccessful())
			{
				parameter_map.put("REWARD_FAILED_MESSAGE", "Reward Not Successful");
			}
			else if (mo_reward.getAmount() <= 0)
			{
				parameter_map.put("REWARD_FAILED_MESSAGE", "Reward Less Then 0");
			}
		}
		// Gson turns the HashMap into a flat JSON object of string values, for example
		// {"GC_PROVIDER_NAME":"MoPub","GC_PLACEMENT_ALIAS":"shop","REWARD_AMOUNT":"5"}, with keys
		// in no fixed order.
		Gson gson = new Gson();
		String json = gson.toJson(parameter_map);
		if (reward_succeeded)
		{
			handle_incentivized_reward_succeeded(json);
		}
		else
		{
			handle_incentivized_reward_failed(json);
		}
	}

	@Override
	public void onRewardedVideoLoadFailure(String s, MoPubErrorCode moPubErrorCode) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized failed to load. ERROR: " + moPubErrorCode.toString());
		fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
		fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
	}

	@Override
	public void onRewardedVideoLoadSuccess(String s) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized loaded.");
		fire_unity_event("incentivized_loaded_listener", m_placement_alias_incentivized);
		fire_unity_event("track_incentivized_loaded_listener", m_placement_alias_incentivized);
		// Fires the loaded events first, then shows the video only when the latest request did not
		// ask to cache it.
		if (!s_cache_next_incentivized)
		{
			show_incentivized();
		}
	}

	@Override
	public void onRewardedVideoPlaybackError(String s, MoPubErrorCode moPubErrorCode) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized playback error. ERROR: " + moPubErrorCode.toString());
		// A playback error is reported to the game with the failed-to-load events, because no
		// separate playback event exists.
		fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
		fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
	}

	@Override
	public void onRewardedVideoStarted(String s) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized displayed.");
		fire_unity_event("incentivized_displayed_listener", m_placement_alias_incentivized);
		fire_unity_event("track_incentivized_displayed_listener", m_placement_alias_incentivized);
	}

	/**
	 * banner_position 0 means Bottom and any other value means Top. The view is only created and
	 * loaded here; it is attached to the layout later, by onBannerLoaded.
	 */
	public void banner_enable(final int banner_refresh_frequency, final int banner_position)
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_enable ");
				// Each call builds a new view and replaces s_banner. The old one is disabled first;
				// on the UI thread, banner_disable acts at once.
				banner_disable();
				s_banner = new MoPubView(NativeUtilities.get_activity());
				s_banner.setAdUnitId(s_app_id_banner);
				s_last_view_position = banner_position == 0 ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top;
				s_banner.setBannerAdListener(s_instance);
				s_banner.loadAd();
				// The argument is multiplied by 1000, so 30 becomes 30000.
				s_banner.setTimeout(banner_refresh_frequency * 1000);
			}
		});
	}
	public void banner_disable()
	{
		// Checked on the caller's thread; when there is no banner at this point, nothing is
		// posted.
		if (s_banner != null)
		{
			NativeUtilities.get_activity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_disable ");
					// The view is detached from the shared activity layout before the listener is
					// removed and the view destroyed, and s_banner is then cleared so banner_next
					// and onBannerLoaded skip it.
					AdvertisingUtilities.reset_activity_layout(s_banner);
					if (s_banner != null)
					{
						s_banner.setBannerAdListener(null);
						s_banner.destroy();
					}
					s_banner = null;
				}
			});
		}
	}

	/**
	 * Show and hide toggle the visibility of the shared activity layout, not the banner view, so
	 * they have no effect on loading.
	 */
	public void banner_show()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdvertisingUtilities.set_activity_layout_visible(true);
			}
		});
	}

	public void banner_hide()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdvertisingUtilities.set_activity_layout_visible(false);
			}
		});
	}

	public void banner_next()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_next ");
				// Reloads the current banner; it does nothing before banner_enable or after
				// banner_disable.
				if (s_banner != null)
				{
					s_banner.loadAd();
				}
			}
		});
	}

	@Override
	public void onBannerLoaded(MoPubView banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerLoaded ");
		fire_unity_event("banner_loaded_listener");
		fire_unity_event("track_banner_loaded_listener");

		// Loaded events go out even when no banner view is held any more; layout work happens only
		// for a live view.
		if (s_banner != null)
		{
			boolean has_parent = s_banner.getParent() != null;
			boolean is_mraid = s_banner.hasMraidBanner();
			// XOR is true only when this banner's MRAID state differs from the previous load, e.g.
			// a non-MRAID banner followed by an MRAID one gives true and forces re-adding the
			// view.
			boolean is_reusing_view_wrong_type = s_was_last_banner_mraid ^ is_mraid;
			s_was_last_banner_mraid = is_mraid;
			// A banner that is already attached and keeps the same type stays where it is, so
			// refreshes do not rebuild the layout.
			if (!has_parent || is_reusing_view_wrong_type)
			{
				// A banner that is already attached is removed from its current parent before it
				// is added to the cleaned layout, because a view can be in only one parent.
				if (has_parent)
				{
					ViewParent view_parent = s_banner.getParent();
					ViewGroup parent = view_parent instanceof ViewGroup ? (ViewGroup)view_parent : null;
					if (parent == null)
					{
						Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub banner's parent was not a ViewGroup; this should not be possible!");
						return;
					}
					Logger.log(Logger.LOG_LEVEL.DEBUG, "Removing MoPub banner from parent group");
					parent.removeView(s_banner);
				}
				RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// MRAID banners get a fixed size in pixels, the ad size times display density, so
				// 320 wide at density 2.0 becomes 640. Other banners keep WRAP_CONTENT.
				if (is_mraid)
				{
					DisplayMetrics metrics = new DisplayMetrics();
					NativeUtilities.get_activity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Take the banner's intended width and height and multiply by display density
					params.width = (int)(s_banner.getAdWidth() * metrics.density);
					params.height = (int)(s_banner.getAdHeight() * metrics.density);
				}
				s_banner.setLayoutParams(params);
				// The layout is attached and positioned using the position stored by banner_enable
				// before the banner view is added to it.
				AdvertisingUtilities.add_layout_to_unity(activity_layout);
				AdvertisingUtilities.set_layout_position(s_last_view_position);
				activity_layout.addView(s_banner);
				Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerLoaded ad added to view ");
			}
		}
	}

	/**
	 * Failures are only reported; no retry happens here, and the view stays in place.
	 */
	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
	{
		Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid::onBannerFailed " + errorCode);
		fire_unity_event("banner_failed_to_load_listener");
		fire_unity_event("track_banner_failed_to_load_listener");
	}

	@Override
	public void onBannerClicked(MoPubView banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerClicked ");
		fire_unity_event("banner_clicked_listener");
		fire_unity_event("track_banner_clicked_listener");
	}

	/**
	 * Expand and collapse are logged only, with no message to the game.
	 */
	@Override
	public void onBannerExpanded(MoPubView banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerExpanded ");
	}

	@Override
	public void onBannerCollapsed(MoPubView banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerCollapsed ");
	}

	/**
	 * The stored adapter is consumed by unpaused_interstitial; calling this again before that
	 * replaces the earlier adapter.
	 */
	public static void set_interstitial_adapter(GenericInterstitialAdapter interstitial_adapter)
	{
		s_active_adapter = interstitial_adapter;
	}

	/**
	 * Same one-shot contract as the interstitial adapter, consumed by unpaused_incentivized.
	 */
	public static void set_incentivized_adapter(GenericIncentivizedAdapter incentivized_adapter)
	{
		s_active_incentivized_adapter = incentivized_adapter;
	}
}
