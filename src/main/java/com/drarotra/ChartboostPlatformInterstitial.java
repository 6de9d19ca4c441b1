/*
 * Adapts a Chartboost placement to the generic interstitial interface, using either a regular
 * interstitial or a More Apps unit. The constructor decides once from the placement id which unit
 * type applies, and load, show and has_cached all branch on that choice. load registers this
 * object with the shared Chartboost SDK delegate, then reports a cached ad or requests caching.
 * Callbacks are matched by placement id, forwarded to the generic delegate and sent as Unity
 * events with the alias, and registration ends on close or load failure.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;

public class ChartboostPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter, GCChartboostInterstitialDelegate {

    /**
     * load and show check this for null, but the callbacks use it directly, so it needs to be set
     * before load registers this object.
     */
    private GenericInterstitialDelegate m_generic_delegate = null; 
    private String m_placement_id = "";
    private String m_placement_alias = "";
    private boolean m_has_clicked_interstitial = false;
    /**
     * Fixed at construction; it selects the More Apps calls over the interstitial calls for
     * caching, showing and the cache check.
     */
    private boolean m_is_more_games_placement = false;

    public ChartboostPlatformInterstitial(String placement_id, String placement_alias) {
        m_placement_id = placement_id;
        m_placement_alias = placement_alias;
        // Placements whose id contains "more_games" use Chartboost's More Apps unit
        m_is_more_games_placement = m_placement_id.contains(GCChartboostAndroid.CHARTBOOST_MORE_APPS_PLACEMENT_ID);
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void set_generic_delegate(GenericInterstitialDelegate generic_delegate) {
        m_generic_delegate = generic_delegate;
    }

    @Override
    public void load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial load");
        // Registration comes before caching, so a cache result from the SDK reaches
        // interstitial_loaded or interstitial_failed_to_load.
        GCChartboostAndroid.chartboost_sdk_delegate().add_generic_delegate(this);
        // An ad that is already cached is reported to the delegate only; no Unity loaded event is
        // fired on this path.
        if (has_cached()) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had a cached interstitial");
            if (null != m_generic_delegate) {
                m_generic_delegate.interstitial_loaded(this);
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had no cached interstitial; caching");
            if (!m_is_more_games_placement) {
                Chartboost.cacheInterstitial(m_placement_id);
            } else {
                Chartboost.cacheMoreApps(m_placement_id);
            }
        }
    }

    @Override
    public void show(String placement_alias) {
        // The alias is replaced before the cache check, so even the failure events below carry the
        // new alias.
        m_placement_alias = placement_alias;
        if (has_cached()) {
            if (!m_is_more_games_placement) {
                Chartboost.showInterstitial(m_placement_id);
            } else {
                Chartboost.showMoreApps(m_placement_id);
            }
        } else {
            // A show without a cached ad is reported to the delegate and Unity as a load failure,
            // and this object stays registered.
            Logger.log(Logger.LOG_LEVEL.ERROR, "ChartboostPlatformInterstitial was shown without being loaded");
            if (null != m_generic_delegate) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }

            GCChartboostAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
        }
    }

    @Override
    public boolean has_cached() {
        if (!m_is_more_games_placement) {
            return Chartboost.hasInterstitial(m_placement_id);
        } else {
            return Chartboost.hasMoreApps(m_placement_id);
        }
    }

    @Override
    public void interstitial_on_application_resume() {
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    @Override
    public void interstitial_clicked(String placement_id) {
        // Events for other placement ids are ignored; the same filter guards every callback of
        // this class.
        if(m_placement_id.equals(placement_id)) {
            m_has_clicked_interstitial = true;
            m_generic_delegate.interstitial_clicked(this);
            GCChartboostAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
        }
    }

    @Override
    public void interstitial_closed(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.interstitial_closed(this);
            // A clicked show sends no dismissed event; the flag is cleared for the next show.
            if(!m_has_clicked_interstitial) {
                GCChartboostAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
            }
            m_has_clicked_interstitial = false;
            // Unregistering ends callback delivery to this object, so the next ad needs another
            // load to receive events.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
        }
    }

    @Override
    public void interstitial_failed_to_load(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.interstitial_failed_to_load(this);
            GCChartboostAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            // After a failed load this object is unregistered as well, so a retry has to go
            // through load.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
        }
    }

    @Override
    public void interstitial_loaded(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.interstitial_loaded(this);
            GCChartboostAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
        }
    }

    @Override
    public void interstitial_shown(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            m_generic_delegate.interstitial_shown(this);
            GCChartboostAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
        }
    }
}
