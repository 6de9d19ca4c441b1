/* Stand-in for the W3i advertiser SDK (an install-tracking service, not served by any registry):
 * appWasRun logs the report it would send; nothing is sent. */
package com.w3i.advertiser;

import android.content.Context;
import android.util.Log;

public class W3iConnect {
    private static final String TAG = "W3iConnect";

    public W3iConnect(Context context, boolean logging) {
    }

    public void appWasRun(int app_id) {
        Log.i(TAG, "appWasRun report for app id " + app_id);
    }
}
