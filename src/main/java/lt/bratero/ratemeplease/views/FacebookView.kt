/*
 * Builds a keep-in-touch panel: it inflates its layout, tints the share and follow button
 * backgrounds with a fixed brand color resource rather than the configured accent color, and fills
 * every label from the inherited strings provider. No click handlers are attached here.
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

internal class FacebookView(context: Context): AbsContentView(context) {

    init {
        // Inflation must come first, because every findViewById below looks up children that exist
        // only once the layout is attached to this view.
        inflate(context, R.layout.rateme_facebook_view_2, this)

        // tint the button backgrounds with the brand color
        val color = ContextCompat.getColor(context, R.color.rateme_facebook_brand)
        findViewById<LinearLayout>(R.id.shareButton).background.tintCompat(color)
        findViewById<LinearLayout>(R.id.followButton).background.tintCompat(color)

        findViewById<TextView>(R.id.subtitle).text = strings.getLetsKeepInTouch(context)
        findViewById<TextView>(R.id.shareTx).text = strings.getShareUs(context)
        findViewById<TextView>(R.id.sendTx).text = strings.getInviteFriends(context)
        findViewById<Button>(R.id.skipButton).text = strings.getClose(context)
    }
}
