package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.bratero.farmissoilsamples.views.GooglePlayServicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /** The README's start command: prints the screen that comes up and draws it to target/screens/start.png. */
    @Test
    public void startsToTheMap() throws Exception {
        AppRunner.installPlayServices();
        Activity screen = AppRunner.start();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + (screen instanceof ActivityDrawer ? " / " + ((ActivityDrawer) screen).getCurrentFragment().getClass().getSimpleName() : "")
                + ", drawn to " + AppRunner.screenshot(screen, "start"));
        assertTrue(screen instanceof ActivityDrawer);
        assertTrue(((ActivityDrawer) screen).getCurrentFragment() instanceof FragmentMap);
    }

    @Test
    public void withoutPlayServicesOffersTheFixAndExit() {
        Activity screen = AppRunner.start();
        assertTrue(screen instanceof GooglePlayServicesActivity);
        assertEquals(screen.getString(R.string.update_title), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ((Button) screen.findViewById(R.id.action_button)).performClick();
        // The resolution opens the store page of Play services.
        assertEquals("market://details?id=com.google.android.gms",
                org.robolectric.Shadows.shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
        // Installed from the store: back on the fix screen, the app starts and the fix screen leaves
        // the stack, so back on the map leaves the app.
        AppRunner.installPlayServices();
        AppRunner.controller(screen).pause().resume();
        Activity drawer = AppRunner.follow(screen, 5000);
        assertTrue(drawer instanceof ActivityDrawer);
        assertTrue(screen.isFinishing());
        UserSteps.button(DialogInterface.BUTTON_NEUTRAL);
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(AppRunner.app()).getNextStartedActivity());
    }
}
