package com.bratero.farmissoilsamples.notifications

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.views.SplashActivity

/**
 * Shows a tapped notification's message whole: its picture, title and text, and its link as a
 * button.
 */
class NotificationDetailsActivity : AppCompatActivity(), NotificationsDetailsViewInterface {

    private val presenter = NotificationsDetailsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_details)
        presenter.onCreate()
        val message = intent.getParcelableExtra<RemoteMessage>("remote_message") ?: return
        findViewById<TextView>(R.id.text_notification_content).text = message.notification?.title
        findViewById<TextView>(R.id.text_notification_detailed_message).text = message.notification?.body
        val image = findViewById<ImageView>(R.id.image_notification_header)
        message.notification?.imageUrl?.let { Glide.with(this).load(it).into(image) }
        val button = findViewById<Button>(R.id.button_notification_action)
        val url = message.data[NotificationHandler.EXTRA_CONTENT_URL]
        if (url.isNullOrEmpty()) {
            button.visibility = View.GONE
        } else {
            button.text = CloudMessagingUtils.getButtonStringByTerm(this, message.data[NotificationHandler.EXTRA_BUTTON_TERM])
            button.setOnClickListener { startActivity(CloudMessagingUtils.constructUrlOpeningIntent(url)) }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun invokeUpgrade() {
        startActivity(Intent(this, SplashActivity::class.java))
    }
}
