/*
 * Collects written feedback after a low rating. Construction inflates and styles the page. The
 * send button checks the text and reports it, with an optional email, to the
 * NegativeReactionListener given at construction, while the skip button only reports a dismissal.
 * This view never closes or sends anything itself, and leaves both to the owner through the
 * callbacks.
 */
package lt.bratero.ratemeplease.views

import android.content.Context
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.R
import lt.bratero.ratemeplease.abs.AbsContentView
import lt.bratero.ratemeplease.utils.isValidEmail
import lt.bratero.ratemeplease.utils.setColors

internal class ResponseNegativeView(context: Context, val listener: NegativeReactionListener)
    : AbsContentView(context) {

    @Deprecated("this constructor only for android system. Do not use it because there will be no callbacks.")
    constructor(c: Context) : this(c, object : NegativeReactionListener {
        override fun onDismiss() {
        }
        override fun onFeedBackSendClicked(feedback: String, email: String) {
            TODO("Not yet implemented")
        }
    })
    init {
        // Runs after the primary constructor has stored listener, so the click handlers set up in
        // init() can capture it.
        init()
    }
    fun init() {
        inflate(context, R.layout.rateme_dialog_response_negative, this)

        findViewById<TextView>(R.id.pageTitle).text = strings.getSorry(context)
        findViewById<AppCompatEditText>(R.id.editText).hint = strings.getCouldYouTellUsWhatProblemYouFaced(context)
        findViewById<Button>(R.id.skipButton).text = strings.getSkip(context)
        findViewById<Button>(R.id.followButton).text = strings.getSend(context)
        findViewById<AppCompatEditText>(R.id.emailInputText).hint = strings.getEnterYourEmailOptional(context)
        findViewById<RelativeLayout>(R.id.headerLayout).setBackgroundColor(Conf.ins.accentColor)
        findViewById<AppCompatEditText>(R.id.editText).setColors(ContextCompat.getColor(context,
                R.color.rateme_dialog_text_primary))
        findViewById<AppCompatEditText>(R.id.emailInputText).setColors(ContextCompat.getColor(context,
                R.color.rateme_dialog_text_primary))
        findViewById<Button>(R.id.followButton).setTextColor(Conf.ins.accentColor)

        findViewById<Button>(R.id.followButton).setOnClickListener {
            val txt = findViewById<AppCompatEditText>(R.id.editText).text.toString()
            // Feedback shorter than 10 characters is rejected by showing an error on the field and
            // making no callback: "bad app" (7 characters) stops here, while "crashes on start"
            // (16) goes on.
            if (txt.length < 10) {
                findViewById<AppCompatEditText>(R.id.editText).error = strings.getErrorExplanationTooShort(context)
            } else {
                val email = findViewById<AppCompatEditText>(R.id.emailInputText).text.toString()
                // An email that fails isValidEmail, a blank field included, is passed as an empty
                // string, so the listener can treat "" as no email given.
                listener.onFeedBackSendClicked(txt, if (!email.isValidEmail()) "" else email )
            }
        }
        findViewById<Button>(R.id.skipButton).setOnClickListener { listener.onDismiss() }
    }


    interface NegativeReactionListener {
        fun onFeedBackSendClicked(feedback: String, email: String)
        fun onDismiss()
    }
}
