package com.bratero.farmissoilsamples;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.bratero.farmissoilsamples.features.showcase.core.flow.MixedFlowController;
import com.bratero.farmissoilsamples.gps.AppLocationProvider;
import com.bratero.farmissoilsamples.utils.Preferences;

/**
 * The Application. getContext returns the live ActivityDrawer once it has registered itself
 * through setContext, and the application before that.
 */
public class App extends Application {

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
