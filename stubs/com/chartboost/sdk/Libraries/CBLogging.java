/* Stand-in for the Chartboost SDK (an ad service, not served by any registry): logging levels. */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
