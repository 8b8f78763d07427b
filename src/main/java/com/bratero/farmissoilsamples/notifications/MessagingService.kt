/*
 * Firebase messaging service that passes each received message to NotificationHandler for display.
 */
package com.bratero.farmissoilsamples.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService(){
    /**
     * The refreshed token reaches only the superclass; nothing here stores or uploads it.
     */
    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
    }

    /**
     * Hands the message to NotificationHandler, which builds the notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        NotificationHandler(this).onMessageReceived(remoteMessage)
    }
}
