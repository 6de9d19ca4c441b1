/*
 * Wraps one InMobi banner view behind the PlatformBanner interface. The constructor builds the
 * InMobiBanner on the UI thread, sized from the screen metrics with auto refresh off, and
 * registers this object as its listener. load() also runs on the UI thread, after the view is
 * built when called after the constructor. SDK callbacks are forwarded to the generic delegate
 * when one is set. Load success, load failure and interaction also send track_ events to Unity
 * directly through GCInMobiAndroid, whether or not a delegate is set.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public class InMobiPlatformBanner implements PlatformBanner, InMobiBanner.BannerAdListener
{
	public static final String IN_MOBI_PARAMETER_KEY   = "tp";
	public static final String IN_MOBI_PARAMETER_VALUE = "c_mopub";

	private static InMobiPlatformBanner s_instance = null;
	private GenericBannerDelegate m_generic_delegate = null;
	private InMobiBanner m_banner = null;

	public InMobiPlatformBanner(final String app_id_banner, AdvertisingUtilities.ViewPosition position)
	{
		// The most recently constructed banner.
		s_instance = this;

		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// A null, empty or non-numeric id, such as "abc", is logged and 0 is used, so the
				// view is still created.
				long placementId = 0;

				try
				{
					placementId = Long.valueOf(app_id_banner);
				}
				catch (NumberFormatException e)
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformBanner app_id_banner was invalid");
				}
				
				m_banner = new InMobiBanner(NativeUtilities.get_activity(), placementId);
				m_banner.setLayoutParams(get_optimal_slot_size(NativeUtilities.get_activity()));
				m_banner.setRefreshInterval(0);  // disable auto refresh
				m_banner.setListener(InMobiPlatformBanner.this);
			}
		});
	}

	private static InMobiPlatformBanner instance()
	{
		return(s_instance);
	}

	// Picks the largest of three standard banner sizes that fits the screen, sized in pixels.
	public static ViewGroup.LayoutParams get_optimal_slot_size(Activity ctxt)
	{
		ViewGroup.LayoutParams params;
		Display display = ((WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		double density = displayMetrics.density;
		double screenWidth = displayMetrics.widthPixels;  
		double screenHeight = displayMetrics.heightPixels;  
		// Check 728x90 first for tablets (leaderboard)
		if((728 * density) <= screenWidth && (90 * density) <= screenHeight)
		{
			params = new ViewGroup.LayoutParams((int)(728 * density), (int)(90 * density));
		}
		// Try 468x60 for tablets (full banner)
		else if((468 * density) <= screenWidth && (60 * density) <= screenHeight)
		{
			params = new ViewGroup.LayoutParams((int)(468 * density), (int)(60 * density));
		}
		// Use 320x50 for phone screens.
		else
		{
			params = new ViewGroup.LayoutParams((int)(320 * density), (int)(50 * density));
		}
		return params;
	}

	/**
	 * Returns the same object as get_view. It is null until the constructor's UI-thread runnable
	 * has run.
	 */
	public View get_banner_view()
	{
		return(m_banner);
	}

	// PlatformBanner
	public void set_generic_delegate(GenericBannerDelegate delegate)
	{
		m_generic_delegate = delegate;
	}

	public View get_view()
	{
		return(m_banner);
	}

	/**
	 * Detaches the listener so later SDK callbacks no longer reach this wrapper. The view itself
	 * is kept.
	 */
	public void invalidate()
	{
		if (m_banner != null)
		{
			m_banner.setListener(null);
		}
	}

	public void load()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// m_banner is assigned only by the constructor's runnable, which reaches the UI
				// thread before this one when both are queued in order.
				m_banner.load();
			}
		});
	}

	// InMobiBanner.BannerAdListener
	public void onAdLoadSucceeded(InMobiBanner banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdLoadSucceeded (banner loaded)");

		if (m_generic_delegate != null)
		{
			// Passes the InMobi view itself, which GCInMobiAndroid.banner_loaded adds to the
			// activity layout.
			m_generic_delegate.banner_loaded(banner);
		}
		GCInMobiAndroid.fire_unity_event("track_banner_loaded_listener");
	}

	public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status)
	{
		// The status message and code are only logged; the delegate and Unity receive no error
		// detail.
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdLoadFailed (banner failed to load) with error " + status.getMessage() + " " + status.getStatusCode());

		if (m_generic_delegate != null)
		{
			m_generic_delegate.banner_failed_to_load();
		}
		GCInMobiAndroid.fire_unity_event("track_banner_failed_to_load_listener");
	}

	public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards)
	{
	}

	public void onAdDisplayed(InMobiBanner banner)
	{
		// Only logs; neither the delegate nor Unity is told.
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdDisplayed (banner clicked)");
	}

	public void onAdDismissed(InMobiBanner banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdDismissed (banner closed)");
		if (m_generic_delegate != null)
		{
			m_generic_delegate.banner_closed();
		}
	}

	public void onAdInteraction(InMobiBanner banner, Map<Object, Object> rewards)
	{
		// Treated as a click; the reward map is ignored.
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdInteraction (banner clicked)");

		if (m_generic_delegate != null)
		{
			m_generic_delegate.banner_clicked();

		}
		GCInMobiAndroid.fire_unity_event("track_banner_clicked_listener");
	}

	public void onUserLeftApplication(InMobiBanner banner)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onLeaveApplication (ad click resulted in exit)");

		if (m_generic_delegate != null)
		{
			m_generic_delegate.banner_left_application();

		}
	}
}
