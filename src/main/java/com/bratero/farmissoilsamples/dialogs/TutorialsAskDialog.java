package com.bratero.farmissoilsamples.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.analytics.SplashAnalytics;
import com.bratero.farmissoilsamples.features.showcase.MapUserFlowCase;
import com.bratero.farmissoilsamples.utils.Preferences;

/**
 * Offers the tutorial. Yes runs it, later asks again next time, and "do not show again" stops
 * asking; settings can reset that.
 */
public class TutorialsAskDialog {

    /** Returns whether the dialog was shown. */
    public static boolean show(final Activity activity) {
        final Preferences preferences = Preferences.Companion.getPreferences();
        if (preferences.isSkipRunTutorials(activity)) return false;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tut_dialog_show)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    SplashAnalytics.sendTutorial(true);
                    preferences.skipAskTutorialsDialog(activity, true);
                    new MapUserFlowCase().showFullTransitionFromStart(activity);
                })
                .setNeutralButton(R.string.later, (dialog, which) -> SplashAnalytics.sendTutorial(false))
                .setNegativeButton(R.string.do_not_show_again, (dialog, which) -> {
                    SplashAnalytics.sendTutorial(false);
                    preferences.skipAskTutorialsDialog(activity, true);
                })
                .show();
        return true;
    }
}
