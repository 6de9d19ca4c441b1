/*
 * Checks InMobi and MoPub banners against the Robolectric activity's view tree. The banner lives
 * in a RelativeLayout that must be the only child of the content view, and its vertical gravity
 * follows the second argument of banner_enable. In every call shown, 1 gives TOP and 0 gives
 * BOTTOM. play() runs one script shared by both providers: enable, hide, show, reload, then
 * disable. The other tests check that a failed load adds no layout and that a repeated enable
 * swaps the old banner for a new one.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BannerTest extends UnityStage {
    private final GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
    private final GCMoPubAndroid mopub = GCMoPubAndroid.instance();

    @Test
    @Config(qualifiers = "xhdpi")
    public void inmobi_banner_sits_at_the_top_toggles_reloads_and_is_removed() {
        // The 320x50 slot, in pixels at density 2.
        ViewGroup.LayoutParams slot = InMobiPlatformBanner.get_optimal_slot_size(activity);
        assertEquals(Arrays.asList(640, 100), Arrays.asList(slot.width, slot.height));
        inmobi.set_callback_object("InMobiBannerListener");
        inmobi.init_banner("inmobi_account", "1122334");
        // InMobi is enabled with 1 and expects Gravity.TOP. The MoPub test below passes 0 and
        // expects Gravity.BOTTOM.
        play("InMobiBannerListener", "InMobi", InMobiBanner.class, Gravity.TOP, () -> inmobi.banner_enable(30, 1),
                inmobi::banner_hide, inmobi::banner_show, inmobi::banner_next, inmobi::banner_disable);
    }

    @Test
    public void mopub_banner_sits_at_the_bottom_toggles_reloads_and_is_removed() {
        mopub.set_callback_object("MoPubBannerListener");
        mopub.init_banner("mp_banner");
        play("MoPubBannerListener", "MoPub", MoPubView.class, Gravity.BOTTOM, () -> mopub.banner_enable(30, 0),
                mopub::banner_hide, mopub::banner_show, mopub::banner_next, mopub::banner_disable);
    }

    @Test
    public void a_banner_that_fails_to_load_places_nothing() {
        inmobi.set_callback_object("FailedBannerListener");
        // A non-numeric placement id for InMobi and an empty ad unit for MoPub each make the load
        // fail. Both report to one listener, so the expected list fixes their order.
        inmobi.init_banner("inmobi_account", "not_a_number");
        inmobi.banner_enable(30, 1);
        mopub.set_callback_object("FailedBannerListener");
        mopub.init_banner("");
        mopub.banner_enable(30, 0);
        idle();
        assertEquals(Arrays.asList("banner_failed_to_load_listener(InMobi)", "track_banner_failed_to_load_listener(InMobi)",
                "banner_failed_to_load_listener(MoPub)", "track_banner_failed_to_load_listener(MoPub)"), messages("FailedBannerListener"));
        // Zero children means no banner layout was added at all, not even an empty one.
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void a_second_banner_enable_replaces_the_first() throws Exception {
        inmobi.init_banner("inmobi_account", "5566778");
        inmobi.banner_enable(30, 1);
        idle();
        // layout() also asserts that content holds exactly one view. A replaced banner therefore
        // must not leave a second layout behind.
        View first = layout().getChildAt(0);
        inmobi.banner_enable(30, 0);
        idle();
        // Re-enabling with 0 moves the layout to the bottom and puts a new InMobiBanner in place
        // of the old one.
        assertOnly(first, InMobiBanner.class);
        assertEquals(Gravity.BOTTOM, layout().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // Disabled twice, then enabled, before the UI thread runs: only the new banner stays.
        first = layout().getChildAt(0);
        // All three calls are queued from the Unity thread and run together at idle(). The final
        // state must match the last call: one banner, new, at the top.
        from_unity_thread(() -> {
            inmobi.banner_disable();
            inmobi.banner_disable();
            inmobi.banner_enable(30, 1);
        });
        idle();
        assertOnly(first, InMobiBanner.class);

        mopub.init_banner("mp_banner_2");
        mopub.banner_enable(30, 0);
        idle();
        first = layout().getChildAt(0);
        mopub.banner_enable(30, 1);
        idle();
        // For MoPub the re-enable goes the other way: from 0 at the bottom to 1 at the top.
        assertOnly(first, MoPubView.class);
        assertEquals(Gravity.TOP, layout().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }

    /** Enables a banner, then hides, shows, reloads and disables it, checking Unity and the view tree. */
    private void play(String listener, String provider, Class<? extends View> type, int gravity, Runnable enable,
            Runnable hide, Runnable show, Runnable next, Runnable disable) {
        // Each event is expected twice, plainly and with the track_ prefix, and in that order.
        List<String> loaded = Arrays.asList("banner_loaded_listener(" + provider + ")", "track_banner_loaded_listener(" + provider + ")");
        enable.run();
        idle();
        assertEquals(loaded, messages(listener));
        RelativeLayout layout = layout();
        View banner = layout.getChildAt(0);
        // There is no earlier banner to compare, so null only lets the count and type checks run.
        assertOnly(null, type);
        assertEquals(gravity, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

        hide.run();
        idle();
        // Hide and show change the whole layout's visibility, not the banner view inside it.
        assertEquals(View.GONE, layout.getVisibility());
        show.run();
        idle();
        assertEquals(View.VISIBLE, layout.getVisibility());

        next.run();
        idle();
        assertEquals(loaded, messages(listener));
        // A reload keeps the same banner view and reports loaded again.
        assertSame(banner, layout.getChildAt(0));

        disable.run();
        idle();
        // Disable detaches the banner from its parent and sends Unity nothing.
        assertNull(banner.getParent());
        assertEquals(Collections.emptyList(), messages(listener));
    }

    /** The one view in the banner layout is of the given type and is not the old one. */
    private void assertOnly(View old, Class<? extends View> type) {
        assertEquals(1, layout().getChildCount());
        assertTrue(type.isInstance(layout().getChildAt(0)));
        assertNotSame(old, layout().getChildAt(0));
    }

    private ViewGroup content() {
        // This is the activity's content frame, the parent to which the banner layout is added.
        return activity.findViewById(android.R.id.content);
    }

    /** The banner layout laid over the activity's content. */
    private RelativeLayout layout() {
        // Fails when content holds zero or several views. Every caller of layout() thus also
        // checks that banners never stack a second layout.
        assertEquals(1, content().getChildCount());
        return (RelativeLayout) content().getChildAt(0);
    }
}
