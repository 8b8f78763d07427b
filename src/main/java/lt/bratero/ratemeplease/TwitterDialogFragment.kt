/*
 * Shows a dialog that lets the user tweet about a Twitter page, follow it or skip. The page id,
 * hashtag and tweet text are kept in the arguments bundle, and the properties read them back from
 * it. onViewCreated builds a TwitterView, fills in its labels and wires each button to a
 * TwitterProcessor intent. Every choice, and a cancel, is reported to
 * RateMePlsKotlin.parentInterface as a REACTION.
 */
package lt.bratero.ratemeplease

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import lt.bratero.ratemeplease.abs.AbsDialogFragment
import lt.bratero.ratemeplease.social.TwitterProcessor
import lt.bratero.ratemeplease.views.TwitterView

/**
 * The defaults give the no-argument constructor the FragmentManager uses when it re-creates the
 * dialog; the values ride in the arguments, which it hands back then.
 */
class TwitterDialogFragment(pageId: String = "", hashTag:String = "",  tweetText: String = "") : AbsDialogFragment() {

    /**
     * These are read from the arguments on every access; init always puts all three keys.
     */
    val pageId get() = requireArguments().getString("pageId")!!
    val hashTag get() = requireArguments().getString("hashTag")!!
    val tweetText get() = requireArguments().getString("tweetText")!!

    init {
        arguments = Bundle().apply {
            putString("pageId", pageId)
            putString("hashTag", hashTag)
            putString("tweetText", tweetText)
        }
        isDismissible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context, the dialog tries to dismiss itself and ignores any exception that
        // raises.
        val c = context
        if(c != null) {
            val twProcessor = TwitterProcessor(c)

            val twitterView = TwitterView(c)
            twitterView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            currentContent = twitterView

            // The title shows the page id with an "@" prefix, so "myapp" becomes "@myapp".
            twitterView.findViewById<TextView>(R.id.pageTitle).text = "@$pageId"
            // The label is the tweet string from the view plus the hashtag, while the tweetText
            // sent by the button is a separate value.
            twitterView.findViewById<TextView>(R.id.tweetTx).text = "${twitterView.strings.getTweet(context)} $hashTag"

            // Each button runs its action before reporting, and activity!! throws if the fragment
            // has already been detached.
            twitterView.findViewById<LinearLayout>(R.id.tweetButton).setOnClickListener {
                twProcessor.sendTweetIntent(tweetText, pageId)
                RateMePlsKotlin.parentInterface?.onTwitterReaction(activity!!, REACTION.TWEET_BUTTON, null)
            }
            twitterView.findViewById<LinearLayout>(R.id.followButton).setOnClickListener {
                twProcessor.openProfileIntent(pageId)
                RateMePlsKotlin.parentInterface?.onTwitterReaction(activity!!, REACTION.FOLLOW_BUTTON, null)
            }
            twitterView.findViewById<Button>(R.id.skipButton).setOnClickListener {
                // dismiss() does not trigger onCancel, so a skip reports only SKIP_BUTTON and
                // never DISMISS.
                dismiss()
                RateMePlsKotlin.parentInterface?.onTwitterReaction(activity!!, REACTION.SKIP_BUTTON, null)
            }

        }else{
            try {
                dismiss()
            }catch (e: Exception){
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This runs when the dialog is cancelled, for example by a back press, and is reported as
        // DISMISS.
        RateMePlsKotlin.parentInterface?.onTwitterReaction(activity!!, REACTION.DISMISS, null)
    }

    enum class REACTION {
        DISMISS,
        SKIP_BUTTON,
        FOLLOW_BUTTON,
        TWEET_BUTTON,
    }
}
