/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): a rewarded video.
 * A preload succeeds once the SDK is initialized; showing a ready ad plays it through and
 * grants the reward. Callbacks are posted to the main Looper; nothing goes over the network. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    public static final int REWARD_AMOUNT = 25; // the reward, as set on the network's dashboard
    public static final String REWARD_CURRENCY = "coins"; // the currency, as set on the network's dashboard
    public static final int NO_FILL = 204; // error code: no ad available

    private static class LoadedAd implements AppLovinAd {
    }

    private AppLovinAd m_ready_ad = null;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        final boolean fills = AppLovinSdk.isInitialized();
        post(() -> {
            if (fills) {
                AppLovinAd ad = new LoadedAd();
                m_ready_ad = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            } else if (listener != null) {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return m_ready_ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener reward_listener,
                     AppLovinAdVideoPlaybackListener playback_listener,
                     AppLovinAdDisplayListener display_listener,
                     AppLovinAdClickListener click_listener) {
        final AppLovinAd ad = m_ready_ad;
        if (ad == null) {
            return;
        }
        m_ready_ad = null;

        final Map<String, String> response = new HashMap<>();
        response.put("amount", String.valueOf(REWARD_AMOUNT));
        response.put("currency", REWARD_CURRENCY);

        post(() -> {
            if (display_listener != null) {
                display_listener.adDisplayed(ad);
            }
        });
        post(() -> {
            if (playback_listener != null) {
                playback_listener.videoPlaybackBegan(ad);
            }
        });
        post(() -> {
            if (reward_listener != null) {
                reward_listener.userRewardVerified(ad, response);
            }
        });
        post(() -> {
            if (playback_listener != null) {
                playback_listener.videoPlaybackEnded(ad, 100.0, true);
            }
        });
        post(() -> {
            if (display_listener != null) {
                display_listener.adHidden(ad);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
