/*
 * Receives Chartboost SDK callbacks and forwards them to one of two generic delegates:
 * interstitial events go to the one set by set_generic_delegate, and More Apps events go to the
 * one set by set_generic_delegate_more_apps. Both delegates are held only by weak references, so
 * the caller must keep them alive. An event whose delegate is unset or already collected is only
 * logged. Every forwarded call passes null as the caller, so receivers get no interstitial object
 * from this path.
 */
package com.drarotra;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

public class GCChartboostDelegate extends ChartboostDelegate {
    /**
     * Null until set_generic_delegate is first called; get_generic_delegate turns both the unset
     * case and a collected referent into null.
     */
    private WeakReference<GenericInterstitialDelegate>  m_generic_delegate;         // Interstitial events
    /**
     * Kept separate from the interstitial delegate so that More Apps events never reach the
     * interstitial listener.
     */
    private WeakReference<GenericInterstitialDelegate>  m_more_apps_delegate;       // More Apps events

    public GCChartboostDelegate() {
        m_generic_delegate  = null;
        m_more_apps_delegate = null;
    }

    public void set_generic_delegate(GenericInterstitialDelegate object) {
        // Replaces any earlier delegate without a warning, unlike the More Apps setter.
        m_generic_delegate = new WeakReference<>(object);
    }

    private GenericInterstitialDelegate get_generic_delegate() {
        return m_generic_delegate == null ? null : m_generic_delegate.get();
    }

    public void set_generic_delegate_more_apps(GenericInterstitialDelegate object) {
        // A warning is logged only when a still-live delegate is being replaced; an unset or
        // collected one is replaced silently.
        if (m_more_apps_delegate != null && m_more_apps_delegate.get() != null) {
            Logger.log(Logger.LOG_LEVEL.WARNING, "Chartboost: GCChartboostDelegate replacing generic event listener for More Apps");
        }

        m_more_apps_delegate = new WeakReference<>(object);
    }

    private GenericInterstitialDelegate get_generic_delegate_more_apps() {
        return m_more_apps_delegate == null ? null : m_more_apps_delegate.get();
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // Always permits display, so every location Chartboost offers is shown without filtering.
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // Always permits requests; no location is blocked from caching.
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost interstitial Cached.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate();

        if (generic_delegate != null) {
            // A successful cache is reported as interstitial_loaded, with a null caller as in
            // every forwarded event here.
            generic_delegate.interstitial_loaded(null);
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // The location and error are only logged; the delegate hears just that loading failed.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost interstitial failed to load for location " + location + " with error " + error);
        GenericInterstitialDelegate generic_delegate = get_generic_delegate();

        if (generic_delegate != null) {
            generic_delegate.interstitial_failed_to_load(null);
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost interstitial dismissed.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate();

        if (generic_delegate != null) {
            // Dismissal is the only event reported to the delegate as interstitial_closed;
            // didCloseInterstitial forwards nothing, so the delegate hears of closing once.
            generic_delegate.interstitial_closed(null);
        }
    }

    /**
     * Left empty so that closing is not reported a second time after didDismissInterstitial.
     */
    @Override
    public void didCloseInterstitial(String location) {

    }

    @Override
    public void didClickInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost interstitial clicked.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate();

        if (generic_delegate != null) {
            generic_delegate.interstitial_clicked(null);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost interstitial shown.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate();

        if (generic_delegate != null) {
            generic_delegate.interstitial_shown(null);
        }
    }


    /*
     *	More Apps events, forwarded to the More Apps delegate.
     */

    @Override
    public boolean shouldRequestMoreApps(String location) {
        // More Apps requests are always allowed, just like interstitial requests.
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        // More Apps display is also always allowed.
        return true;
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost interstitial failed to load More Apps with error " + error);
        // Each More Apps event follows the same pattern as the interstitial events but reads the
        // More Apps delegate instead.
        GenericInterstitialDelegate generic_delegate = get_generic_delegate_more_apps();

        if (generic_delegate != null) {
            generic_delegate.interstitial_failed_to_load(null);
        }
    }

    @Override
    public void didCacheMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost More Apps cached.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate_more_apps();

        if (generic_delegate != null) {
            generic_delegate.interstitial_loaded(null);
        }
    }

    @Override
    public void didDismissMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost More Apps dismissed.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate_more_apps();

        if (generic_delegate != null) {
            // As with interstitials, only dismissal of More Apps is forwarded as
            // interstitial_closed.
            generic_delegate.interstitial_closed(null);
        }
    }

    /**
     * Intentionally silent so that More Apps close is reported only once, through
     * didDismissMoreApps.
     */
    @Override
    public void didCloseMoreApps(String location) {
    }

    @Override
    public void didClickMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost More Apps clicked.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate_more_apps();

        if (generic_delegate != null) {
            generic_delegate.interstitial_clicked(null);
        }
    }

    @Override
    public void didDisplayMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost More Apps shown.");
        GenericInterstitialDelegate generic_delegate = get_generic_delegate_more_apps();

        if (generic_delegate != null) {
            generic_delegate.interstitial_shown(null);
        }
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        // Click-recording failures reach no delegate; they appear only in the DEBUG log.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost interstitial failed to load for URI " + uri + " with error " + error);
        //Note: Currently ignored
    }
}
