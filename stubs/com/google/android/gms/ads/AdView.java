/*
 * Stand-in for Google AdMob (Play services ads, not served by Maven Central): a banner, as a plain
 * view. A non-empty ad unit id loads. Callbacks are posted to the main looper and go to the
 * listener set when they run; a destroyed view loads nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private AdSize m_ad_size = null;
    private String m_ad_unit_id = null;
    private AdListener m_listener = null;
    private boolean m_destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        m_ad_size = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        m_ad_unit_id = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (m_destroyed) {
            Log.i(TAG, "AdView " + m_ad_unit_id + " is destroyed; nothing loaded");
            return;
        }
        Log.i(TAG, "AdView " + m_ad_unit_id + " loading a " + m_ad_size + " banner, test devices " + request.m_test_devices);
        boolean usable = m_ad_unit_id != null && !m_ad_unit_id.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_destroyed || m_listener == null) {
                return;
            }
            if (usable) {
                m_listener.onAdLoaded();
            } else {
                m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void pause() {
        Log.i(TAG, "AdView " + m_ad_unit_id + " paused");
    }

    public void resume() {
        Log.i(TAG, "AdView " + m_ad_unit_id + " resumed");
    }

    public void destroy() {
        m_destroyed = true;
        Log.i(TAG, "AdView " + m_ad_unit_id + " destroyed");
    }
}
