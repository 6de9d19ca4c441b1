/*
 * Checks AdMob ads from GCAdCommon requests and from direct construction. The cases are an
 * interstitial loaded in test mode with the hashed device ID and then shown, two banners following
 * the activity's pause, resume and destroy, and a failed load, plus the Unity messages around a
 * click that leaves the app. recorder captures delegate calls and messages reads Unity messages,
 * and both are compared as whole lists.
 */
package com.drarotra;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobTest extends UnityStage {
    /** A delegate that records each call as its method name and arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<Object> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // Object's methods run on the list instead of being recorded, so equals, hashCode and
            // toString add no entries.
            if (method.getDeclaringClass() == Object.class) return method.invoke(heard, args);
            heard.add(method.getName());
            // Arguments follow the method name flat, e.g. 'interstitial_loaded', ad; no-argument
            // methods add only the name.
            if (args != null) heard.addAll(asList(args));
            return null;
        });
    }

    @Test
    public void interstitial_from_the_ad_system_loads_in_test_mode_and_shows() throws Exception {
        // The ID whose hash test mode lists as a test device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "admob_device_1");
        Map<String, String> values = new HashMap<>();
        values.put("GC_PROVIDER_ID", "admob_inter_unit");
        values.put("GC_PLACEMENT_ALIAS", "menu");
        List<PlatformInterstitial> received = new ArrayList<>();
        // received::add acts as the owner; idle lets UI-thread work finish before the ad is read.
        GCAdCommon.request_platform_interstitial("AdMob", values, received::add);
        idle();
        AdMobPlatformInterstitial ad = (AdMobPlatformInterstitial) received.get(0);

        List<Object> heard = new ArrayList<>();
        ad.set_generic_delegate(recorder(GenericInterstitialDelegate.class, heard));
        ad.enable_test_mode();
        ad.load();
        idle();
        // BigInteger(1, …) reads the digest as unsigned, and %032X keeps leading zeros in upper
        // case, so a digest starting 0x0A gives '0A…'.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("admob_device_1".getBytes("UTF-8"))));
        assertEquals(asList("InterstitialAd admob_inter_unit loading, test devices [" + md5 + "]"), log("InterstitialAd"));
        // The delegate receives the ad object itself.
        assertEquals(asList("interstitial_loaded", ad), heard);
        // The message is 'AdMob_' plus the alias, sent to the default object because no target was
        // set.
        assertEquals(asList("track_interstitial_loaded_listener(AdMob_menu)"), messages("DEFAULT"));

        ad.show("menu");
        idle();
        // heard is never cleared, so the earlier entries stay in front.
        assertEquals(asList("interstitial_loaded", ad, "interstitial_shown", ad, "interstitial_closed", ad), heard);
        assertEquals(asList("track_interstitial_displayed_listener(AdMob_menu)", "track_interstitial_dismissed_listener(AdMob_menu)"), messages("DEFAULT"));
    }

    @Test
    public void banner_from_the_ad_system_loads_and_follows_the_activity() {
        List<PlatformBanner> received = new ArrayList<>();
        for (String unit : asList("admob_banner_1", "admob_banner_2")) {
            Map<String, String> values = new HashMap<>();
            values.put("GC_PROVIDER_ID", unit);
            // Both units are requested, so the all-banner calls below act on two ads even though
            // only the first is loaded.
            GCAdCommon.request_platform_banner("AdMob", values, received::add);
        }
        idle();
        PlatformBanner banner = received.get(0);
        List<Object> heard = new ArrayList<>();
        banner.set_generic_delegate(recorder(GenericBannerDelegate.class, heard));
        banner.load();
        idle();
        assertEquals(asList("banner_loaded", banner.get_view()), heard);
        // Banner events carry the provider name alone, with no alias.
        assertEquals(asList("track_banner_loaded_listener(AdMob)"), messages("DEFAULT"));

        // These static calls reach both banners, and each unit logs every step.
        AdMobPlatformBanner.on_pause_all_admob_banners();
        AdMobPlatformBanner.on_resume_all_admob_banners();
        AdMobPlatformBanner.on_destroy_all_admob_banners();
        List<String> logged = log("AdView");
        for (String unit : asList("admob_banner_1", "admob_banner_2")) {
            for (String event : asList(" paused", " resumed", " destroyed")) {
                assertTrue(logged.contains("AdView " + unit + event));
            }
        }
    }

    @Test
    public void failed_load_click_and_test_mode_without_android_id() {
        // No ID is set in this test, so the test device list below is empty.
        assertNull(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        AdMobPlatformInterstitial ad = new AdMobPlatformInterstitial("", "broken");
        List<Object> heard = new ArrayList<>();
        ad.set_generic_delegate(recorder(GenericInterstitialDelegate.class, heard));
        ad.enable_test_mode();
        ad.load();
        idle();
        // Two spaces, as the empty unit id sits between them.
        assertEquals(asList("InterstitialAd  loading, test devices []"), log("InterstitialAd"));
        assertTrue(log("DraroTra").contains("AdMobPlatformInterstitial: onAdFailedToLoad with errorCode: ERROR_CODE_NO_FILL"));
        assertEquals(asList("interstitial_failed_to_load", ad), heard);
        assertEquals(asList("track_interstitial_failed_to_load_listener(AdMob_broken)"), messages("DEFAULT"));

        // A click that leaves the app: the close then sends no dismissal to Unity, but the next show's does.
        AdMobPlatformInterstitial clicked = new AdMobPlatformInterstitial("admob_click_unit", "click");
        // Called directly, as AdMob would call them, with no load first.
        clicked.onAdOpened();
        clicked.onAdLeftApplication();
        clicked.onAdClosed();
        assertEquals(asList("track_interstitial_displayed_listener(AdMob_click)", "track_interstitial_clicked_listener(AdMob_click)"), messages("DEFAULT"));
        clicked.onAdOpened();
        clicked.onAdClosed();
        // The second open and close report a display again, then the dismissal.
        assertEquals(asList("track_interstitial_displayed_listener(AdMob_click)", "track_interstitial_dismissed_listener(AdMob_click)"), messages("DEFAULT"));
    }
}
