/*
 * Drives the plug-in from a file of calls in place of Unity. run_calls sets up the activity and a
 * fixed Android ID. It then hands each line's words to call, which invokes the first public method
 * of the named class whose parameters convert can fill, and drains the main looper before the next
 * line. Instance calls go to the class's instance() result or to one object per class in
 * m_objects, which also keeps returned objects and ads delivered to owners. Interface parameters
 * other than Map get printing proxies, which log calls and load and show the ads they are handed.
 */
package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example start: plays Unity's part for the plug-in. It makes an Activity under Robolectric,
 * hands it to UnityPlayer, and runs a file of calls (-Dcalls=FILE) as Unity's scripts make them:
 * "Class method arg ...", one a line, '#' lines skipped. Run with: mvn -q -Pexample test -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * One object per class, reused by later instance calls on a class that has no instance()
     * method.
     */
    private final Map<Class<?>, Object> m_objects = new HashMap<>();
    private final List<Object> m_listeners = new ArrayList<>();  // kept, as some are held weakly
    /**
     * Set once in run_calls; convert passes it for every Context parameter.
     */
    private Activity m_activity;

    @Test
    public void run_calls() throws Exception {
        ShadowLog.stream = System.out;
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = m_activity;
        // Gives the device a fixed ID, so code that reads ANDROID_ID sees a value.
        Settings.Secure.putString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "unity-host-device");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splits on whitespace, so a JSON argument must be a single word with no spaces.
            call(line.split("\\s+"));
            // Runs what was posted to the main looper, so its output prints under the line that
            // caused it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void call(String[] words) throws Exception {
        Class<?> type = Class.forName("com.drarotra." + words[0]);
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        // Methods are tried in getMethods order, stopping at the first whose name matches and
        // whose parameters convert accepts, so among fitting overloads that order decides.
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(words[1]) ? convert(method.getParameterTypes(), args) : null;
            if (values == null) continue;
            Object target = Modifier.isStatic(method.getModifiers()) ? null : target(type);
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) System.out.println("returned " + result);
            // Unity keeps a returned Java object to call it later.
            if (result != null && result.getClass().getPackageName().equals("com.drarotra")) m_objects.put(result.getClass(), result);
            return;
        }
        // E.g. 'GCAdMobAndroid create_platform_banner' with no argument word ends here, reporting
        // 0 words.
        throw new IllegalArgumentException("no method " + words[1] + " of " + words[0] + " takes " + args.length + " words");
    }

    private Object target(Class<?> type) throws Exception {
        try {
            // A static instance(), as on GCAdMobAndroid, wins even over an object kept in
            // m_objects.
            return type.getMethod("instance").invoke(null);
        } catch (NoSuchMethodException e) {
            // Otherwise a public no-argument constructor makes one object, kept for later calls.
            if (!m_objects.containsKey(type)) m_objects.put(type, type.getConstructor().newInstance());
            return m_objects.get(type);
        }
    }

    /**
     * Returns the arguments for these parameter types, or null if the words don't fit. Context,
     * Bundle and interface parameters use no word; every other parameter takes the next word, in
     * order.
     */
    private Object[] convert(Class<?>[] types, String[] words) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) values[i] = m_activity;
            else if (t == Bundle.class) values[i] = null;
            else if (t.isInterface() && t != Map.class) values[i] = printing(t);
            else if (next >= words.length) return null;
            else {
                String word = words[next++];
                if (t == String.class) values[i] = word.equals("null") ? null : word;
                else if (t == int.class) values[i] = Integer.parseInt(word);
                else if (t == long.class) values[i] = Long.parseLong(word);
                else if (t == boolean.class) values[i] = Boolean.parseBoolean(word);
                else if (t == String[].class) values[i] = word.split(",");
                else if (t == Map.class) values[i] = new Gson().fromJson(word, new TypeToken<HashMap<String, String>>(){}.getType());
                else return null;
            }
        }
        // Unused words also reject the method: two words for a one-String method give null.
        return next == words.length ? values : null;
    }

    /**
     * Stands in for the other side of an interface parameter: MoPub's listener, or an owner that
     * asked GCAdCommon for an ad. It prints each call; an owner loads what it receives with a
     * printing delegate, which shows an interstitial once it has loaded.
     */
    private Object printing(Class<?> type) {
        // Handles Object's identity methods itself, so each proxy equals only itself.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
            }
            System.out.println(type.getSimpleName() + ": " + method.getName());
            // An owner's set_platform_ call delivers an ad: it is kept for later calls on its
            // class, given a printing delegate for each set_generic_delegate overload, and loaded.
            if (method.getName().startsWith("set_platform_")) {
                Object ad = args[0];
                m_objects.put(ad.getClass(), ad);
                for (Method setter : ad.getClass().getMethods()) {
                    if (setter.getName().equals("set_generic_delegate")) setter.invoke(ad, printing(setter.getParameterTypes()[0]));
                }
                ad.getClass().getMethod("load").invoke(ad);
            } else if (method.getName().equals("interstitial_loaded") && args[0] != null) {
                // A loaded interstitial is shown at once under its own alias, so one request runs
                // through load and show.
                PlatformInterstitial interstitial = (PlatformInterstitial) args[0];
                interstitial.show(interstitial.get_placement_alias());
            }
            return null;
        });
        m_listeners.add(listener);
        return listener;
    }
}
