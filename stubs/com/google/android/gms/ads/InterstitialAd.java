/*
 * Stand-in for Google AdMob (Play services ads, not served by Maven Central): a full-screen ad. A
 * non-empty ad unit id loads; showing plays the ad through. Callbacks are posted to the main
 * looper and go to the listener set when they run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String m_ad_unit_id = null;
    private AdListener m_listener = null;
    private boolean m_loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        m_ad_unit_id = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "InterstitialAd " + m_ad_unit_id + " loading, test devices " + request.m_test_devices);
        boolean usable = m_ad_unit_id != null && !m_ad_unit_id.isEmpty();
        post(() -> {
            if (usable) {
                m_loaded = true;
                if (m_listener != null) {
                    m_listener.onAdLoaded();
                }
            } else if (m_listener != null) {
                m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void show() {
        if (!m_loaded) {
            return;
        }
        m_loaded = false;
        post(() -> {
            if (m_listener != null) {
                m_listener.onAdOpened();
            }
        });
        post(() -> {
            if (m_listener != null) {
                m_listener.onAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
