/*
 * Adapts an AdMob interstitial to the generic interstitial interface. load sends a request built
 * from a shared builder and show plays the ad. AdMob's listener callbacks report loaded, failed,
 * shown, clicked and closed to the delegate and as Unity events keyed by placement alias. Test
 * mode adds this device's hashed id to the builder, so it affects every later load. A click sets a
 * flag that the close callback reads to suppress the dismissed event for that show, and the close
 * callback then clears it. Callbacks null-check the delegate, so they may fire before one is set.
 */
package com.drarotra;

import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobPlatformInterstitial extends AdListener implements PlatformInterstitial, GenericInterstitialAdapter
{
    private InterstitialAd                      m_interstitial                      = null;
    private GenericInterstitialDelegate         m_generic_interstitial_delegate     = null;
    /**
     * Kept across loads so that test-device settings added once apply to every request built
     * later.
     */
    private AdRequest.Builder                   m_adrequest_builder                 = new AdRequest.Builder();
    private String                              m_placement_alias                   = "";
    private boolean                             m_has_clicked_interstitial          = false;

    public AdMobPlatformInterstitial(String app_id_interstitial, String placement_alias)
    {
        // Builds the ad from the application context rather than from the activity itself.
        m_interstitial = new InterstitialAd(NativeUtilities.get_activity().getApplicationContext());
        m_interstitial.setAdUnitId(app_id_interstitial);
        m_interstitial.setAdListener(this);

        m_placement_alias = placement_alias;
    }

    /**
     * Same as the two-argument constructor, plus optional test mode that is applied before any
     * load.
     */
    public AdMobPlatformInterstitial(String app_id_interstitial, String placement_alias, boolean test_mode)
    {
        m_interstitial = new InterstitialAd(NativeUtilities.get_activity().getApplicationContext());
        m_interstitial.setAdUnitId(app_id_interstitial);
        m_interstitial.setAdListener(this);

        m_placement_alias = placement_alias;

        if(test_mode)
            enable_test_mode();
    }

    public void enable_test_mode()
    {
        // The test device is identified by the upper-case MD5 hash of the android_id
        String android_id = Settings.Secure.getString(NativeUtilities.get_activity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an android_id no test device is added, and loads go out as normal requests.
        if(android_id == null)
            Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: Failed to get android_id, which is required for enabling test mode!");
        else
        {
            String md5_hash = CryptoUtilities.md5_string(android_id).toUpperCase();
            Logger.log(Logger.LOG_LEVEL.DEBUG, String.format("AdMobPlatformInterstitial: Enabling test mode, android_id: %s, md5 hash: %s", android_id, md5_hash));
            m_adrequest_builder.addTestDevice(md5_hash);
        }
    }

    /**
     * Gives the same result as has_cached: false with no ad object, otherwise whether AdMob
     * reports the ad loaded.
     */
    public boolean is_cached()
    {
        if(m_interstitial == null)
            return false;
        else
            return m_interstitial.isLoaded();
    }

    // PlatformInterstitial implementation
    //------------------------------------
    public void load()
    {
        // A new request is built each time from the shared builder; the result arrives in
        // onAdLoaded or onAdFailedToLoad.
        m_interstitial.loadAd(m_adrequest_builder.build());
    }

    public void show(String placement_alias)
    {
        // The alias is stored first so the open, click and close events of this show report it.
        m_placement_alias = placement_alias;
        m_interstitial.show();
    }

    public boolean has_cached()
    {
        return m_interstitial != null ? m_interstitial.isLoaded() : false;
    }


    // GenericInterstitialAdapter implementation
    //------------------------------------------
    public void invalidate()
    {

    }

    public void set_generic_delegate(GenericInterstitialDelegate delegate)
    {
        m_generic_interstitial_delegate = delegate;
    }

    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    public void interstitial_on_application_resume() { }

    // AdMob interstitial implementation
    //----------------------------------
    @Override
    public void onAdClosed()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdClosed");
        // The delegate hears every close, including one that follows a click.
        if(m_generic_interstitial_delegate != null)  m_generic_interstitial_delegate.interstitial_closed(this);
        // A show that was clicked sends no dismissed event to Unity; the flag is cleared for the
        // next show.
        if(!m_has_clicked_interstitial)
            GCAdMobAndroid.instance().fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
        m_has_clicked_interstitial = false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string(errorCode));
        // The alias reported is the one from the latest show, or the constructor's if show has not
        // been called.
        if(m_generic_interstitial_delegate != null)  m_generic_interstitial_delegate.interstitial_failed_to_load(this);
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
    }

    @Override
    public void onAdLeftApplication()
    {
        m_has_clicked_interstitial = true;     // Used during onAdClosed to suppress onDismissed event
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLeftApplication");
        if(m_generic_interstitial_delegate != null)  m_generic_interstitial_delegate.interstitial_left_application(this);
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
    }

    @Override
    public void onAdLoaded()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLoaded");
        if(m_generic_interstitial_delegate != null)  m_generic_interstitial_delegate.interstitial_loaded(this);
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
    }

    @Override
    public void onAdOpened()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdOpened");
        // Fires when the ad opens on screen and is reported to Unity as displayed.
        if(m_generic_interstitial_delegate != null)  m_generic_interstitial_delegate.interstitial_shown(this);
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
    }
}
