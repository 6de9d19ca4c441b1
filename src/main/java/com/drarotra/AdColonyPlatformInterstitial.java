/*
 * Adapts an AdColony video zone to the generic interstitial interface, reporting each lifecycle
 * step to the generic delegate and as a Unity event keyed by placement alias. load creates the
 * zone ad and reports loaded or failed straight away from its readiness. show plays the ad only
 * when it is ready, and the SDK's start and finish callbacks then report display and dismissal.
 * The delegate must be set before load or show, because it is called without a null check.
 */
package com.drarotra;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyPlatformInterstitial implements GenericInterstitialAdapter, PlatformInterstitial,
                                              AdColonyAdListener, AdColonyAdAvailabilityListener
{
    private GenericInterstitialDelegate  m_generic_delegate                     = null;
    private AdColonyVideoAd              m_interstitial_placement               = null;
    private String                       m_zone_id                              = "";
    private String                       m_placement_alias                      = "";

    public AdColonyPlatformInterstitial(String zoneId, String placement_alias)
    {
        m_zone_id           = zoneId;
        m_placement_alias   = placement_alias;
    }

    public void load()
    {
        // Each load replaces the ad object. Readiness is read synchronously, so a zone that is
        // still fetching counts as a failed load.
        m_interstitial_placement = new AdColonyVideoAd(m_zone_id);
        m_interstitial_placement.withListener(this);

        if(!m_interstitial_placement.isReady())
        {
            m_generic_delegate.interstitial_failed_to_load(this);
            GCAdColonyAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
        }
        else
        {
            m_generic_delegate.interstitial_loaded(this);
            GCAdColonyAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
        }
    }

    public void show(String placement_alias)
    {
        m_placement_alias = placement_alias;

        // A show without a ready ad is reported to the delegate and to Unity as a load failure,
        // and nothing is played.
        if(!has_cached())
        {
            m_generic_delegate.interstitial_failed_to_load(this);
            GCAdColonyAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            return;
        }

        // The delegate hears interstitial_shown from onAdColonyAdStarted.
        m_interstitial_placement.show();
    }

    public boolean has_cached()
    {
        // Returns false until load has created the ad object.
        return m_interstitial_placement != null ? m_interstitial_placement.isReady() : false;
    }

    public void invalidate()
    {

    }

    public void set_generic_delegate(GenericInterstitialDelegate delegate)
    {
        m_generic_delegate = delegate;
    }

    public void interstitial_on_application_resume() { }

    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    // AdColonyAdListener and AdColonyAdAvailabilityListener implementation
    //---------------------------------------------------------------------
    public void onAdColonyAdAvailabilityChange(boolean arg0, String arg1) { }
    public void onAdColonyAdAttemptFinished(AdColonyAd arg0)
    {
        m_generic_delegate.interstitial_closed(this);
        GCAdColonyAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
    }
    public void onAdColonyAdStarted(AdColonyAd arg0)
    {
        m_generic_delegate.interstitial_shown(this);
        GCAdColonyAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
    }
}
