package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part for a test: a fresh activity as Unity's current one, and the Unity messages
 * sent since the test began.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityStage {
    protected Activity activity;

    @Before
    public void start_unity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
    }

    /** The messages logged under the tag. */
    protected static List<String> log(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) found.add(item.msg);
        return found;
    }

    /** Runs the main Looper until idle, as the SDKs' posted callbacks need. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the calls on a thread of their own, as Unity makes them, and waits for them to end. */
    protected static void from_unity_thread(Runnable calls) throws InterruptedException {
        Thread thread = new Thread(calls);
        thread.start();
        thread.join();
    }

    /** The messages sent to the given Unity object, as "method(message)", taken off the list. */
    protected static List<String> messages(String object) {
        List<String> found = new ArrayList<>();
        for (String line : UnityPlayer.messages) {
            if (line.startsWith(object + ".")) found.add(line.substring(object.length() + 1));
        }
        UnityPlayer.messages.clear();
        return found;
    }
}
