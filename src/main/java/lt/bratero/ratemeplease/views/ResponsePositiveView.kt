/*
 * Thanks the user after a good rating and offers to open the app's store page. The follow button
 * launches the intent from AppIntents and then notifies the PositiveReactionListener, while the
 * skip button only reports a dismissal. Texts come from the inherited strings provider, and the
 * header and follow button use the configured accent color.
 */
package lt.bratero.ratemeplease.views

import android.content.Context
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import lt.bratero.ratemeplease.AppIntents
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.R
import lt.bratero.ratemeplease.abs.AbsContentView

internal class ResponsePositiveView(context: Context, listener: PositiveReactionListener): AbsContentView(context) {

    init {

        inflate(context, R.layout.rateme_dialog_response_positive, this)

        findViewById<TextView>(R.id.pageTitle).text = strings.getThankYou(context)
        findViewById<TextView>(R.id.subtitle).text = strings.getRateMotivation(context)
        findViewById<Button>(R.id.skipButton).text = strings.getNoThanks(context)
        findViewById<Button>(R.id.followButton).text = strings.getRateUs(context)
        findViewById<RelativeLayout>(R.id.headerLayout).setBackgroundColor(Conf.ins.accentColor)
        findViewById<Button>(R.id.followButton).setTextColor(Conf.ins.accentColor)
        findViewById<Button>(R.id.followButton).setOnClickListener {
            val intent = AppIntents.createGooglePlayIntent(context)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // nothing to do here
            }
            // Runs whether or not startActivity threw, so the owner hears of the click even when
            // no activity could handle the intent.
            listener.onPlayButtonClick()
        }

        findViewById<Button>(R.id.skipButton).setOnClickListener {
            listener.onDismiss()
        }
    }

    interface PositiveReactionListener {
        fun onPlayButtonClick()
        fun onDismiss()
    }
}
