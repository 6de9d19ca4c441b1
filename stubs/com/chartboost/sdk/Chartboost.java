/* Stand-in for the Chartboost SDK (an ad service, not served by any registry): caches and shows
 * interstitial, More Apps and rewarded-video impressions by location. Caching a non-empty
 * location succeeds; showing a cached one plays it through. Delegate callbacks are posted to the
 * main Looper; nothing goes over the network. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class Chartboost {
    public static final int REWARD_AMOUNT = 25; // the location's reward, as set on the network's dashboard

    private static final String TAG = "Chartboost";

    private static final Set<String> s_interstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> s_more_apps = ConcurrentHashMap.newKeySet();
    private static final Set<String> s_rewarded_videos = ConcurrentHashMap.newKeySet();

    private static volatile ChartboostDelegate s_delegate = null;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String app_id, String app_signature) {
        Log.i(TAG, "startWithAppId " + app_id);
    }

    public static void setImpressionsUseActivities(boolean use_activities) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        s_delegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        Log.i(TAG, "logging level " + level);
    }

    // A shown impression has already played through, so there is never one to close.
    public static boolean onBackPressed() {
        return false;
    }

    // Interstitial

    public static void cacheInterstitial(String location) {
        cache(s_interstitials, location, d -> d.didCacheInterstitial(location),
                d -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasInterstitial(String location) {
        return location != null && s_interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (location == null || !s_interstitials.remove(location)) {
            return;
        }
        post(d -> d.didDisplayInterstitial(location));
        post(d -> d.didDismissInterstitial(location));
        post(d -> d.didCloseInterstitial(location));
    }

    // More Apps

    public static void cacheMoreApps(String location) {
        cache(s_more_apps, location, d -> d.didCacheMoreApps(location),
                d -> d.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasMoreApps(String location) {
        return location != null && s_more_apps.contains(location);
    }

    public static void showMoreApps(String location) {
        if (location == null || !s_more_apps.remove(location)) {
            return;
        }
        post(d -> d.didDisplayMoreApps(location));
        post(d -> d.didDismissMoreApps(location));
        post(d -> d.didCloseMoreApps(location));
    }

    // Rewarded video

    public static void cacheRewardedVideo(String location) {
        cache(s_rewarded_videos, location, d -> d.didCacheRewardedVideo(location),
                d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasRewardedVideo(String location) {
        return location != null && s_rewarded_videos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (location == null || !s_rewarded_videos.remove(location)) {
            return;
        }
        post(d -> d.didDisplayRewardedVideo(location));
        post(d -> d.didCompleteRewardedVideo(location, REWARD_AMOUNT));
        post(d -> d.didDismissRewardedVideo(location));
        post(d -> d.didCloseRewardedVideo(location));
    }

    // A non-empty location is cached (on the main Looper, then reported); any other fails.
    private static void cache(Set<String> cached, String location, Consumer<ChartboostDelegate> on_cached,
                              Consumer<ChartboostDelegate> on_failed) {
        if (location != null && !location.isEmpty()) {
            onMainLooper(() -> {
                cached.add(location);
                deliver(on_cached);
            });
        } else {
            post(on_failed);
        }
    }

    // Posts a delegate callback to the main Looper.
    private static void post(Consumer<ChartboostDelegate> callback) {
        onMainLooper(() -> deliver(callback));
    }

    // Gives a callback to the delegate, if one is set.
    private static void deliver(Consumer<ChartboostDelegate> callback) {
        ChartboostDelegate delegate = s_delegate;
        if (delegate != null) {
            callback.accept(delegate);
        }
    }

    private static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
