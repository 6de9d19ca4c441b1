/*
 * Fans each Chartboost callback out to two delegate lists, in registration order: one for
 * interstitial and More Apps events, one for rewarded video. No location filtering happens here,
 * so every delegate in a list hears every location and must ignore locations that aren't its own.
 * Interstitial and More Apps callbacks run the superclass's handling first; rewarded video
 * callbacks don't call super at all.
 */
package com.drarotra;

import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.List;

/**
 * The one delegate that GCChartboostAndroid installs in Chartboost. It keeps GCChartboostDelegate's
 * generic and More Apps forwarding, and passes every callback by location to the platform ads
 * registered with add_generic_delegate.
 */
public class ChartboostListener extends GCChartboostDelegate {
    /**
     * Kept free of duplicates by add_generic_delegate; list order is call order.
     */
    private final List<GCChartboostInterstitialDelegate> m_interstitial_delegates = new ArrayList<>();
    private final List<GCChartboostIncentivizedDelegate> m_incentivized_delegates = new ArrayList<>();

    /**
     * A delegate already present, by equals, isn't added again, so it hears each event once.
     */
    public void add_generic_delegate(GCChartboostInterstitialDelegate delegate) {
        if (!m_interstitial_delegates.contains(delegate)) {
            m_interstitial_delegates.add(delegate);
        }
    }

    /**
     * Removing a delegate that isn't registered does nothing.
     */
    public void remove_generic_delegate(GCChartboostInterstitialDelegate delegate) {
        m_interstitial_delegates.remove(delegate);
    }

    /**
     * The overload picks a list by the argument's static type. An object implementing both
     * interfaces needs a cast to choose a list, and joins each list through its own call.
     */
    public void add_generic_delegate(GCChartboostIncentivizedDelegate delegate) {
        if (!m_incentivized_delegates.contains(delegate)) {
            m_incentivized_delegates.add(delegate);
        }
    }

    public void remove_generic_delegate(GCChartboostIncentivizedDelegate delegate) {
        m_incentivized_delegates.remove(delegate);
    }

    // Copies, so that a registrant may remove itself while an event is passed to it.
    private List<GCChartboostInterstitialDelegate> interstitial_delegates() {
        // The copy is taken as dispatch starts, so a delegate added during dispatch is first
        // called on the next event.
        return new ArrayList<>(m_interstitial_delegates);
    }

    private List<GCChartboostIncentivizedDelegate> incentivized_delegates() {
        return new ArrayList<>(m_incentivized_delegates);
    }

    // Interstitials
    @Override
    public void didCacheInterstitial(String location) {
        // super runs first, so the superclass's handling comes before every registered delegate's.
        super.didCacheInterstitial(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_loaded(location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // The error reaches super only; delegates get just the location.
        super.didFailToLoadInterstitial(location, error);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_failed_to_load(location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        super.didDisplayInterstitial(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_shown(location);
    }

    @Override
    public void didClickInterstitial(String location) {
        super.didClickInterstitial(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_clicked(location);
    }

    @Override
    public void didDismissInterstitial(String location) {
        super.didDismissInterstitial(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_closed(location);
    }

    // More Apps
    @Override
    public void didCacheMoreApps(String location) {
        super.didCacheMoreApps(location);
        // More Apps reuses the interstitial callbacks, so a delegate can't tell a More Apps event
        // from an interstitial event at the same location.
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_loaded(location);
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        super.didFailToLoadMoreApps(location, error);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_failed_to_load(location);
    }

    @Override
    public void didDisplayMoreApps(String location) {
        super.didDisplayMoreApps(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_shown(location);
    }

    @Override
    public void didClickMoreApps(String location) {
        super.didClickMoreApps(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_clicked(location);
    }

    @Override
    public void didDismissMoreApps(String location) {
        super.didDismissMoreApps(location);
        for (GCChartboostInterstitialDelegate delegate : interstitial_delegates()) delegate.interstitial_closed(location);
    }

    // Rewarded video
    @Override
    public void didCacheRewardedVideo(String location) {
        // Unlike the interstitial callbacks, the rewarded video callbacks skip super.
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost rewarded video cached.");
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_loaded(location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        // The error is only logged; delegates get just the location.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost rewarded video failed to load for location " + location + " with error " + error);
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_failed_to_load(location);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_shown(location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_clicked(location);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_closed(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // Chartboost's reward amount is passed on unchanged.
        for (GCChartboostIncentivizedDelegate delegate : incentivized_delegates()) delegate.incentivized_reward_earned(location, reward);
    }
}
