/*
 * Adapts incentivized-ad events to a MoPub CustomEventInterstitialListener, so a rewarded platform
 * ad can be driven through MoPub's interstitial interface. Click, load, close, show and
 * leave-application map one to one onto listener calls. A load failure is always reported as
 * NETWORK_NO_FILL, and the two reward events are not forwarded. The listener is given at
 * construction and must be non-null, since every forwarding call uses it directly.
 */
package com.drarotra;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubCustomIncentivizedListener implements GenericIncentivizedDelegate {
    /**
     * Holds a strong reference for the life of this adapter; it is never replaced after
     * construction.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener m_interstitial_listener = null;

    public MoPubCustomIncentivizedListener(CustomEventInterstitial.CustomEventInterstitialListener listener) {
        m_interstitial_listener = listener;
    }

    @Override
    public void incentivized_clicked(PlatformIncentivized caller)
    {
        m_interstitial_listener.onInterstitialClicked();
    }

    @Override
    public void incentivized_failed_to_load(PlatformIncentivized caller)
    {
        // The platform gives no error detail here, so every failure is reported with the same
        // MoPub code.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomIncentivizedListener ad_failed_to_load - using error code NETWORK_NO_FILL");
        m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void incentivized_loaded(PlatformIncentivized caller)
    {
        m_interstitial_listener.onInterstitialLoaded();
    }

    @Override
    public void incentivized_closed(PlatformIncentivized caller)
    {
        m_interstitial_listener.onInterstitialDismissed();
    }

    @Override
    public void incentivized_shown(PlatformIncentivized caller)
    {
        m_interstitial_listener.onInterstitialShown();
    }

    @Override
    public void incentivized_left_application(PlatformIncentivized caller)
    {
        m_interstitial_listener.onLeaveApplication();
    }

    @Override
    public void incentivized_reward_earned(PlatformIncentivized caller, String reward_data_json) {
        // Nothing to do here.
    }

    @Override
    public void incentivized_reward_failed(PlatformIncentivized caller, String reward_data_json) {
        // Nothing to do here.
    }
}
