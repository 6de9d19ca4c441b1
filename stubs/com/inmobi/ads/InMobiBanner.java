/*
 * Stand-in for the InMobi SDK (an ad service, not served by any registry): a banner, as a plain
 * view. A non-zero placement id loads. Callbacks are posted to the main looper and go to the
 * listener set when they run.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiBanner extends View {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
    }

    private final long m_placement_id;
    private BannerAdListener m_listener = null;
    private int m_refresh_interval = 60;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        m_placement_id = placementId;
    }

    public void setRefreshInterval(int seconds) {
        m_refresh_interval = seconds;
    }

    public void setListener(BannerAdListener listener) {
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_placement_id != 0) {
                m_listener.onAdLoadSucceeded(this);
            } else {
                m_listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No ad for placement " + m_placement_id));
            }
        });
    }
}
