/*
 * Selects a field on the map, walks the drawer's screens, and checks that back returns to the map.
 * screens and titles are parallel arrays indexed by drawer position, so both change together if
 * the drawer is reordered. Each switch idles the looper before comparing the current fragment's
 * class, the action bar title and the absence of the field card.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.bratero.farmissoilsamples.views.FragmentMeasuresList;
import com.bratero.farmissoilsamples.views.FragmentSettings;
import com.bratero.farmissoilsamples.views.FragmentSoilsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer switches the screens; back leaves a screen for the map. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerSwitchesScreensAndBackReturnsToTheMap() {
        AppRunner.installPlayServices();
        UserSteps.saveField("Alpha", 1, 12100, 55.0, 24.0);
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        // A field selected on the map: its card leaves with the map.
        AppRunner.tapMap(new LatLng(55.0005, 24.0005));
        // The card shows that the tap at 55.0005, 24.0005 fell inside the field saved at 55.0,
        // 24.0 and selected it.
        assertNotNull(activity.findViewById(R.id.measureCard));
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        // Index 0 is the map, which is already showing, so the loop starts at 1.
        Class<?>[] screens = {FragmentMap.class, FragmentMeasuresList.class, FragmentSoilsList.class, FragmentSettings.class};
        int[] titles = {R.string.drawer_map, R.string.drawer_measures, R.string.samplings, R.string.drawer_settings};
        // Runs for positions 1 to 3: the list, samplings and settings screens.
        for (int i = 1; i < screens.length; i++) {
            // A fresh row view from the adapter is passed as the clicked view, with position and
            // id both i.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            AppRunner.idle(500);
            assertTrue(screens[i].isInstance(activity.getCurrentFragment()));
            assertEquals(activity.getString(titles[i]), activity.getSupportActionBar().getTitle());
            assertNull(activity.findViewById(R.id.measureCard));
        }
        // One back press from settings, the last screen opened, goes straight to the map, not back
        // through the list screens.
        activity.onBackPressed();
        AppRunner.idle(500);
        assertTrue(activity.getCurrentFragment() instanceof FragmentMap);
        assertEquals(activity.getString(R.string.drawer_map), activity.getSupportActionBar().getTitle());
    }
}
