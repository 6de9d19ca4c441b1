package com.drarotra;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's link to Unity: its current activity and its messages to Unity objects.
 */
public class NativeUtilities {
	public static Activity get_activity() {
		return UnityPlayer.currentActivity;
	}

	public static void send_message(String object, String method, String message) {
		UnityPlayer.UnitySendMessage(object, method, message);
	}
}
