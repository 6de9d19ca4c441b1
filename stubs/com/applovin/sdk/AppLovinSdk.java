/* Stand-in for the AppLovin SDK (an ad service, not served by any registry): SDK start-up. Ads
 * can be preloaded only after initializeSdk has been called. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static volatile boolean s_initialized = false;

    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "initializeSdk");
        s_initialized = true;
    }

    // Used by the stand-in's ad classes.
    public static boolean isInitialized() {
        return s_initialized;
    }
}
