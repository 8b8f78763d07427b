/*
 * Builds a follow-us panel: it inflates its layout, tints the tweet and follow button backgrounds
 * with a fixed brand color resource rather than the configured accent color, and fills every label
 * from the inherited strings provider. No click handlers are attached here.
 */
package lt.bratero.ratemeplease.views

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import lt.bratero.ratemeplease.R
import lt.bratero.ratemeplease.abs.AbsContentView
import lt.bratero.ratemeplease.utils.tintCompat

/**
 * A view that lets the user know that we are on Twitter.
 */
public class TwitterView(context: Context): AbsContentView(context) {

    init {
        // This must come before the lookups below, which find children only present after
        // inflation.
        inflate(context, R.layout.rateme_twitter_view_2, this)

        // tint the button backgrounds with the brand color
        val color = ContextCompat.getColor(context, R.color.rateme_twitter_brand)
        findViewById<LinearLayout>(R.id.tweetButton).background.tintCompat(color)
        findViewById<LinearLayout>(R.id.followButton).background.tintCompat(color)

        findViewById<TextView>(R.id.subtitle).text = strings.getLetsKeepInTouch(context)
        findViewById<TextView>(R.id.followTx).text = strings.getFollowUs(context)
        findViewById<TextView>(R.id.tweetTx).text = strings.getTweet(context)
        findViewById<Button>(R.id.skipButton).text = strings.getClose(context)
    }
}
