package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.bratero.farmissoilsamples.views.FragmentMeasuresList;
import com.bratero.farmissoilsamples.views.FragmentSettings;
import com.bratero.farmissoilsamples.views.FragmentSoilsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the drawer switches the screens; back leaves a screen for the map. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerSwitchesScreensAndBackReturnsToTheMap() {
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        Class<?>[] screens = {FragmentMap.class, FragmentMeasuresList.class, FragmentSoilsList.class, FragmentSettings.class};
        int[] titles = {R.string.drawer_map, R.string.drawer_measures, R.string.samplings, R.string.drawer_settings};
        for (int i = 1; i < screens.length; i++) {
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            AppRunner.idle(500);
            assertTrue(screens[i].isInstance(activity.getCurrentFragment()));
            assertEquals(activity.getString(titles[i]), activity.getSupportActionBar().getTitle());
        }
        activity.onBackPressed();
        AppRunner.idle(500);
        assertTrue(activity.getCurrentFragment() instanceof FragmentMap);
        assertEquals(activity.getString(R.string.drawer_map), activity.getSupportActionBar().getTitle());
    }
}
