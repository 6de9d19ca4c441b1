/* Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): its checked error. */
package com.playhaven.android;

public class PlayHavenException extends Exception {
    public PlayHavenException(String message) {
        super(message);
    }
}
