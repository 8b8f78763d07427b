/*
 * Helpers for building notification parts: an action button that opens a URL in whatever app
 * handles it, a button label looked up by resource name, and a channel on Android O and later that
 * is created only when missing. constructActionFromUrl combines the URL intent and label helpers,
 * and a failure while building the action yields null instead of an exception.
 */
package com.bratero.farmissoilsamples.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.bratero.farmissoilsamples.R

object CloudMessagingUtils {
    /**
     * Returns null if resolving the label or creating the PendingIntent throws, so callers add the
     * action only when it is non-null.
     */
    fun constructActionFromUrl(context: Context,
                               url: String, buttonTerm: String?): NotificationCompat.Action? {
        var result: NotificationCompat.Action? = null
        try {
            val buttonText = getButtonStringByTerm(context, buttonTerm)
            // Request code 0 is shared, but PendingIntents are told apart by their intent data, so
            // each distinct URL gets its own; FLAG_IMMUTABLE keeps the receiving app from altering
            // the intent.
            val actionIntent = PendingIntent.getActivity(
                context, 0,
                constructUrlOpeningIntent(url),
                PendingIntent.FLAG_IMMUTABLE
            )
            // Icon id 0 gives the action no icon.
            result = NotificationCompat.Action(0, buttonText, actionIntent)
        } catch (exc: Throwable) {
            exc.printStackTrace()
        }

        return result
    }

    /**
     * Treats term as the name of a string resource, so "more" resolves to R.string.more; a null or
     * unknown name makes the lookup or getString fail, and the catch returns the R.string.more
     * text instead.
     */
    fun getButtonStringByTerm(context: Context, term: String?): String {
        return try {
            context.getString(
                context.resources.getIdentifier(
                    term,
                    "string",
                    context.packageName
                )
            )
        } catch (exc: Throwable) {
            context.getString(R.string.more)
        }
    }

    fun constructUrlOpeningIntent(url: String): Intent {
        // Uri.parse does not validate the string, so a malformed URL surfaces only when the system
        // looks for an app to handle ACTION_VIEW.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    /**
     * Creates the channel only when the system has none with this id, so an existing channel keeps
     * the name and importance it was first created with.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun validateCreated(context: Context, channelId: String, channelName: String, importance: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, importance))
        }
    }
}
