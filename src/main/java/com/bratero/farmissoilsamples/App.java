package com.bratero.farmissoilsamples;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.bratero.farmissoilsamples.analytics.RateMePlsAnalytics;
import com.bratero.farmissoilsamples.features.showcase.core.flow.MixedFlowController;
import com.bratero.farmissoilsamples.gps.AppLocationProvider;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.ServerSettings;

import lt.bratero.ratemeplease.Conf;
import lt.bratero.ratemeplease.FacebookDialogFragment;
import lt.bratero.ratemeplease.RateMePlsKotlin;
import lt.bratero.ratemeplease.TwitterDialogFragment;
import lt.bratero.ratemeplease.api.ApiClient;
import lt.bratero.ratemeplease.dialogs.RateMeDialogFragment;
import lt.bratero.ratemeplease.java_interfaces.OnReactionInterface;

/**
 * The Application. getContext returns the live ActivityDrawer once it has registered itself
 * through setContext, and the application before that.
 */
public class App extends Application implements OnReactionInterface {

    private static App app;
    private static Context context;
    private static AppLocationProvider locationProvider;
    private static MixedFlowController showCaseController;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        context = this;
        Preferences.Companion.initialize(this);
        showCaseController = new MixedFlowController();
        // Rate-me: counts this start; the drawer shows the dialog once the triggers fire.
        Conf conf = new Conf();
        conf.setFacebookPageId(getString(R.string.social_page_id));
        conf.setFacebookPageName(getString(R.string.app_name));
        conf.setFacebookShareDescription(getString(R.string.ss_description));
        conf.setFacebookMessageText(getString(R.string.social_message));
        conf.setTwitterPageId(getString(R.string.social_page_id));
        conf.setTwitterHashTag(getString(R.string.social_hashtag));
        conf.setTwitterTweetMessage(getString(R.string.ss_description));
        conf.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        new RateMePlsKotlin().init(this, conf, this);
    }

    // Rate-me reactions are counted; written feedback goes to the rating server.

    @Override
    public void onRatingReaction(Context context, RateMeDialogFragment.REACTION reaction, Bundle data) {
        RateMePlsAnalytics.sendPlayStore(reaction.name());
        if (reaction != RateMeDialogFragment.REACTION.FEEDBACK_BUTTON) return;
        Conf.Companion.getIns().setApiUrl(ServerSettings.url(this, Conf.Companion.getIns().getApiUrl()));
        try {
            new ApiClient().postReview(context, data, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFacebookReaction(FragmentActivity activity, FacebookDialogFragment.REACTION reaction, Bundle data) {
        RateMePlsAnalytics.sendFacebook(reaction.name());
    }

    @Override
    public void onTwitterReaction(FragmentActivity activity, TwitterDialogFragment.REACTION reaction, Bundle data) {
        RateMePlsAnalytics.sendTwitter(reaction.name());
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        App.context = context;
    }

    /**
     * Built on first use, at the refresh rate saved in the settings.
     */
    public static AppLocationProvider getLocationProvider() {
        if (locationProvider == null) {
            locationProvider = new AppLocationProvider(app,
                    (double) Preferences.Companion.getPreferences().getGPS_REFRESH_RATE().get(app));
        }
        return locationProvider;
    }

    /**
     * Tells the tutorial controller that the app reached the given state.
     */
    public static void stateChanged(String state, Context context) {
        showCaseController.onStateChanged(state, (Activity) context);
    }

    public static MixedFlowController getShowCaseController() {
        return showCaseController;
    }

    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(app).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
