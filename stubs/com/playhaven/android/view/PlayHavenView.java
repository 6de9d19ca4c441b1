/* Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): only the ways content is dismissed. */
package com.playhaven.android.view;

public class PlayHavenView {
    public enum DismissType { NoThanks, Emergency, Launch, SelfClose, BackButton }
}
