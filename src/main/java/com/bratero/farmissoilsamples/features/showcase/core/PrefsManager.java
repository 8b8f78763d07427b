package com.bratero.farmissoilsamples.features.showcase.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which tutorial flows were shown, by flow id.
 */
public class PrefsManager {
    private static final String FILE = "showcase_prefs";
    private final SharedPreferences prefs;
    private final String key;

    public PrefsManager(Context context, String id) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        key = "fired_" + id;
    }

    public boolean hasFired() {
        return prefs.getBoolean(key, false);
    }

    public void setFired() {
        prefs.edit().putBoolean(key, true).apply();
    }

    public static void resetAll(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
