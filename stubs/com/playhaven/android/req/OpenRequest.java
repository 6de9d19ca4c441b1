/* Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): the app-open report, only logged. */
package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

public class OpenRequest {
    public void send(Context context) {
        Log.i("PlayHaven", "OpenRequest: would report an app open for " + context.getPackageName());
    }
}
