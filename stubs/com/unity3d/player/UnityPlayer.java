/*
 * Stand-in for Unity's UnityPlayer (the host engine, which no registry serves): the current
 * activity, and UnitySendMessage, which prints and keeps each message. It also plays Unity's
 * AdSystem object: a request_banner / request_interstitial / request_incentivized message is
 * answered with com.drarotra.GC<GC_PROVIDER_NAME>Android.instance().create_platform_* (same JSON).
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message received, in order, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("Unity: " + line);
        if ("AdSystem".equals(object) && method.startsWith("request_")) {
            // Unity delivers messages on its next frame, so the answer comes later.
            new Handler(Looper.getMainLooper()).post(() -> answer_ad_system(method.substring("request_".length()), message));
        }
    }

    private static void answer_ad_system(String kind, String json) {
        Map<?, ?> values = new Gson().fromJson(json, Map.class);
        String provider = (String) values.get("GC_PROVIDER_NAME");
        try {
            Class<?> bridge = Class.forName("com.drarotra.GC" + provider + "Android");
            Object instance = bridge.getMethod("instance").invoke(null);
            bridge.getMethod("create_platform_" + kind, String.class).invoke(instance, json);
        } catch (ReflectiveOperationException e) {
            System.out.println("Unity: AdSystem has no " + kind + " for provider " + provider + ": " + e);
        }
    }
}
