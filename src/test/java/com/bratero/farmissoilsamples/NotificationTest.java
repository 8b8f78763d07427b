/*
 * Tests that a push message becomes a shown notification, that tapping it opens a screen with the
 * message and its link, and that the raw receive broadcast notifies the same way. Two messages go
 * straight to the messaging service, so both notifications must be kept apart. A third arrives as
 * an ordered broadcast to the receiver the manifest declares. The notification manager's shadow is
 * read after each step, so the counts build up: two, then three.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.TextView;

import com.bratero.farmissoilsamples.notifications.MessagingService;
import com.bratero.farmissoilsamples.notifications.NotificationDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push message becomes a notification on its channel; tapping it shows the message. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void pushMessageNotifiesAndTapShowsIt() throws Exception {
        // Keys follow the push payload layout; content_url is a custom data extra and is the link
        // the details button opens later.
        Intent message = new Intent()
                .putExtra("gcm.notification.title", "Sampling season")
                .putExtra("gcm.notification.body", "Take your soil samples before sowing.")
                .putExtra("gcm.notification.android_channel_id", "important")
                .putExtra("content_url", "https://example.com/season");
        // startCommand(0, 1) passes no flags and start id 1, so the service handles the intent as
        // if the system started it.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        // A copy of the same message with only the title changed; the test expects it as a second
        // notification, not a replacement of the first.
        Robolectric.buildService(MessagingService.class, new Intent(message)
                .putExtra("gcm.notification.title", "Soil lab discount")).create().startCommand(0, 1);
        NotificationManager manager = AppRunner.app().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Two, one per message: equal titles or ids would collapse them into one.
        assertEquals(2, shown.size());
        // The older one is tapped: it opens its own message.
        Notification notification = null;
        // The order of getAllNotifications is not relied on, so the notification is picked by
        // title; if none matches it stays null and the next assertion fails.
        for (Notification n : shown) {
            if ("Sampling season".equals(n.extras.getString(Notification.EXTRA_TITLE))) notification = n;
        }
        assertEquals("important", notification.getChannelId());
        // The channel named in the message must exist once the notification is posted.
        assertNotNull(manager.getNotificationChannel("important"));
        assertEquals("Sampling season", notification.extras.getString(Notification.EXTRA_TITLE));

        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Sending the content intent stands in for the user's tap.
        notification.contentIntent.send();
        Activity details = AppRunner.follow(null, 500);
        assertEquals(NotificationDetailsActivity.class, details.getClass());
        assertEquals("Sampling season", ((TextView) details.findViewById(R.id.text_notification_content)).getText().toString());
        assertEquals("Take your soil samples before sowing.",
                ((TextView) details.findViewById(R.id.text_notification_detailed_message)).getText().toString());
        ((Button) details.findViewById(R.id.button_notification_action)).performClick();
        // The action button starts a view of content_url, so the next started intent carries that
        // link as its data.
        assertEquals("https://example.com/season", shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());

        // The raw receive broadcast reaches the manifest's receiver, which notifies the same way
        // (Robolectric delivers only to registered receivers, so it is registered as declared).
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The first receiver the package manager resolves for the receive action; its class name
        // and permission are read from the manifest entry.
        ActivityInfo declared = AppRunner.app().getPackageManager().queryBroadcastReceivers(receive, 0).get(0).activityInfo;
        AppRunner.app().registerReceiver((BroadcastReceiver) Class.forName(declared.name).getDeclaredConstructor().newInstance(),
                new IntentFilter(receive.getAction()), declared.permission, null);
        // The message's extras are copied in, and the channel is switched to promotions so the new
        // channel can be checked on its own. The same permission is required on the send as on the
        // receiver.
        AppRunner.app().sendOrderedBroadcast(receive.putExtras(message)
                .putExtra("gcm.notification.android_channel_id", "promotions"), declared.permission);
        AppRunner.idle(100);
        // Three: the two from the service plus the one from the receiver.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        assertNotNull(manager.getNotificationChannel("promotions"));
    }
}
