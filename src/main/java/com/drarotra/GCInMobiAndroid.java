/*
 * Connects a Unity game to the InMobi ad SDK for interstitial, incentivized and banner ads. Calls
 * reach the single object from instance(), with either JSON string maps or plain arguments. They
 * create InMobi platform wrappers, register this object as their delegate, and turn each delegate
 * callback into a NativeUtilities.send_message call addressed to s_message_target_object. init_sdk
 * runs InMobiSdk.init once, and init_banner stores the banner id that the banner creation methods
 * read later. Interstitials are kept per provider id in m_interstitials, while the active banner
 * and incentivized ad each sit in a single static field that the next request replaces.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class GCInMobiAndroid  implements
        GenericBannerDelegate,
        GenericInterstitialDelegate,
        GenericIncentivizedDelegate
{

  /**
   * Banner created by banner_enable. banner_next reloads it and banner_disable removes its view
   * and sets this back to null, so null means no banner is active.
   */
  private static InMobiPlatformBanner s_banner;
  /**
   * Replaced by every show_incentivized call; it holds the ad currently being loaded or shown.
   */
  private static InMobiPlatformIncentivized s_incentivized;
  /**
   * Banner placement id stored by init_banner. InMobiPlatformBanner parses it as a long when it
   * builds the view.
   */
  private static String s_app_id_banner = "";

  /**
   * Keyed by GC_PROVIDER_ID. request_interstitial adds entries and nothing here removes them, so a
   * repeated request for the same id reuses the same platform interstitial and its delegate.
   */
  private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<String, InterstitialPlacementInfo>();

  /**
   * Created on the first call to instance() and returned by every later call.
   */
  private static GCInMobiAndroid s_instance = null;

  /**
   * 0 selects the bottom of the screen and any other value the top. banner_enable stores it and
   * banner_loaded reads it again to place the layout.
   */
  private int m_banner_position = 0;

  // Target object for messages sent back to Unity; set at runtime via set_callback_object
  private static String s_message_target_object = "DEFAULT";

  public static GCInMobiAndroid instance()
  {
    if (s_instance == null)
    {
      s_instance = new GCInMobiAndroid();
    }

    return (s_instance);
  }

  /**
   * A null or empty target is ignored, so the previous target (initially "DEFAULT") stays in use.
   */
  public void set_callback_object(String target)
  {
    if ((target != null) && (0 < target.length()))
    {
      s_message_target_object = target;
    }
  }

  public void enable_test_mode()
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobi has no test mode currently.");
  }

  /**
   * The message argument is the literal "InMobi". The overload below appends an underscore and the
   * alias, so alias "level_end" gives "InMobi_level_end".
   */
  public static void fire_unity_event(String event)
  {
    NativeUtilities.send_message(s_message_target_object, event, "InMobi");
  }

  public static void fire_unity_event(String event, String placement_alias)
  {
    NativeUtilities.send_message(s_message_target_object, event, "InMobi_" + placement_alias);
  }

  /**
   * The JSON is passed unchanged as the message argument, so Unity receives the reward data itself
   * rather than an alias string.
   */
  public static void fire_unity_event_with_json(String event, String json)
  {
    NativeUtilities.send_message(s_message_target_object, event, json);
  }


  /**
   * Set as soon as init_sdk has queued SDK initialisation. Because instance() always returns the
   * same object, this flag holds for the whole session.
   */
  private boolean m_sdk_inited = false;
  public void init_interstitial(String account_id)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing InMobi Interstitial. " + account_id);
    init_sdk(account_id);
  }

  public void init_incentivized(String account_id)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing InMobi Incentivized. id: " + account_id);
    init_sdk(account_id);
  }

  public void init_banner(String account_id, String banner_id)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing InMobi Banner. id: " + banner_id);
    // Banner unit ids are numeric.
    s_app_id_banner = banner_id;
    init_sdk(account_id);
  }

  /**
   * A null or empty id is logged and ignored. The first valid id queues InMobiSdk.init on the UI
   * thread, and every later call, even with a different id, does nothing.
   */
  private void init_sdk(final String account_id)
  {
    if (account_id == null || account_id.isEmpty())
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "Initing InMobi account id invalid. " + account_id);
      return;
    }
    
    // Only allow one sdk initialization per session.
    if (!m_sdk_inited)
    {
      // Initialize the InMobi SDK on UI thread.
      NativeUtilities.get_activity().runOnUiThread(new Runnable() 
      {
        public void run() 
        {
          InMobiSdk.init(NativeUtilities.get_activity(), account_id);
          Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing InMobi SDK.");
        }
      });

      // Set before the queued runnable runs, so the flag records that init was queued, not that it
      // finished.
      m_sdk_inited = true;
    }
  }

  public void enable_sdk_logging()
  {
    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
  }

  // simple advertising platform interstitial
  public void request_interstitial(String params, boolean cache)
  {
    // recreate the json dictionary
    Gson gson = new Gson();
    // params must be a JSON object whose values are strings, such as
    // {"GC_PROVIDER_ID":"123","GC_PLACEMENT_ALIAS":"menu"}.
    Map<String, String> value_table = gson.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());

    // get required info out of the dictionary
    if (!value_table.containsKey("GC_PROVIDER_ID"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GC_PROVIDER_ID.");
    }
    else if (!value_table.containsKey("GC_PLACEMENT_ALIAS"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing placement alias.");
    }
    else
    {
          // The provider id is both the map key and the InMobi placement id. The alias is the name
          // sent back to Unity in events.
          final String placement_id = value_table.get("GC_PROVIDER_ID");
          String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

          if (m_interstitials.containsKey(placement_id))
          {
        // interstitial already exists, set its values
        m_interstitials.get(placement_id).set_placement_cache_next(cache);
        m_interstitials.get(placement_id).set_placement_alias(placement_alias);
          }
          else
          {
        // create an interstitial right now, and cache the values in the map
        m_interstitials.put(placement_id, new InMobiInterstitialPlacementInfo(placement_alias, placement_id));
        m_interstitials.get(placement_id).set_placement_cache_next(cache);
        // The delegate is set only when the entry is created, so later requests for the same id
        // keep routing callbacks to this object.
        m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
          }

          PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
          // Three outcomes. If an ad is cached and cache is false, it is shown now. If it is
          // cached and cache is true, interstitial_loaded reports it at once and, because
          // cache_next is true, does not show it. If nothing is cached, load() runs and the later
          // loaded callback shows the ad only if cache was false.
          if (interstitial.has_cached())
          {
            if (cache == false) 
          {
                interstitial.show(interstitial.get_placement_alias());
          }
          else
          {
                interstitial_loaded(interstitial);
          }
            }
            else
            {
          interstitial.load();
            }
    }
  }

  /**
   * Registers a new InMobiPlatformInterstitial with GCAdCommon under the provider name and guid,
   * on the UI thread. This method neither adds it to m_interstitials nor sets its delegate.
   * Missing keys are passed on as null values.
   */
  public void create_platform_interstitial(String params)
  {
    // recreate the json dictionary
    Gson gson = new Gson();
    Map<String, String> value_table = gson.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());

    // get required info out of the dictionary
    final String provider_name = value_table.get("GC_PROVIDER_NAME");
    final String guid = value_table.get("GC_GUID");
    final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
    final String placement_id = value_table.get("GC_PROVIDER_ID");

    NativeUtilities.get_activity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        GCAdCommon.set_platform_interstitial(provider_name, guid, new InMobiPlatformInterstitial(placement_id, placement_alias));
      }
    });
  }

  /**
   * An unknown id returns false without creating an entry.
   */
  public boolean has_cached_interstitial(String placement_name)
  {
    if (m_interstitials.containsKey(placement_name) == true)
    {
      return (m_interstitials.get(placement_name).get_platform_interstitial().has_cached());
    }

    return (false);
  }

  public void stop()
  {
  }

  public void destroy()
  {
  }

  public void unpaused_interstitial()
  {
  }

  /**
   * Linear search that compares by reference, because delegate callbacks pass the platform
   * interstitial rather than its id. Returns null if the object is not in the map.
   */
  private InterstitialPlacementInfo get_placement_info(PlatformInterstitial platform_interstitial)
  {
    for (Map.Entry<String, InterstitialPlacementInfo> entry : m_interstitials.entrySet())
    {
      if (entry.getValue().get_platform_interstitial() == platform_interstitial)
      {
        return entry.getValue();
      }
    }

    return null;
  }

  @Override
  public void interstitial_loaded(PlatformInterstitial platform_interstitial)
  {
    // Fires the loaded event with the stored alias, then shows the ad only if the most recent
    // request for this placement asked not to cache.
    InterstitialPlacementInfo placement_info = get_placement_info(platform_interstitial);
    if (placement_info != null) 
    {
      fire_unity_event("interstitial_loaded_listener", placement_info.get_placement_alias());
      if (placement_info.get_cache_next() == false)
      {
        PlatformInterstitial interstitial = placement_info.get_platform_interstitial();
        interstitial.show(interstitial.get_placement_alias());
      }
    }
    else
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid could not find matching PlatformInterstitial.");
    }
  }

  @Override
  public void interstitial_failed_to_load(PlatformInterstitial platform_interstitial)
  {
    InterstitialPlacementInfo placement_info = get_placement_info(platform_interstitial);
    if (placement_info != null) 
    {
      fire_unity_event("interstitial_failed_to_load_listener", placement_info.get_placement_alias());
    }
    else
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid could not find matching PlatformInterstitial.");
    }
  }

  @Override
  public void interstitial_clicked(PlatformInterstitial platform_interstitial)
  {
    InterstitialPlacementInfo placement_info = get_placement_info(platform_interstitial);
    if (placement_info != null) 
    {
      fire_unity_event("interstitial_clicked_listener", placement_info.get_placement_alias());
    }
    else
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid could not find matching PlatformInterstitial.");
    }
  }

  @Override
  public void interstitial_left_application(PlatformInterstitial platform_interstitial)
  {
    // no event for Unity
  }

  @Override
  public void interstitial_shown(PlatformInterstitial platform_interstitial)
  {
    InterstitialPlacementInfo placement_info = get_placement_info(platform_interstitial);
    if (placement_info != null) 
    {
      // Unity event names differ from the callback names: shown becomes
      // interstitial_displayed_listener and closed becomes interstitial_dismissed_listener.
      fire_unity_event("interstitial_displayed_listener", placement_info.get_placement_alias());
    }
    else
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid could not find matching PlatformInterstitial.");
    }
  }

  @Override
  public void interstitial_closed(PlatformInterstitial platform_interstitial)
  {
    InterstitialPlacementInfo placement_info = get_placement_info(platform_interstitial);
    if (placement_info != null) 
    {
      fire_unity_event("interstitial_dismissed_listener", placement_info.get_placement_alias());
    }
    else
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid could not find matching PlatformInterstitial.");
    }
  }

  // simple advertising platform incentivized
  public void show_incentivized(String params)
  {
    // recreate the json dictionary
    Gson gson = new Gson();
    // A missing GC_PROVIDER_ID stops the request. A missing GC_PLACEMENT_ALIAS is only logged, and
    // the ad is still built with a null alias.
    Map<String, String> value_table = gson.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());

    // get required info out of the dictionary
    if (!value_table.containsKey("GC_PROVIDER_ID"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GC_PROVIDER_ID.");
    }
    else
    {
      if (!value_table.containsKey("GC_PLACEMENT_ALIAS"))
      {
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GC_PLACEMENT_ALIAS.");
      }

        final String placement_id = value_table.get("GC_PROVIDER_ID");
        final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

      // A fresh wrapper on every call; once loaded, incentivized_loaded shows it straight away.
      s_incentivized = new InMobiPlatformIncentivized(placement_id, placement_alias);
      s_incentivized.set_generic_delegate(this);

      s_incentivized.load();
    }
  }

  /**
   * Provider name, guid and provider id are required, checked in that order, and the first one
   * missing is the one logged. The alias is optional as in show_incentivized. Unlike
   * create_platform_interstitial, this registers on the calling thread and sets no delegate.
   */
  public void create_platform_incentivized(String params)
  {
    // recreate the json dictionary
    Gson gson = new Gson();
    Map<String, String> value_table = gson.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());

    // get required info out of the dictionary
    if (!value_table.containsKey("GC_PROVIDER_NAME"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing provider name.");
    }
    else if (!value_table.containsKey("GC_GUID"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GUID.");
    }
    else if (!value_table.containsKey("GC_PROVIDER_ID"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GC_PROVIDER_ID.");
    }
    else
    {
      if (!value_table.containsKey("GC_PLACEMENT_ALIAS"))
      {
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCInMobiAndroid missing GC_PLACEMENT_ALIAS.");
      }

            final String provider_name = value_table.get("GC_PROVIDER_NAME");
            final String guid = value_table.get("GC_GUID");
            final String placement_id = value_table.get("GC_PROVIDER_ID");
    final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

      GCAdCommon.set_platform_incentivized(provider_name, guid, new InMobiPlatformIncentivized(placement_id, placement_alias));
    }
  }

  // GenericIncentivizedDelegate
  @Override
  public void incentivized_loaded(PlatformIncentivized incentivized)
  {
    // There is no cache choice for incentivized ads: each loaded ad is reported and then shown at
    // once.
    fire_unity_event("incentivized_loaded_listener", incentivized.get_placement_alias());
    incentivized.show(incentivized.get_placement_alias());
  }

  @Override
  public void incentivized_failed_to_load(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_failed_to_load_listener", incentivized.get_placement_alias());
  }

  @Override
  public void incentivized_clicked(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_clicked_listener", incentivized.get_placement_alias());
  }

  @Override
  public void incentivized_left_application(PlatformIncentivized incentivized)
  {
    // no event for Unity
  }

  @Override
  public void incentivized_shown(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_displayed_listener", incentivized.get_placement_alias());
  }

  @Override
  public void incentivized_closed(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_dismissed_listener", incentivized.get_placement_alias());
  }

  @Override
  public void incentivized_reward_earned(PlatformIncentivized incentivized, String reward_data_json)
  {
    // Both reward callbacks forward the reward JSON through fire_unity_event_with_json instead of
    // the alias form.
    fire_unity_event_with_json("incentivized_reward_granted_listener", reward_data_json);
  }

  @Override
  public void incentivized_reward_failed(PlatformIncentivized incentivized, String reward_data_json)
  {
    fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", reward_data_json);
  }

  // simple advertising platform banner
  public void banner_enable(int refresh_frequency_seconds, int position)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ");

    m_banner_position = position;

    // Position 0 gives Bottom and any other value, such as 1, gives Top.
    s_banner = new InMobiPlatformBanner(s_app_id_banner, (position == 0 ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top));

    s_banner.set_generic_delegate(this);

    // The constructor and load() both use runOnUiThread. From the UI thread both run inline in
    // order; from another thread both are queued in order. Either way the InMobi view exists
    // before its load starts.
    s_banner.load();
  }

  /**
   * Always registers a bottom-positioned banner using the id stored by init_banner. Keys are not
   * validated and no delegate is set.
   */
  public void create_platform_banner(String params)
  {
    // recreate the json dictionary
    Gson gson = new Gson();
    Map<String, String> value_table = gson.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());

    // get required info out of the dictionary
    final String provider_name = value_table.get("GC_PROVIDER_NAME");
    final String guid = value_table.get("GC_GUID");

    // execute on UI thread, calls platform specific code and GCAdCommon code
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        GCAdCommon.set_platform_banner(provider_name, guid, new InMobiPlatformBanner(s_app_id_banner, AdvertisingUtilities.ViewPosition.Bottom));
      }
    });
  }

  public void banner_disable()
  {
    // execute on UI thread
    if (s_banner != null)
    {
      // Cleared at once, so a second disable or a new enable before the runnable runs does not
      // touch the banner that this call removes.
      final InMobiPlatformBanner banner = s_banner;
      s_banner = null;
      NativeUtilities.get_activity().runOnUiThread(new Runnable() 
      {
        public void run() 
        {
          Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_disable ");

          // Uses the captured banner's view because s_banner has already been cleared by the time
          // this runs.
          AdvertisingUtilities.reset_activity_layout(banner.get_banner_view());
        }
      });
    }
  }

  public void banner_show()
  {
    // execute on UI thread
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        // Visibility applies to the shared activity layout rather than to a particular banner, so
        // it affects whatever banner_loaded last placed there.
        AdvertisingUtilities.set_activity_layout_visible(true);
      }
    });
  }

  public void banner_hide()
  {
    // execute on UI thread
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        AdvertisingUtilities.set_activity_layout_visible(false);
      }
    });
  }

  /**
   * InMobiPlatformBanner sets a refresh interval of 0, so a new ad is requested through calls like
   * this one. Nothing happens when no banner is active.
   */
  public void banner_next()
  {
    if (s_banner != null)
    {
      s_banner.load();
    }
  }

  // GenericBannerDelegate
  public void banner_loaded(View ad_view)
  {
    // Reached from InMobiPlatformBanner.onAdLoadSucceeded with the InMobi view. Each successful
    // load, including reloads from banner_next, clears the layout, attaches it to Unity, adds the
    // view and re-applies the stored position.
    RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();

    AdvertisingUtilities.add_layout_to_unity(activity_layout);

    // add the ad to the activity layout
    activity_layout.addView(ad_view);

    AdvertisingUtilities.set_layout_position(m_banner_position == 0 ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top);

    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ad added to view ");

    // The banner wrapper also fires track_banner_loaded_listener after this call returns, so Unity
    // receives two messages per load.
    fire_unity_event("banner_loaded_listener");
  }

  public void banner_closed()
  {
    // no event for Unity
  }

  public void banner_failed_to_load()
  {
    // Paired with track_banner_failed_to_load_listener, which the wrapper fires afterwards.
    fire_unity_event("banner_failed_to_load_listener");
  }

  public void banner_clicked()
  {
    fire_unity_event("banner_clicked_listener");
  }

  public void banner_left_application() 
  {
    // no event for Unity
  }
}
