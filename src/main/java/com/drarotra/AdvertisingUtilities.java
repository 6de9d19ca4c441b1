package com.drarotra;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Keeps the one RelativeLayout that the plug-in lays over Unity's view to hold a banner.
 */
public class AdvertisingUtilities {
	public enum ViewPosition { Top, Bottom }

	private static RelativeLayout s_activity_layout = null;

	/**
	 * Made on first use for the current activity, and emptied of the views it held.
	 */
	public static RelativeLayout get_cleaned_activity_layout() {
		Activity activity = NativeUtilities.get_activity();
		if (s_activity_layout == null || s_activity_layout.getContext() != activity) {
			s_activity_layout = new RelativeLayout(activity);
		}
		s_activity_layout.removeAllViews();
		return s_activity_layout;
	}

	/**
	 * Puts the layout over the current activity's content, unless it is there already.
	 */
	public static void add_layout_to_unity(RelativeLayout layout) {
		if (layout.getParent() == null) {
			NativeUtilities.get_activity().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public static void set_layout_position(ViewPosition position) {
		if (s_activity_layout != null) {
			s_activity_layout.setGravity(Gravity.CENTER_HORIZONTAL | (position == ViewPosition.Top ? Gravity.TOP : Gravity.BOTTOM));
		}
	}

	public static void set_activity_layout_visible(boolean visible) {
		if (s_activity_layout != null) {
			s_activity_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Takes the given banner view out of the layout.
	 */
	public static void reset_activity_layout(View banner_view) {
		if (s_activity_layout != null && banner_view != null) {
			s_activity_layout.removeView(banner_view);
		}
	}
}
