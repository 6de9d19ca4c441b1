/*
 * Stand-in for the MoPub SDK (an ad service, not served by any registry): a full-screen ad for one
 * ad unit. A non-empty ad unit id loads; showing plays the ad through. Callbacks are posted to the
 * main looper and go to the listener set when they run.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String m_ad_unit_id;
    private InterstitialAdListener m_listener = null;
    private boolean m_ready = false;
    private boolean m_destroyed = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        m_ad_unit_id = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        m_listener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return m_listener;
    }

    public void load() {
        post(() -> {
            if (m_destroyed) {
                return;
            }
            if (m_ad_unit_id != null && !m_ad_unit_id.isEmpty()) {
                m_ready = true;
                if (m_listener != null) {
                    m_listener.onInterstitialLoaded(this);
                }
            } else if (m_listener != null) {
                m_listener.onInterstitialFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return m_ready;
    }

    public void show() {
        if (!m_ready) {
            return;
        }
        m_ready = false;
        post(() -> {
            if (m_listener != null) {
                m_listener.onInterstitialShown(this);
            }
        });
        post(() -> {
            if (m_listener != null) {
                m_listener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        m_destroyed = true;
        m_ready = false;
        m_listener = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
