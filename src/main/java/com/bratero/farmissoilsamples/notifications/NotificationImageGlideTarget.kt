/*
 * Glide bitmap target that carries a channel id and a RemoteMessage, so subclasses can post the
 * notification when loading ends; the constructor without sizes loads at the original size, and
 * the other loads at the given width and height.
 */
package com.bratero.farmissoilsamples.notifications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.google.firebase.messaging.RemoteMessage

abstract class NotificationImageGlideTarget: CustomTarget<Bitmap> {
    protected val remoteMessage: RemoteMessage
    protected val channelId: String

    constructor(channelId: String, remoteMessage: RemoteMessage): super() {
        this.remoteMessage = remoteMessage
        this.channelId = channelId
    }
    constructor(channelId: String, remoteMessage: RemoteMessage, width: Int, height: Int): super(width, height) {
        this.remoteMessage = remoteMessage
        this.channelId = channelId
    }

    /**
     * This class draws into no view, so there is nothing to clear here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
