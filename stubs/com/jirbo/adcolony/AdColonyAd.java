/* Stand-in for the AdColony SDK (an ad service, not served by any registry): the base of the
 * video ad objects. An ad is ready at once for a configured zone until it has been shown; show()
 * plays it through, posting the callbacks to the main Looper. */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public abstract class AdColonyAd {
    private final String m_zone_id;
    private AdColonyAdListener m_listener = null;
    private boolean m_shown = false;

    AdColonyAd(String zone_id) {
        m_zone_id = zone_id;
    }

    public AdColonyAd withListener(AdColonyAdListener listener) {
        m_listener = listener;
        return this;
    }

    public boolean isReady() {
        return !m_shown && AdColony.isZoneConfigured(m_zone_id);
    }

    // Ads here always play to the end.
    public boolean skipped() {
        return false;
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        m_shown = true;
        final AdColonyAdListener listener = m_listener;
        post(() -> {
            if (listener != null) {
                listener.onAdColonyAdStarted(this);
            }
        });
        post(this::playedThrough);
        post(() -> {
            if (listener != null) {
                listener.onAdColonyAdAttemptFinished(this);
            }
        });
    }

    // Runs on the main Looper between the started and finished callbacks.
    void playedThrough() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
