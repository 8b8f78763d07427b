/*
 * Remembers the user's last choices of sample rate, map type and external GPS device in the
 * default SharedPreferences, using one fixed key per value. Each getter supplies its own fallback:
 * a sample rate of 1, the hybrid map type or an empty string.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;

public class LastPickPrefrences {

    public final static String SAMPLE_RATE = "last_sample_rate";
    public final static String GOOGLE_MAP_TYPE = "google_map_type";
    public final static String EXTERNAL_DEVICE = "external_gps";

    public static double getLastSampleRate(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The rate is stored as a float, so a double round-trips with float precision, e.g. 0.1
        // comes back as about 0.10000000149.
        return settings.getFloat(SAMPLE_RATE, 1);
    }

    public static int getGoogleMapType(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt(GOOGLE_MAP_TYPE, GoogleMap.MAP_TYPE_HYBRID);
    }

    public static String getExternalGps(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no device has been saved yet.
        return settings.getString(EXTERNAL_DEVICE, "");
    }

    public static void setLastSampleRate(Context context, double rate) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        // The cast to float is needed because SharedPreferences has no double type; this narrowing
        // is where precision is lost.
        editor.putFloat(SAMPLE_RATE, (float)rate);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the getters see the new value immediately.
        editor.apply();
    }

    public static void setGoogleMapType(Context context, int type) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(GOOGLE_MAP_TYPE, type);
        editor.apply();
    }

    public static void setLastExternalGps(Context context, String gps) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(EXTERNAL_DEVICE, gps);
        editor.apply();
    }

}
