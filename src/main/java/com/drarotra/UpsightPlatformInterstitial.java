/*
 * Wraps a PlayHaven Placement as a platform interstitial and acts as its own PlacementListener.
 * load preloads the placement unless it is already loading or loaded. contentLoaded reports to the
 * delegate and Unity, and may show at once when display_on_load is set. show opens the SDK's
 * full-screen activity at most once per object. Dismissal arrives through
 * on_interstitial_dismissed, and a failed load through contentFailed. Both remove the placement
 * from GCUpsightAndroid's map, so each object serves one load and one display.
 */
package com.drarotra;

import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

public class UpsightPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter, PlacementListener {
    /**
     * May stay null; every delegate call here is guarded, and Unity events fire either way.
     */
    private GenericInterstitialDelegate m_generic_delegate;
    private Placement m_placement;
    /**
     * Read in contentLoaded to decide whether to show as soon as content arrives.
     */
    private boolean m_display_on_load;
    /**
     * Set on the first successful show and never cleared, so one object opens the full-screen view
     * at most once.
     */
    private boolean m_shown;
    private String m_placement_alias;

    public UpsightPlatformInterstitial(String app_placement, boolean display_on_load) {
        m_generic_delegate = null;
        m_placement = null;
        m_display_on_load = false;
        m_shown = false;
        m_placement_alias = "";

        // The placement tag is also kept as the alias used in every Unity event this object fires.
        m_placement = new Placement(app_placement);
        m_placement_alias = app_placement;

        // The listener must be registered before load, or contentLoaded and contentFailed would
        // not reach this object.
        m_placement.setListener(this);
        m_display_on_load = display_on_load;
    }

    @Override
    public void set_generic_delegate(GenericInterstitialDelegate object) {
        m_generic_delegate = object;
    }

    @Override
    public void invalidate() {
        // Nothing to do here
    }

    @Override
    public void load() {
        // A second load call while one is in flight or already done only logs a warning, so no
        // duplicate preload starts.
        if (m_placement.isLoading()) {
            Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to load when it was already loading");
        } else if (m_placement.isLoaded()) {
            Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to load when it was already loaded");
        } else {
            m_placement.preload(GCUpsightAndroid.get_application_context());
        }
    }

    @Override
    public void show(String placement_alias) {
        // A repeat call after the first show does nothing and logs nothing; the argument is not
        // read, and the stored alias is used instead.
        if (!m_shown) {
            if (m_placement.isDisplayable()) {
                if (m_generic_delegate != null) {
                    // The delegate and Unity are told the ad was shown before the activity starts,
                    // and m_shown is set first so a re-entrant call cannot show it twice.
                    m_generic_delegate.interstitial_shown(this);
                }

                GCUpsightAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
                m_shown = true;

                NativeUtilities.get_activity().startActivityForResult(FullScreen.createIntent(GCUpsightAndroid.get_application_context(), m_placement), 9665236);
            } else {
                Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to show, but it was not displayable (not loaded, or no content)");
            }
        }
    }

    @Override
    public boolean has_cached() {
        // Gives the same answer as is_displayable but also guards against a null placement, which
        // the constructor never leaves.
        return m_placement != null ? m_placement.isDisplayable() : false;
    }

    @Override
    public void interstitial_on_application_resume()
    {
        //Intentionally blank
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    public boolean is_displayable() {
        return m_placement.isDisplayable();
    }

    public void set_display_on_load(boolean display_on_load) {
        m_display_on_load = display_on_load;
        // If content is already displayable, the show is posted right away; otherwise the flag
        // waits for contentLoaded, which checks it.
        if (display_on_load && !m_shown && is_displayable()) {
            NativeUtilities.get_activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(m_placement_alias);
                }
            });
        }
    }

    public void on_interstitial_dismissed(String placement_tag) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Upsight content dismissed for placement " + placement_tag);

        if (m_generic_delegate != null) {
            m_generic_delegate.interstitial_closed(this);
        }

        GCUpsightAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);

        // Removal uses the tag passed in, so it drops this entry only when that tag matches the
        // key this placement was stored under.
        GCUpsightAndroid.instance().remove_interstitial(placement_tag);
    }

    /*

    BEGIN PlacementListener

     */


    @Override
    public void contentLoaded(Placement placement) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Upsight content loaded for placement " + placement.getPlacementTag());

        if (m_generic_delegate != null) {
            m_generic_delegate.interstitial_loaded(this);
        }

        GCUpsightAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);

        // A placement created for showing, or flagged by set_display_on_load, is shown here on the
        // UI thread right after the loaded events fire.
        if (m_display_on_load) {
            NativeUtilities.get_activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(m_placement_alias);
                }
            });
        }
    }

    /**
     * SDK dismissals are ignored here; closing is reported only through on_interstitial_dismissed.
     */
    @Override
    public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
        //Intentionally blank
    }

    @Override
    public void contentFailed(Placement placement, PlayHavenException error) {
        Logger.log(Logger.LOG_LEVEL.WARNING, "Upsight content failed to load for placement " + placement.getPlacementTag() + " with error " + error);

        // The delegate and tag are captured now, so the posted task uses the values current at
        // failure time.
        final GenericInterstitialDelegate this_generic_delegate = m_generic_delegate;
        final String placement_name = placement.getPlacementTag();

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (this_generic_delegate != null) {
                    this_generic_delegate.interstitial_failed_to_load(UpsightPlatformInterstitial.this);
                }

                GCUpsightAndroid.instance().remove_interstitial(placement_name);
            }
        });

        // The Unity track event is sent on the calling thread, so it can arrive before the posted
        // delegate notification and map removal.
        GCUpsightAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
    }

    /*

    END PlacementListener

     */
}
