/*
 * A banner from one provider: given a delegate, loaded, and asked for its View.
 */
package com.drarotra;

import android.view.View;

public interface PlatformBanner {
	View get_view();
	void invalidate();
	void load();
	void set_generic_delegate(GenericBannerDelegate delegate);
}
