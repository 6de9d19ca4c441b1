/*
 * Stand-in for the MoPub SDK (an ad service, not served by any registry): rewarded video. After
 * initializeRewardedVideo, a non-empty ad unit id loads; showing plays the video through and grants
 * REWARD_AMOUNT. Callbacks are posted to the main looper.
 */
package com.mopub.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPub {
    public static final int REWARD_AMOUNT = 5; // the ad unit's reward, as set on the network's dashboard

    private static boolean s_initialized = false;
    private static MoPubRewardedVideoListener s_listener = null;
    private static final Set<String> s_ready = new HashSet<>();

    public static void initializeRewardedVideo(Activity activity) {
        s_initialized = true;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        s_listener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        boolean usable = s_initialized && adUnitId != null && !adUnitId.isEmpty();
        post(() -> {
            if (usable) {
                s_ready.add(adUnitId);
                if (s_listener != null) {
                    s_listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            } else if (s_listener != null) {
                s_listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return s_ready.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!s_ready.remove(adUnitId)) {
            return;
        }
        post(() -> {
            if (s_listener != null) {
                s_listener.onRewardedVideoStarted(adUnitId);
            }
        });
        post(() -> {
            if (s_listener != null) {
                s_listener.onRewardedVideoCompleted(new HashSet<>(Collections.singleton(adUnitId)), new MoPubReward(true, REWARD_AMOUNT));
            }
        });
        post(() -> {
            if (s_listener != null) {
                s_listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
