package com.aldeto.feedme.views

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import lt.bratero.ratemeplease.R

/** A feedback text with send and dismiss buttons: the rate-me feedback layout without header and email. */
class FeedbackView(context: Context, listener: FeedBackListener) : LinearLayout(context) {

    init {
        inflate(context, R.layout.rateme_dialog_response_negative, this)
        findViewById<View>(R.id.headerLayout).visibility = View.GONE
        findViewById<View>(R.id.emailInputText).visibility = View.GONE
        findViewById<View>(R.id.followButton).setOnClickListener {
            listener.onFeedbackSent(findViewById<EditText>(R.id.editText).text.toString())
        }
        findViewById<View>(R.id.skipButton).setOnClickListener { listener.onDismiss() }
    }

    interface FeedBackListener {
        fun onDismiss()
        fun onFeedbackSent(feedback: String)
    }
}
