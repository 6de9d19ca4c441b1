/*
 * Adapts an Upsight interstitial to MoPub's custom interstitial event. loadInterstitial wraps
 * MoPub's listener and asks GCAdCommon for a platform interstitial, passing this object as the
 * owner. The interstitial comes back through set_platform_interstitial, which installs it as the
 * active adapter, wires the wrapped listener as its delegate and starts loading. showInterstitial
 * and onInvalidate then act on that stored interstitial, and a null listener marks the event as
 * discarded.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialUpsight extends CustomEventInterstitial implements PlatformInterstitialOwner {
    /**
     * Non-null from loadInterstitial until onInvalidate; set_platform_interstitial reads it as the
     * flag that the event is still live.
     */
    private MoPubCustomInterstitialListener m_interstitial_listener;
    /**
     * Stays null until set_platform_interstitial runs, so show and invalidate both guard against
     * it.
     */
    private PlatformInterstitial m_interstitial;

    public CustomInterstitialUpsight() {
        super();
        m_interstitial_listener = null;
        m_interstitial = null;
    }

    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitialListener interstitialListener,
                                 Map<String, Object> localExtras,
                                 Map<String, String> serverExtras) {
        // Must be set before the request, because set_platform_interstitial ignores the
        // interstitial while this listener is null.
        m_interstitial_listener = new MoPubCustomInterstitialListener(interstitialListener);

        // Only the provider name and MoPub's server extras are passed on; the local extras and
        // context are not used.
        GCAdCommon.request_platform_interstitial("Upsight", serverExtras, this);
    }

    @Override
    public void showInterstitial() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomInterstitialUpsight showInterstitial called.");
        if (m_interstitial != null) {
            // The interstitial is shown under its own placement alias, so no alias from MoPub is
            // needed.
            m_interstitial.show(m_interstitial.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "CustomInterstitialUpsight tried to show when m_interstitial was null!");
        }
    }

    @Override
    public void onInvalidate() {
        // MoPub has discarded this event, so an interstitial delivered later is not taken up.
        m_interstitial_listener = null;
        if (m_interstitial != null) {
            m_interstitial.invalidate();
        }
    }

    //PlatformInterstitialOwner
    @Override
    public void set_platform_interstitial(PlatformInterstitial interstitial) {
        // Invalidated before the interstitial arrived: it is not installed or loaded.
        if (m_interstitial_listener == null) {
            return;
        }
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomInterstitialUpsight with a PlatformInterstitial created by the ad SDK");
        // The cast requires every interstitial handed to this owner to also implement
        // GenericInterstitialAdapter; any other type throws ClassCastException here.
        GCMoPubAndroid.set_interstitial_adapter((GenericInterstitialAdapter)interstitial);
        m_interstitial = interstitial;

        // The delegate must be wired before load so that load and failure callbacks reach MoPub.
        m_interstitial.set_generic_delegate(m_interstitial_listener);
        m_interstitial.load();
    }
}
