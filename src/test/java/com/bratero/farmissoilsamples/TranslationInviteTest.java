/*
 * Starts the app three times under the Finnish locale: the first start's dialog is dismissed and
 * its analytics checked, the second start shows no new dialog, and the third shows the invite,
 * whose positive button leads to an email chooser.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * On a device whose language the app lacks, a later start invites the user to translate, by
 * email; analytics events reach the tracker where the code sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fi")
public class TranslationInviteTest {

    @Test
    public void laterStartInvitesToTranslateByEmail() {
        AppRunner.installPlayServices();
        AppRunner.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(100);
        assertTrue(RateMeTest.tracked("Splash Dialogs", "SplashOpened"));
        // The screen-start event is matched by prefix on the FirebaseAnalytics log tag, so any
        // text after start_FragmentMap passes.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.startsWith("start_FragmentMap")));

        AlertDialog previous = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRunner.start();
        // The same dialog object means the second start opened none.
        assertEquals(previous, ShadowDialog.getLatestDialog());
        AppRunner.start();
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        // The started activity is a chooser; the mailto intent sits in its EXTRA_INTENT.
        Intent email = shadowOf(AppRunner.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + AppRunner.app().getString(R.string.contact_email), email.getDataString());
    }
}
