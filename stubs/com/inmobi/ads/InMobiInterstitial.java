/*
 * Stand-in for the InMobi SDK (an ad service, not served by any registry): a full-screen ad, which
 * may also be rewarded. A non-zero placement id loads; showing plays the ad through and grants
 * REWARD_AMOUNT. Callbacks are posted to the main looper.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    public static final int REWARD_AMOUNT = 5; // the placement's reward, as set on the network's dashboard

    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdDismissed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onUserLeftApplication(InMobiInterstitial ad);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
    }

    private final long m_placement_id;
    private final InterstitialAdListener m_listener;
    private boolean m_ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        m_placement_id = placementId;
        m_listener = listener;
    }

    public void load() {
        post(() -> {
            if (m_placement_id != 0) {
                m_ready = true;
                m_listener.onAdLoadSucceeded(this);
            } else {
                m_ready = false;
                m_listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No ad for placement " + m_placement_id));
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
        post(() -> m_listener.onAdDisplayed(this));
        post(() -> {
            Map<Object, Object> rewards = new HashMap<>();
            rewards.put("REWARD_AMOUNT", String.valueOf(REWARD_AMOUNT));
            m_listener.onAdRewardActionCompleted(this, rewards);
        });
        post(() -> m_listener.onAdDismissed(this));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
