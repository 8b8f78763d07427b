/*
 * Opens Twitter through VIEW intents: a tweet-compose link carrying an encoded message and app
 * link, or a profile page. The tweet intent is pinned to an installed Twitter app when one can
 * handle it. Otherwise the system resolves it.
 */
package lt.bratero.ratemeplease.social

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.net.URLEncoder

import lt.bratero.ratemeplease.Const

class TwitterProcessor(var context: Context) {
    val TAG = "TwitterProcessor"
    val TWITTER_TWEET_REQUEST = 234

    enum class REACTION {
        DISMISS,
        CANCEL_BUTTON,
        FOLLOW_BUTTON,
        TWEET_BUTTON
    }

    fun sendTweetIntent(tweetMessage: String, appId: String) {
        // Both the text and the link are URL-encoded, so spaces or "&" cannot break the query; "a
        // b" becomes "a+b".
        val tweetUrl = String.format(Const.TWITTER_BASE + "intent/tweet?text=%s&url=%s",
                URLEncoder.encode(tweetMessage, "UTF-8"),
                URLEncoder.encode(Const.TWITTER_BASE + appId, "UTF-8"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl))
        val resInfos = context.packageManager.queryIntentActivities(intent, 0)

        // Route the intent to the Twitter app when one of its activities can handle it.
        for (info in resInfos) {
            val pkg = info.activityInfo.packageName
            // The loop does not stop at a match, so the last matching package wins; with no match
            // the intent stays implicit.
            if (pkg.lowercase().startsWith("com.twitter")) {
                intent.`package` = info.activityInfo.packageName
            }
        }
        context.startActivity(intent)
    }

    fun openProfileIntent(appId: String) {
        // appId is appended without encoding.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Const.TWITTER_BASE + appId))
        context.startActivity(intent)
    }
}
