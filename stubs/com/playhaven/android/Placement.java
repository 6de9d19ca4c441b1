/*
 * Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): the content
 * of one placement tag. A non-empty tag preloads; it is displayable until FullScreen.createIntent
 * shows it, after which it plays through and is dismissed. Callbacks are posted to the main looper
 * and go to the listener set when they run.
 */
package com.playhaven.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.playhaven.android.view.PlayHavenView;

public class Placement {
    private final String m_tag;
    private PlacementListener m_listener = null;
    private boolean m_loading = false;
    private boolean m_loaded = false;
    private boolean m_shown = false;

    public Placement(String placementTag) {
        m_tag = placementTag;
    }

    public void setListener(PlacementListener listener) {
        m_listener = listener;
    }

    public String getPlacementTag() {
        return m_tag;
    }

    public boolean isLoading() {
        return m_loading;
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public boolean isDisplayable() {
        return m_loaded && !m_shown;
    }

    public void preload(Context context) {
        m_loading = true;
        post(() -> {
            m_loading = false;
            if (m_tag != null && !m_tag.isEmpty()) {
                m_loaded = true;
                m_shown = false;
                if (m_listener != null) {
                    m_listener.contentLoaded(this);
                }
            } else {
                m_loaded = false;
                if (m_listener != null) {
                    m_listener.contentFailed(this, new PlayHavenException("No content for placement " + m_tag));
                }
            }
        });
    }

    /** Called by FullScreen.createIntent: the content is shown, then dismissed by the user. */
    public void markShown() {
        if (!isDisplayable()) {
            return;
        }
        m_shown = true;
        post(() -> {
            if (m_listener != null) {
                m_listener.contentDismissed(this, PlayHavenView.DismissType.SelfClose, new Bundle());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
