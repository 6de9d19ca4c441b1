/* Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): SDK set-up. */
package com.playhaven.android;

import android.content.Context;
import android.util.Log;

import com.playhaven.android.compat.UnityCompat;

public class PlayHaven {
    private static final String TAG = "PlayHaven";
    private static int s_log_level = 0;

    public static void configure(Context context, String token, String secret) throws PlayHavenException {
        if (token == null || token.isEmpty()) {
            throw new PlayHavenException("PlayHaven token is missing");
        }
        if (secret == null || secret.isEmpty()) {
            throw new PlayHavenException("PlayHaven secret is missing");
        }
        Log.i(TAG, "PlayHaven configured with token " + token);
    }

    public static void setVendorCompat(Context context, UnityCompat compat) {
        Log.i(TAG, "PlayHaven vendor compat " + compat);
    }

    public static void setLogLevel(int level) {
        s_log_level = level;
        Log.i(TAG, "PlayHaven log level set to " + level);
    }
}
