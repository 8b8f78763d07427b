/*
 * Hands every built analytics hit, given as a parameter map, to the application tracker returned
 * by App.getTracker.
 */
package com.bratero.farmissoilsamples.analytics;

import com.bratero.farmissoilsamples.App;

import java.util.Map;

public class BaseAnalytics {

    protected static void sendEvent(Map<String, String> hitParameters) {
        App.getTracker().send(hitParameters);
    }

}
