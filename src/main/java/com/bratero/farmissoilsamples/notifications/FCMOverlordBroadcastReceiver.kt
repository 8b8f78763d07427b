/*
 * Intercepts the Firebase message broadcast, turns its extras into a RemoteMessage, shows it
 * through NotificationHandler, and then aborts the ordered broadcast.
 */
package com.bratero.farmissoilsamples.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.RemoteMessage

class FCMOverlordBroadcastReceiver : BroadcastReceiver() {
    private val ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE"

    override fun onReceive(context: Context?, intent: Intent) {
        // Only RECEIVE intents produce a notification, but the abort below runs for every intent
        // this receiver gets.
        if (intent.action == ACTION_RECEIVE) {


            // The !! throws if the system passes a null context.
            NotificationHandler(context!!)
                .onMessageReceived(RemoteMessage(intent.extras))
        }

        // Stop further delivery of the ordered broadcast.
        abortBroadcast()
    }
}
