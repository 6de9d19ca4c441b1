/*
 * Checks two Unity helpers: the W3i plugin's init logs an app-run report once the main Looper
 * runs, and the PlayerPrefs upgrader copies the package-named preferences into a ".v2.playerprefs"
 * file.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class W3iAndPlayerPrefsTest extends UnityStage {
    @Test
    public void w3i_reports_the_app_run() {
        w3iAdvertiserPlugin.instance().init(4321, true);
        idle();
        assertTrue(ShadowLog.getLogsForTag("W3iConnect").stream().anyMatch(l -> l.msg.equals("appWasRun report for app id 4321")));
    }

    @Test
    public void player_prefs_are_upgraded_once_and_only_from_data() {
        String name = activity.getPackageName();
        SharedPreferences v1 = activity.getSharedPreferences(name, 0);
        SharedPreferences v2 = activity.getSharedPreferences(name + ".v2.playerprefs", 0);
        // With no old data, the upgrade writes nothing, not even the version marker.
        PlayerPrefsUnity5UpgraderActivityListener.onCreate(null);
        assertTrue(v2.getAll().isEmpty());

        v1.edit().putString("nick name", "a bé").putInt("level", 3).putFloat("volume", 0.5f).putBoolean("muted", true).commit();
        PlayerPrefsUnity5UpgraderActivityListener.onCreate(null);
        // Keys and strings are URL-encoded (a space becomes %20, é becomes %C3%A9), the boolean is
        // dropped, and a version marker of 1 is added.
        Map<String, Object> upgraded = Map.of("nick%20name", "a%20b%C3%A9", "level", 3, "volume", 0.5f, "__UNITY_PLAYERPREFS_VERSION__", 1);
        assertEquals(upgraded, v2.getAll());

        v1.edit().putInt("level", 4).commit();
        // Once the marker is present, later changes to the old file are not copied.
        PlayerPrefsUnity5UpgraderActivityListener.onCreate(null);
        assertEquals(upgraded, v2.getAll());
    }
}
