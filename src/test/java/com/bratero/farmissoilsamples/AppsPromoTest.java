/*
 * Drives the drawer screen through repeated starts under Robolectric and checks the promo dialog
 * kept under the fragment tag "AppsPromoDialog". Each test first sets remote config values, which
 * pick either the multi-app list or the single-app campaign built by singleAppCampaign. It then
 * calls promoAfterStarts, which starts the app and waits for the dialog. Store launches are read
 * back from the application shadow's next started activity, and analytics events through
 * RateMeTest.tracked with a category and an action.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The apps promo, shown by the drawer at a start once its counters allow, as remote config sets it. */
@RunWith(RobolectricTestRunner.class)
public class AppsPromoTest {

    @Test
    public void thirdStartShowsTheAppsNotInstalledAndOpensTheStore() {
        // With no campaign keys set, the dialog shown is the multi-app list, which the addsLayout
        // assertions below rely on.
        FirebaseRemoteConfig.setValues(new HashMap<>());
        Dialog promo = promoAfterStarts(3);
        // Six apps are promoted; this one is installed.
        ViewGroup apps = promo.findViewById(R.id.addsLayout);
        // The count is the promoted apps minus the installed one, so changing the promoted list
        // changes the expected number.
        assertEquals(5, apps.getChildCount());
        apps.getChildAt(0).performClick();
        assertEquals("market://details?id=lt.bratero.fieldsareameasure",
                shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
        // Both events share the "Apps Promo" category; the opened event is only expected after the
        // row click above.
        assertTrue(RateMeTest.tracked("Apps Promo", "AppsPromoShown"));
        assertTrue(RateMeTest.tracked("Apps Promo", "AppsPromoAppOpened"));
        // Seen once: the next start keeps it away (at least 86 hours between showings).
        ActivityDrawer next = (ActivityDrawer) AppRunner.start();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("AppsPromoDialog"));
    }

    @Test
    public void singleAppCampaignShowsItsImageAndInstalls() {
        singleAppCampaign();
        Dialog promo = promoAfterStarts(3);
        // This title must match the PromoAppTitle value stored by singleAppCampaign.
        assertEquals("Field areas", ((TextView) promo.findViewById(R.id.appTitleTextView)).getText().toString());
        // Install opens the store with PromoAppPackageName's value and also closes the dialog, as
        // the isShowing check below shows.
        promo.findViewById(R.id.installButton).performClick();
        assertEquals("market://details?id=lt.bratero.fieldsareameasure",
                shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
        // The dialog object is the one returned before the click, so this checks that the click
        // dismissed it.
        assertFalse(promo.isShowing());
    }

    /** Turning the phone rebuilds the screen; the promo, without its campaign now, closes. */
    @Test
    public void singleAppPromoClosesWhenThePhoneIsTurned() {
        singleAppCampaign();
        Dialog promo = promoAfterStarts(3);
        // recreate() returns a new activity instance, and the fragment lookup below must use that
        // instance, not the one that owned the dialog.
        Activity turned = AppRunner.controller(promo.getOwnerActivity()).recreate().get();
        // Idling the main looper lets the restored fragment's dismissal run before the lookup.
        AppRunner.idle(300);
        assertNull(((ActivityDrawer) turned).getSupportFragmentManager().findFragmentByTag("AppsPromoDialog"));
    }

    /**
     * Four keys switch on the single-app layout; the image URL points at an app resource, so Glide
     * loads it locally.
     */
    private static void singleAppCampaign() {
        Map<String, String> config = new HashMap<>();
        config.put("PromoIsSingleAppCampaign", "true");
        config.put("PromoMainImageUrl", "android.resource://com.bratero.farmissoilsamples/mipmap/fam_logo");
        config.put("PromoAppTitle", "Field areas");
        config.put("PromoAppPackageName", "lt.bratero.fieldsareameasure");
        FirebaseRemoteConfig.setValues(config);
    }

    /** Starts the app the given number of times, the tutorial offer answered before. */
    private static Dialog promoAfterStarts(int starts) {
        // Both settings are made before the first start so that every start in the loop reads
        // them.
        AppRunner.installPlayServices();
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        ActivityDrawer activity = null;
        // Only the final start may bring the promo; with starts = 3 the null check runs for i = 0
        // and i = 1.
        for (int i = 0; i < starts; i++) {
            activity = (ActivityDrawer) AppRunner.start();
            if (i < starts - 1) assertNull(activity.getSupportFragmentManager().findFragmentByTag("AppsPromoDialog"));
        }
        // The single-app dialog comes once Glide, on its own threads, has loaded the image.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag("AppsPromoDialog") == null; i++) {
            sleep(50);
            AppRunner.idle(50);
        }
        // If the dialog never came, the lookup returns null and the cast call throws, which fails
        // the calling test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppsPromoDialog")).getDialog();
    }

    /**
     * Real sleep lets Glide's background threads progress, which idling the looper alone does not
     * do.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so the caller's loop goes on
            // with the thread still marked interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
