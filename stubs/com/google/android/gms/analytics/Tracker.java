// Stand-in for Google Analytics' Tracker: each hit is written to the log instead of uploaded.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", String.valueOf(params));
    }
}
