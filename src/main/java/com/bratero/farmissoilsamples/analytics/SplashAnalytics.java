/*
 * Records the user's answer to the splash tutorial dialog as a "Splash Dialogs" event with the
 * action "SplashOpened".
 */
package com.bratero.farmissoilsamples.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

public class SplashAnalytics extends BaseAnalytics {

    private static final String TAG = "AppsPromoAnalytics";
    private static final String CAT_PROMO = "Splash Dialogs";

    /**
     * The answer becomes the label text, for example "isPositiveResponse: true".
     */
    public static void sendTutorial(boolean isPositiveResponse) {
        Log.d(TAG, "sendDrawerItemSelected() called");
        sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_PROMO)
                .setAction("SplashOpened")
                .setLabel("isPositiveResponse: " + isPositiveResponse)
                .build());
    }
}
