/*
 * Turns a Firebase RemoteMessage into a system notification. onMessageReceived first resolves a
 * channel with handleChannelId and drops the message when the channel is unknown. If the message
 * carries an image URL, it loads the bitmap through Glide and posts the notification from the load
 * callback; otherwise it posts at once. showNotification builds a tap intent for
 * NotificationDetailsActivity, an optional URL action button from the data payload, and a
 * big-picture or big-text style, then posts it under a random id.
 */
package com.bratero.farmissoilsamples.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.RemoteMessage
import com.bratero.farmissoilsamples.R

import kotlin.random.Random

/**
 * Holds only the context, and a new instance is made per message by MessagingService and
 * FCMOverlordBroadcastReceiver.
 */
class NotificationHandler(val context: Context) {
    companion object {
        /**
         * Keys in the message data map: a URL for an optional action button, and the name of a
         * string resource used as that button's label.
         */
        const val EXTRA_CONTENT_URL = "content_url"
        const val EXTRA_BUTTON_TERM = "button_term_key"
        /**
         * The accepted channel ids; a blank id counts as generic, and any other id makes
         * handleChannelId return null.
         */
        const val CHANNEL_ID_PROMOTIONS = "promotions"
        const val CHANNEL_ID_IMPORTANT = "important"
        const val CHANNEL_ID_GENERIC = "generic"
    }



    fun onMessageReceived(remoteMessage: RemoteMessage) {

        val channelId = this.handleChannelId(remoteMessage)

        // A null channel means the sender named an unknown channel, so nothing is shown.
        if(channelId == null) {
            return
        }

        val messageImageUrl = remoteMessage.notification?.imageUrl

        // Image loading is asynchronous, so the notification is posted later from the Glide
        // callback, with a null bitmap if loading fails.
        if(messageImageUrl != null) {
            loadImageUrlForRemoteMessage(channelId, remoteMessage, messageImageUrl.toString()
            ) { bmp: Bitmap?, _channelId: String, _remoteMessage: RemoteMessage -> showNotification(_channelId, bmp, _remoteMessage)}
        } else {
            showNotification(channelId, null, remoteMessage)
        }

    }


    /**
     * A null bitmap selects the big-text style instead of the big-picture style.
     */
    fun showNotification(channelId: String, imageBitmap: Bitmap?, remoteMessage: RemoteMessage) {
        // Pass the intent to a pending intent
        val dialogIntent = Intent(context, NotificationDetailsActivity::class.java)
        // RemoteMessage is Parcelable, so the whole message travels to NotificationDetailsActivity
        // under this key.
        dialogIntent.putExtra("remote_message", remoteMessage)

        // nextInt excludes its upper bound, so ids run from 1 to 9998; the same number serves as
        // request code and notification id, so messages with different ids neither replace each
        // other's notification nor share a PendingIntent.
        val id: Int = Random.nextInt(1, 9999)
        // FLAG_UPDATE_CURRENT matters only when two random ids collide: the newer extras then
        // replace the older ones in the shared PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            id,// /* Request code */
            dialogIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        val messageHeader = remoteMessage.notification?.title
        val messageBody = remoteMessage.notification?.body

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(R.drawable.ic_aldeto)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_aldeto)
        }
        // A missing title or body becomes an empty string; on Android O and later the channel's
        // sound applies and the sound set here is ignored.
        notificationBuilder
            .setContentTitle(messageHeader?: "")
            .setContentText(messageBody?: "")
            .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            .setContentIntent(pendingIntent)
            .setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            )
        // action button?
        val contentUrl = remoteMessage.data[EXTRA_CONTENT_URL]
        val buttonTerm =  remoteMessage.data[EXTRA_BUTTON_TERM]
        // The button appears only for a non-empty content_url; a null or unknown buttonTerm falls
        // back to the R.string.more label.
        if (TextUtils.isEmpty(contentUrl) == false) {
            // The !! holds because isEmpty returned false, which rules out null.
            val action = CloudMessagingUtils.constructActionFromUrl(context, contentUrl!!, buttonTerm);
            if (action != null) {
                notificationBuilder.addAction(action)
            }
        }

        // setup text
        if(imageBitmap != null) {
            // With an image, the expanded view shows the picture; otherwise it shows the full body
            // text.
            val imageBigPictureStyle = NotificationCompat.BigPictureStyle().bigPicture(imageBitmap);
            notificationBuilder.setStyle(imageBigPictureStyle)
        } else {
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
        }

        val notification = notificationBuilder.build()
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL

        with(NotificationManagerCompat.from(context)) {
            notify(id, notification)
        }
    }


    /**
     * Returns the channel to post on, or null for an unknown id. Example: on API 26 or later,
     * "important" ensures an IMPORTANCE_HIGH channel and returns "important"; below API 26 the
     * same id returns "generic"; "news" returns null on any version.
     */
    fun handleChannelId(remoteMessage: RemoteMessage):String? {
        // A null notification and a null channel id both become an empty string for the branches
        // below.
        val notificationChannelId = remoteMessage.notification?.channelId ?: ""
        if(remoteMessage.notification?.channelId.isNullOrEmpty() || remoteMessage.notification?.channelId == CHANNEL_ID_GENERIC
            || remoteMessage.notification?.channelId == CHANNEL_ID_IMPORTANT || remoteMessage.notification?.channelId == CHANNEL_ID_PROMOTIONS) {
            // validate "created" means conditionaly create

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // make sure channel exist
                when {
                    TextUtils.isEmpty(notificationChannelId) -> { // null or empty
                        CloudMessagingUtils.validateCreated(context, CHANNEL_ID_GENERIC, context.getString(R.string.notifications_channel_generic), NotificationManager.IMPORTANCE_DEFAULT)
                        return CHANNEL_ID_GENERIC
                    }
                    notificationChannelId == CHANNEL_ID_IMPORTANT -> {
                        CloudMessagingUtils.validateCreated(context, CHANNEL_ID_IMPORTANT, context.getString(R.string.notifications_channel_important), NotificationManager.IMPORTANCE_HIGH)
                        return CHANNEL_ID_IMPORTANT
                    }
                    notificationChannelId == CHANNEL_ID_PROMOTIONS -> {
                        CloudMessagingUtils.validateCreated(context, CHANNEL_ID_PROMOTIONS, context.getString(R.string.notifications_channel_promotions), NotificationManager.IMPORTANCE_LOW)
                        return CHANNEL_ID_PROMOTIONS
                    }
                    else -> {
                        // Reached only for the id "generic", since the blank, important and
                        // promotions ids match above and other ids never enter this block.
                        CloudMessagingUtils.validateCreated(context, CHANNEL_ID_GENERIC, context.getString(R.string.notifications_channel_generic), NotificationManager.IMPORTANCE_DEFAULT)
                        return CHANNEL_ID_GENERIC
                    }
                }
            } else {
                // Below API 26 the system has no channels and ignores the builder's channel id, so
                // every accepted id maps to generic.
                return CHANNEL_ID_GENERIC
            }
        } else {
            // unknown Channel ID
            return null
        }
    }

    // util functions
    private fun loadImageUrlForRemoteMessage(channelID: String, message: RemoteMessage, imageUrl: String, onBitmapLoaded: (bmp: Bitmap?, channelId:String, message: RemoteMessage) -> Unit)
    {
        // The target stores the channel id and message and passes them back through onBitmapLoaded
        // together with the result.
        val target = object : NotificationImageGlideTarget(channelID, message) {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                onBitmapLoaded(bitmap, channelId, remoteMessage)
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load still posts the notification, just without a picture.
                onBitmapLoaded(null, channelId, remoteMessage)
            }
        }
        // Glide decodes off the main thread and delivers onResourceReady or onLoadFailed on the
        // main thread.
        Glide.with(context).asBitmap().load(imageUrl).into(target)
    }
}
