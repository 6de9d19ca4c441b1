/*
 * Stand-in for the MoPub SDK (an ad service, not served by any registry): the base of a custom
 * event that brings another network's interstitial into MoPub, and the listener it reports to.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(MoPubErrorCode errorCode);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onLeaveApplication();
        void onInterstitialDismissed();
    }

    public abstract void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                          Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void showInterstitial();

    public abstract void onInvalidate();
}
