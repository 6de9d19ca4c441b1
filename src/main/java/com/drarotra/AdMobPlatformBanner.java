/*
 * Wraps an AdMob AdView as a platform banner, forwarding load, failure, open and leave-app events
 * to a banner delegate and to Unity. Each instance adds itself to a static weak-keyed map, so the
 * activity lifecycle hooks can pause, resume or destroy every banner still held in it. The
 * delegate field is static, so setting it through any banner changes it for all banners; each
 * callback checks it for null first.
 */
package com.drarotra;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.WeakHashMap;

public class AdMobPlatformBanner extends AdListener implements PlatformBanner
{
    private static GenericBannerDelegate            s_generic_delegate      = null;
    /**
     * Used as a set in which each banner maps to itself; weak keys let banners that are no longer
     * referenced elsewhere be collected and drop out.
     */
    private static WeakHashMap<AdMobPlatformBanner, AdMobPlatformBanner> s_all_admob_banners = new WeakHashMap<AdMobPlatformBanner, AdMobPlatformBanner>();
    private AdView m_ad_view = null;
    private AdvertisingUtilities.ViewPosition m_view_position;

    // Constructor
    public AdMobPlatformBanner(String app_id_banner, AdvertisingUtilities.ViewPosition view_position)
    {
        // The view is bound to the current activity, and its size comes from the shared AdMob
        // singleton.
        m_ad_view = new AdView(NativeUtilities.get_activity());
        m_ad_view.setAdSize(GCAdMobAndroid.instance().get_banner_type());
        m_ad_view.setAdUnitId(app_id_banner);
        m_ad_view.setAdListener(this);

        m_view_position    = view_position;

        // Add AdMob banner to all banners set
        s_all_admob_banners.put(this, this);
    }

    // PlatformBanner implementation
    //------------------------------
    public View get_view()
    {
        return m_ad_view;
    }

    public void invalidate()
    {
        // The listener is cleared before destroy so no later callback reaches this object or the
        // delegate.
        m_ad_view.setAdListener(null);
        m_ad_view.destroy();
    }

    public void load()
    {
        // Each load sends a fresh request with default options; the result comes back through
        // onAdLoaded or onAdFailedToLoad.
        m_ad_view.loadAd(new AdRequest.Builder().build());
    }

    public void set_generic_delegate(GenericBannerDelegate object)
    {
        // Writes the static field, so the most recent call on any banner decides the delegate for
        // every banner.
        s_generic_delegate = object;
    }

    public AdvertisingUtilities.ViewPosition get_banner_position()
    {
        return m_view_position;
    }

    // AdMob banner implementation
    //----------------------------
    public static void on_resume_all_admob_banners()
    {
        for(AdMobPlatformBanner banner : s_all_admob_banners.keySet())
        {
            if(banner.m_ad_view != null)
                banner.m_ad_view.resume();
        }
    }

    public static void on_pause_all_admob_banners()
    {
        for(AdMobPlatformBanner banner : s_all_admob_banners.keySet())
        {
            if(banner.m_ad_view != null)
                banner.m_ad_view.pause();
        }
    }

    public static void on_destroy_all_admob_banners()
    {
        // Destroys each view but leaves its entry in the map and its listener attached, unlike
        // invalidate.
        for(AdMobPlatformBanner banner : s_all_admob_banners.keySet())
        {
            if(banner.m_ad_view != null)
                banner.m_ad_view.destroy();
        }
    }

    // AdListener implementation
    //--------------------------
    @Override
    public void onAdClosed()
    {

    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformBanner onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string(errorCode));
        if(s_generic_delegate != null)  s_generic_delegate.banner_failed_to_load();
        GCAdMobAndroid.instance().fire_unity_event("track_banner_failed_to_load_listener");
    }

    @Override
    public void onAdLeftApplication()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdLeftApplication");
        if(s_generic_delegate != null)  s_generic_delegate.banner_left_application();
        // Leaving the app and opening the ad send the same clicked event to Unity, although the
        // delegate hears two different calls.
        GCAdMobAndroid.instance().fire_unity_event("track_banner_clicked_listener");
    }

    @Override
    public void onAdOpened()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdOpened");
        if(s_generic_delegate != null)  s_generic_delegate.banner_clicked();
        GCAdMobAndroid.instance().fire_unity_event("track_banner_clicked_listener");
    }

    @Override
    public void onAdLoaded()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdLoaded");
        // The delegate receives the loaded view itself.
        if(s_generic_delegate != null)  s_generic_delegate.banner_loaded(m_ad_view);
        GCAdMobAndroid.instance().fire_unity_event("track_banner_loaded_listener");
    }
}
