/*
 * Tests the rate-me flow once the open counter reaches its minimum. A good rating sends the user
 * to the store page. Later starts show the social prompts in order, and these survive the activity
 * being re-created. A low rating asks for written feedback and posts it to the rating server. Each
 * step also checks for a tracker event in the captured log. The helpers share the application
 * state across the several starts within one test.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import lt.bratero.ratemeplease.TwitterDialogFragment;
import lt.bratero.ratemeplease.triggers.OpenCountTrigger;

/** Rate-me, from the open counter through the rating dialog to the store, feedback and social prompts. */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    /**
     * Native graphics mode makes draw() rasterize real pixels, so the star colour can be sampled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goodRatingOpensTheStoreThenTheSocialPrompts() throws Exception {
        // Both social apps are installed so that their prompts are offered later.
        install("com.facebook.katana");
        install("com.twitter.android");
        View rate = triggeredStart();
        // The header and the stars are drawn in the app's accent colour, not white.
        int accent = ContextCompat.getColor(AppRunner.app(), R.color.colorAccent);
        assertEquals(accent, ((ColorDrawable) rate.findViewById(R.id.headerLayout).getBackground()).getColor());
        View stars = rate.findViewById(R.id.ratingBar);
        // Sized to the laid-out rating bar; a zero width or height would make createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(stars.getWidth(), stars.getHeight(), Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(drawn));
        // The empty stars: the accent colour, half transparent.
        int star = drawn.getPixel(stars.getWidth() / 10, stars.getHeight() / 2);
        assertEquals(Color.red(accent), Color.red(star));
        // Green allows a difference of 3 for rounding when the half-transparent colour is blended.
        assertEquals(Color.green(accent), Color.green(star), 3);
        assertEquals(Color.blue(accent), Color.blue(star));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        AppRunner.idle(500);
        // With five stars the follow button opens the app's store page.
        rate.findViewById(R.id.followButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.bratero.farmissoilsamples",
                shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
        assertTrue(tracked("Rate Me Play Store", "PLAY_STORE_BUTTON"));

        // The next time the triggers fire, the prompt of the first installed network: Facebook,
        // whose sharing is unavailable here, then Twitter.
        triggeredStart().findViewById(R.id.shareButton).performClick();
        // The prompt keeps its page when the activity is re-created.
        View facebook = recreated().getDialog().getWindow().getDecorView();
        // The Facebook prompt's page title is the app name.
        assertEquals(AppRunner.app().getString(R.string.app_name),
                ((android.widget.TextView) facebook.findViewById(R.id.pageTitle)).getText().toString());
        facebook.findViewById(R.id.skipButton).performClick();
        assertTrue(tracked("Rate Me Facebook", "SKIP_BUTTON"));

        // With Facebook skipped, the next start shows the Twitter prompt, titled with the social
        // page id after "@".
        View twitter = triggeredStart();
        assertEquals("@" + AppRunner.app().getString(R.string.social_page_id),
                ((android.widget.TextView) twitter.findViewById(R.id.pageTitle)).getText().toString());
        // The prompt outlives the activity being re-created, with its page and tweet.
        DialogFragment restored = recreated();
        assertTrue(restored instanceof TwitterDialogFragment);
        restored.getDialog().findViewById(R.id.tweetButton).performClick();
        // URLEncoder encodes spaces as '+', so the expected prefix matches how the tweet text is
        // encoded.
        assertTrue(shadowOf(AppRunner.app()).getNextStartedActivity().getDataString()
                .startsWith("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(AppRunner.app().getString(R.string.ss_description), "UTF-8")));
    }

    /**
     * Re-creates the activity held as the app context, lets it settle, and returns the fragment
     * tagged "dialog", or null if none was restored.
     */
    private static DialogFragment recreated() {
        ((ActivityDrawer) App.getContext()).recreate();
        AppRunner.idle(500);
        return (DialogFragment) ((ActivityDrawer) App.getContext()).getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Serves the rating endpoint that the feedback test posts to and then reads back.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void lowRatingAsksForFeedbackOfTenCharactersAndPostsIt() throws Exception {
        // A low rating turns the dialog into a feedback form.
        View rate = triggeredStart();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(2);
        AppRunner.idle(500);
        EditText feedback = rate.findViewById(R.id.editText);
        feedback.setText("Too slow");
        rate.findViewById(R.id.followButton).performClick();
        // "Too slow" is 8 characters, under the 10 required, so the field shows an error and
        // nothing is sent.
        assertNotNull(feedback.getError());
        feedback.setText("The grid is too slow to draw");
        ((EditText) rate.findViewById(R.id.emailInputText)).setText("farmer@example.com");
        rate.findViewById(R.id.followButton).performClick();
        AppRunner.idle(500);
        // A valid submission dismisses the dialog, detaching its view.
        assertFalse(rate.isAttachedToWindow());
        assertTrue(tracked("Rate Me Play Store", "FEEDBACK_BUTTON"));
        // The review reaches the rating server.
        String posted = "";
        // Polls up to 50 times, idling 100 ms each time (about 5 seconds), until the posted email
        // appears.
        for (int i = 0; i < 50 && !posted.contains("farmer@example.com"); i++) {
            AppRunner.idle(100);
            posted = new String(new URL(server.url + "/rating").openStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        // The stars arrive as a float, hence 2.0; the posted text is the failure message.
        assertTrue(posted, posted.contains("\"feedback\":\"The grid is too slow to draw\"") && posted.contains("\"stars\":2.0"));
    }

    /**
     * A start after the user answered the tutorial offer, when the open counter reached its minimum
     * (this process's start counted one in App, the rest are earlier starts); returns the dialog's content.
     */
    private static View triggeredStart() {
        AppRunner.installPlayServices();
        // Answering the tutorial offer first leaves the rate dialog as the one shown under the
        // "dialog" tag.
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        // Adds openings until the counter is at least 3; if it is already there, nothing is added.
        while (AppRunner.app().getSharedPreferences("lt.bratero.ratemeplease", 0).getInt("open_count", 0) < 3) {
            OpenCountTrigger.INSTANCE.add(AppRunner.app());
        }
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        // The rate-me dialog is looked up by its "dialog" tag; this fails if the triggers did not
        // show it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void install(String packageName) {
        // Only the package name is set, which is enough for the package to be found as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppRunner.app().getPackageManager()).installPackage(info);
    }

    /**
     * Scans log lines under the "Tracker" tag for both the event category and the action
     * parameter. It uses substring matching, so a category that another one starts with also
     * matches.
     */
    static boolean tracked(String category, String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.contains("&ec=" + category) && item.msg.contains("&ea=" + action)) return true;
        }
        return false;
    }
}
