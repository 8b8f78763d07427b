/*
 * Shows the rating prompt: construction inflates the layout and paints the header and rating bar
 * with the configured accent color, and the owner then calls setListener to learn which rating the
 * user picks.
 */
package lt.bratero.ratemeplease.views

import android.content.Context
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.R
import lt.bratero.ratemeplease.abs.AbsContentView
import lt.bratero.ratemeplease.utils.setColor

/**
 * Content view that asks the user to rate the app.
 */
public class RateMeView(context: Context): AbsContentView(context) {

    init {
        inflate(context, R.layout.rateme_dialog_rate_me_2, this)

        findViewById<TextView>(R.id.title).text = strings.getHowDoYouRateOurApp(context)

        findViewById<RelativeLayout>(R.id.headerLayout).setBackgroundColor(Conf.ins.accentColor)
        // A step of 1 snaps the bar to whole stars, so a listener sees 1.0, 2.0 and so on, never a
        // value like 3.5.
        findViewById<RatingBar>(R.id.ratingBar).stepSize = 1f
        findViewById<RatingBar>(R.id.ratingBar).setColor(Conf.ins.accentColor)
    }

    /**
     * Assigning replaces any earlier listener; it works any time after construction because the
     * bar is already inflated.
     */
    fun setListener(listener: RatingBar.OnRatingBarChangeListener) {
        findViewById<RatingBar>(R.id.ratingBar).onRatingBarChangeListener = listener
    }
}
