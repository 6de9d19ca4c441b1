/* Stand-in for the Chartboost SDK (an ad service, not served by any registry): error kinds
 * passed to the delegate. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    // The stand-in records no clicks, so it never reports a click error.
    public enum CBClickError {
    }
}
