/*
 * Drives the settings screen under Robolectric in a Lithuanian locale. One field is stored and the
 * full tutorial is marked as shown before AppRunner.start. The single test then changes units,
 * keep-screen-on, the GPS refresh rate, tutorial replay and the language through UserSteps
 * helpers. Each choice is checked where it takes effect: stored preferences, window flags,
 * location requests, the fields list and map card, the tutorial flag, and the locale of the
 * restarted activity. The steps share one activity and reopen drawer item 3 before each settings
 * step; language comes last because it finishes the activity.
 */
package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.UserSteps.button;
import static com.bratero.farmissoilsamples.UserSteps.clickPreference;
import static com.bratero.farmissoilsamples.UserSteps.dialog;
import static com.bratero.farmissoilsamples.UserSteps.listSelect;
import static com.bratero.farmissoilsamples.UserSteps.openDrawerItem;
import static com.bratero.farmissoilsamples.UserSteps.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratero.farmissoilsamples.features.showcase.core.PrefsManager;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The settings screen, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "lt-rLT-w600dp-h1000dp")
public class SettingsTest {

    @Test
    public void settingsSetUnitsScreenRefreshRateTutorialsAndLanguage() {
        // The list below shows 200 a, which is the 20000 passed here taken as square metres, at
        // 100 m² per are.
        UserSteps.saveField("Alpha", 1, 20000, 54.0, 25.0);
        // Marked as shown, so the replay step can prove it is cleared again.
        new PrefsManager(AppRunner.app(), "full_tutorial").setFired();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        // The tutorial offer at start: "do not show again".
        button(DialogInterface.BUTTON_NEGATIVE);
        openDrawerItem(activity, 3);

        // Units: each list offers every unit once; the choice is stored and summarised.
        clickPreference(activity, "selected_distance_unit");
        // listSelect returns the offered entries joined by commas, each unit once, and picks ft.
        assertEquals("m,km,ft,yd,mi", listSelect("ft"));
        // Each summary ends with a period after the unit.
        assertEquals("ft.", summary(activity, "selected_distance_unit"));
        clickPreference(activity, "selected_area_unit");
        listSelect("a");
        assertEquals("a.", summary(activity, "selected_area_unit"));
        clickPreference(activity, "selected_speed_unit");
        listSelect("mi/h");
        assertEquals("mi/h.", summary(activity, "selected_speed_unit"));
        clickPreference(activity, "selected_accuracy_unit");
        listSelect("m");
        assertEquals("m.", summary(activity, "selected_accuracy_unit"));
        // The stored accuracy unit has the id "m".
        assertEquals("m", Preferences.Companion.getPreferences().getAccuracyUnit().getId());

        // Keep screen on reaches the window.
        clickPreference(activity, "keep_screen_on");
        // The window gets the keep-screen-on flag bit.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // GPS refresh rate: 5 a second, stored and asked of the location provider (every 200 ms).
        clickPreference(activity, "gps_refresh_rate_btn");
        ((EditText) dialog().findViewById(R.id.width_holder)).setText("5");
        // Five fixes a second is entered in the rate dialog and set.
        dialog().findViewById(R.id.set).performClick();
        AppRunner.idle(300);
        // The rate is shown as a decimal, "5.0".
        assertEquals("5.0 " + activity.getString(R.string.times_per_second), summary(activity, "gps_refresh_rate_btn").toString());
        assertEquals(5f, Preferences.Companion.getPreferences().getGPS_REFRESH_RATE().get(activity), 0f);
        LocationManager locationManager = (LocationManager) activity.getSystemService(LocationManager.class);
        // 1000 ms / 5 = 200 ms, read from the first GPS request.
        assertEquals(200, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // The units show in the fields list and on the map's info card.
        openDrawerItem(activity, 1);
        StickyListHeadersListView list = activity.findViewById(R.id.listView);
        ListView rows = list.getWrappedList();
        assertEquals("Area: 200 a", ((TextView) rows.getChildAt(0).findViewById(R.id.size_culture)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Gives the map time to open the field's info card.
        AppRunner.idle(2000);
        // unit1 shows the distance unit and unit2 the area unit.
        assertEquals("ft", ((TextView) activity.findViewById(R.id.unit1)).getText().toString());
        assertEquals("a", ((TextView) activity.findViewById(R.id.unit2)).getText().toString());

        // Replay tutorials: the shown flows are forgotten and the offer comes again over the map.
        openDrawerItem(activity, 3);
        clickPreference(activity, "show_tutorials_again");
        assertTrue(activity.getCurrentFragment() instanceof FragmentMap);
        // The full tutorial counts as not shown again.
        assertFalse(new PrefsManager(activity, "full_tutorial").hasFired());
        assertEquals(activity.getString(R.string.tut_dialog_show),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        button(DialogInterface.BUTTON_NEUTRAL);

        // Language: English asks for a restart, and the app starts again in English.
        assertEquals("lt", Locale.getDefault().getLanguage());
        openDrawerItem(activity, 3);
        clickPreference(activity, "locale");
        // Item 0 is English, as the check after the restart shows.
        UserSteps.chooseItem(0);
        assertEquals(activity.getString(R.string.will_be_restarted_to_change_language),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        // Confirming the restart finishes the current activity.
        assertTrue(activity.isFinishing());
        // Follows to the activity that starts next, waiting up to 5000 ms.
        ActivityDrawer restarted = (ActivityDrawer) AppRunner.follow(activity, 5000);
        // Only the language is set, with no country.
        assertEquals("en", Locale.getDefault().toString());
        assertEquals("en", restarted.getResources().getConfiguration().locale.toString());
    }
}
