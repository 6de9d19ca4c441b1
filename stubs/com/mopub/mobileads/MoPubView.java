/*
 * Stand-in for the MoPub SDK (an ad service, not served by any registry): a banner, as a plain
 * view. A non-empty ad unit id loads a 320x50 non-MRAID banner. Callbacks are posted to the main
 * looper and go to the listener set when they run; a destroyed view loads nothing more.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private String m_ad_unit_id = null;
    private BannerAdListener m_listener = null;
    private int m_timeout_ms = 0;
    private boolean m_destroyed = false;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        m_ad_unit_id = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        m_listener = listener;
    }

    public void setTimeout(int milliseconds) {
        m_timeout_ms = milliseconds;
    }

    public void loadAd() {
        if (m_destroyed) {
            return;
        }
        boolean usable = m_ad_unit_id != null && !m_ad_unit_id.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_destroyed || m_listener == null) {
                return;
            }
            if (usable) {
                m_listener.onBannerLoaded(this);
            } else {
                m_listener.onBannerFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public void destroy() {
        m_destroyed = true;
        m_listener = null;
    }

    public boolean hasMraidBanner() {
        return false;
    }

    public int getAdWidth() {
        return 320;
    }

    public int getAdHeight() {
        return 50;
    }
}
