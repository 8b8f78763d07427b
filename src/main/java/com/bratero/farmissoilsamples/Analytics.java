package com.bratero.farmissoilsamples;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage events of the map tools.
 */
public class Analytics {

    public static void sendShareUsage(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("measure_shared", null);
    }

    /**
     * tool is 1 for a distance and 2 for an area; position is the chosen row of the mode list.
     */
    public static void sendUsedMeasurement(Context context, int tool, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("tool", tool);
        bundle.putInt("mode", position);
        FirebaseAnalytics.getInstance(context).logEvent("measurement_started", bundle);
    }
}
