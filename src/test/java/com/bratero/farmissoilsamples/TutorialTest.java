/*
 * Accepts the tutorial offered at the first start, checks each highlighted step by the text it
 * shows, and moves it on as a user would, by tapping through the showcase overlay and choosing a
 * drawing mode. Then it opens settings from the drawer and replays the tutorials, which must clear
 * the fired flag and ask again with a new dialog. showcase finds the overlay, shows searches it
 * for a text, and tap sends the touches.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.bratero.farmissoilsamples.features.showcase.core.PrefsManager;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** The tutorial offered at the start walks its steps as the app's state changes; settings replay it. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void tutorialFollowsTheUserAndSettingsReplayIt() {
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(1000);
        MaterialShowcaseView step = showcase(activity);
        assertTrue(shows(step, activity.getString(R.string.tut_start_creating_field)));
        // The "full_tutorial" flag counts as fired once the first step shows; the replay below
        // must clear it.
        assertTrue(new PrefsManager(activity, "full_tutorial").hasFired());

        // The user taps the highlighted "new area" button and picks drawing by hand: the next step.
        int[] at = new int[2];
        View target = activity.findViewById(R.id.bar_area);
        target.getLocationInWindow(at);
        // Centre of the button in window coordinates, e.g. at (300, 40) with size 48×48 it gives
        // (324, 64); the touches go to the overlay lying over the button.
        tap(step, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
        AppRunner.idle(500);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Row 0 of the mode list is drawing by hand; getView builds the row view that
        // performItemClick takes.
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
        AppRunner.idle(1000);
        assertTrue(shows(showcase(activity), activity.getString(R.string.tut_points_on_map)));

        // Settings: replay the tutorials.
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        // Drawer row 3 opens the settings screen.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        AppRunner.idle(500);
        ((PreferenceFragmentCompat) activity.getCurrentFragment()).findPreference("show_tutorials_again").performClick();
        AppRunner.idle(500);
        assertFalse(new PrefsManager(activity, "full_tutorial").hasFired());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different object shows the ask dialog was built anew, not the first one left over.
        assertNotSame(ask, again);
        assertTrue(again.isShowing());
    }

    private static MaterialShowcaseView showcase(ActivityDrawer activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Walks from the last child, the one added latest and drawn on top.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) return (MaterialShowcaseView) decor.getChildAt(i);
        }
        throw new AssertionError("no showcase on the screen");
    }

    private static boolean shows(View view, String text) {
        // Depth-first; contentEquals compares with any CharSequence, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and down time, up 50 ms later: a short tap, not a long press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
