/* Stand-in for the InMobi SDK (an ad service, not served by any registry): SDK start-up and log level. */
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

public class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    private static final String TAG = "InMobiSdk";
    private static LogLevel s_log_level = LogLevel.NONE;

    public static void init(Context context, String accountId) {
        Log.i(TAG, "InMobi SDK initialised with account id " + accountId);
    }

    public static void setLogLevel(LogLevel level) {
        s_log_level = level;
        Log.i(TAG, "InMobi log level set to " + level);
    }
}
