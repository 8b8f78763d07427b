/*
 * Sends app-promotion analytics events. Each sender writes a debug log line, then passes one event
 * hit with the "Apps Promo" category and a fixed action name to BaseAnalytics.sendEvent, which
 * forwards it to the app tracker. Two of the events also carry a label: the package of the app
 * that was opened, and the interest level given when the promo was dismissed.
 */
package com.bratero.farmissoilsamples.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

public class AppsPromoAnalytics extends BaseAnalytics {

    private static final String TAG = "AppsPromoAnalytics";
    private static final String CAT_PROMO = "Apps Promo";

    /**
     * Fired for any drawer item selection, with no label, so all drawer items count together.
     */
    public static void sendDrawerItemSelected() {
        Log.d(TAG, "sendDrawerItemSelected() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("AnyDrawerItemSelected")
                .build());
    }

    public static void sendOurAppsClicked() {
        Log.d(TAG, "sendOurAppsClicked() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("OurAppsClicke")
                .build());
    }

    public static void sendAppsPromoAutoShown() {
        Log.d(TAG, "sendAppsPromoAutoShown() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("AppsPromoAutoShown")
                .build());
    }

    public static void sendAppsPromoShown() {
        Log.d(TAG, "sendAppsPromoShown() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("AppsPromoShown")
                .build());
    }

    /**
     * The label is built by string concatenation, so a null package name is sent as "Package name:
     * null".
     */
    public static void sendAppsPromoAppOpened(String appPackageName) {
        Log.d(TAG, "sendAppsPromoAppOpened() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("AppsPromoAppOpened")
                .setLabel("Package name: " + appPackageName)
                .build());
    }


    /**
     * The level goes into the label as text, so 3 becomes "Interest level:3"; no range is checked
     * here.
     */
    public static void sendAppsPromoDismissed(int interestLevel) {
        Log.d(TAG, "sendAppsPromoDismissed() called with: " + "interestLevel = [" + interestLevel + "]");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("AppsPromoDismissed")
                .setLabel("Interest level:" + interestLevel)
                .build());
    }
}
