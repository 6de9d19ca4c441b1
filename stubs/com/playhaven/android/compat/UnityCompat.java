/* Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): marks the host as a Unity plug-in. */
package com.playhaven.android.compat;

public class UnityCompat {
    private final String m_name;

    public UnityCompat(String name) {
        m_name = name;
    }

    @Override
    public String toString() {
        return "UnityCompat(" + m_name + ")";
    }
}
