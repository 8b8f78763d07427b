/*
 * Reports the user's reaction to rate-me prompts for the Play Store, Facebook and Twitter. Each
 * reaction is sent as an event whose category joins "Rate Me" with the channel name and whose
 * action is the reaction string. The class calls BaseAnalytics.sendEvent directly instead of
 * extending it.
 */
package com.bratero.farmissoilsamples.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

public class RateMePlsAnalytics  {

    private static final String TAG = "RateMePlsAnalytics";

    private static final String CAT_RATE_ME = "Rate Me";

    private static final String SUB_CAT_FACEBOOK = "Facebook";
    private static final String SUB_CAT_TWITTER = "Twitter";
    private static final String SUB_CAT_PLAY_STORE = "Play Store";

    /**
     * The category here is "Rate Me Play Store"; unlike the other two senders, this one writes no
     * debug log.
     */
    public static void sendPlayStore(String reaction) {
        BaseAnalytics.sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_RATE_ME + " " + SUB_CAT_PLAY_STORE)
                .setAction(reaction)
                .build());
    }

    public static void sendFacebook(String reaction) {
        Log.d(TAG, "sendFacebook() called with: " + "reaction = [" + reaction + "]");
        BaseAnalytics.sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_RATE_ME + " " + SUB_CAT_FACEBOOK)
                .setAction(reaction)
                .build());
    }

    public static void sendTwitter(String reaction) {
        Log.d(TAG, "sendTwitter() called with: " + "reaction = [" + reaction + "]");
        BaseAnalytics.sendEvent(new HitBuilders.EventBuilder()
                .setCategory(CAT_RATE_ME + " " + SUB_CAT_TWITTER)
                .setAction(reaction)
                .build());
    }

}
