/*
 * Exercises the feedback dialog from com.aldeto.feedme on a bare AppCompatActivity, with none of
 * the app's screens. A parent interface set on FeedMeMain.S records each reaction with its
 * feedback text, and the dialog is shown twice: once to send text and once to skip.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.aldeto.feedme.FeedMe;
import com.aldeto.feedme.FeedMeMain;
import com.aldeto.feedme.dialogs.FeedBackDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feedback library (com.aldeto.feedme) as the README's example uses it. */
@RunWith(RobolectricTestRunner.class)
public class FeedMeTest {

    @Test
    public void sendAndSkipReachTheParentInterface() {
        List<String> got = new ArrayList<>();
        // Joins reaction and text with a colon; the expected "DISMISS:" shows that a skip reports
        // an empty feedback string.
        FeedMeMain.S.setParentInterface((activity, reaction, data) -> got.add(reaction + ":" + data.getString(FeedMe.BUNDLE_FEEDBACK)));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The view is the dialog's decor view, so the text field and buttons are found by their
        // ids.
        View send = show(activity);
        ((EditText) send.findViewById(R.id.editText)).setText("More soil types, please");
        // Follow sends the typed text, which reaches the callback as FEEDBACK_BUTTON.
        send.findViewById(R.id.followButton).performClick();
        // A second dialog under the same tag gives the skip path its own instance.
        show(activity).findViewById(R.id.skipButton).performClick();
        // The order of the list shows that the send callback ran before the skip callback.
        assertEquals(Arrays.asList("FEEDBACK_BUTTON:More soil types, please", "DISMISS:"), got);
    }

    private static View show(AppCompatActivity activity) {
        // Shown under the tag "feedback", which the lookup below uses.
        new FeedBackDialogFragment().show(activity.getSupportFragmentManager(), "feedback");
        // Idling lets the fragment transaction commit and create the dialog, without which
        // getDialog would return null.
        AppRunner.idle(100);
        // Returns the decor view of the most recently shown dialog found under that tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feedback")).getDialog().getWindow().getDecorView();
    }
}
