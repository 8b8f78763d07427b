/*
 * Shows a rating dialog and, after the user picks stars, swaps its content for a positive or a
 * negative response view. The choice is made by comparing the rating with
 * Conf.ins.ratingThreshold. Every user reaction, including cancelling the dialog, is reported to
 * RateMePlsKotlin.S.parentInterface together with a bundle of the rating, feedback and email.
 * mRating is the state shared between the rating listener and each later report. The order is: the
 * rating is set, then the response view is built after a delay, then the rating is saved to
 * preferences.
 */
package lt.bratero.ratemeplease.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.KEY_RATING
import lt.bratero.ratemeplease.RateMePls
import lt.bratero.ratemeplease.RateMePlsKotlin
import lt.bratero.ratemeplease.abs.AbsDialogFragment
import lt.bratero.ratemeplease.utils.set
import lt.bratero.ratemeplease.utils.sp
import lt.bratero.ratemeplease.views.RateMeView
import lt.bratero.ratemeplease.views.ResponseNegativeView
import lt.bratero.ratemeplease.views.ResponsePositiveView

class RateMeDialogFragment: AbsDialogFragment() {
    init {
        setDismissible(false)
    }

    /**
     * -1 stands for "no rating yet". A cancel before any star is picked reports -1 in the bundle.
     */
    var mRating = -1f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context
        if (context != null) {
            RateMeView(context).also { rateView ->
                rateView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rateView.setListener { ratingBar, rating, fromUser ->
                    // Show the response view after a short delay
                    mRating = rating
                    // Handler() binds to the current thread's looper, which here is the UI thread,
                    // so the view swap runs on the UI thread.
                    Handler().postDelayed({ parseRatingResult(ratingBar, rating, fromUser) }, 350)}
                currentContent = rateView
            } } else {
            // Without a context no view can be built, so the dialog closes. Any exception from
            // dismiss is ignored.
            try {
                dismiss()
            } catch (e: Exception) {
                // nothing
            } }
    }

    fun parseRatingResult(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        context?.let { context ->
            val responseView: View =
                if (rating > Conf.ins.ratingThreshold) {
                    ResponsePositiveView(context, object : ResponsePositiveView.PositiveReactionListener {
                        override fun onPlayButtonClick() {
                            RateMePlsKotlin.S.parentInterface?.onRatingReaction(context, REACTION.PLAY_STORE_BUTTON, getDataBundle())
                            dismiss()
                        }

                        override fun onDismiss() {
                            RateMePlsKotlin.S.parentInterface?.onRatingReaction(context, REACTION.DISMISS, getDataBundle())
                            dismiss()
                        }
                    })

                } else {
                    // This branch passes the hosting activity instead of the context, and it
                    // requires the fragment to still be attached.
                    ResponseNegativeView(activity!!, object : ResponseNegativeView.NegativeReactionListener {
                        override fun onFeedBackSendClicked(feedback: String, email: String) {
                            RateMePlsKotlin.S.parentInterface?.onRatingReaction(context, REACTION.FEEDBACK_BUTTON, getDataBundle(feedback, email))
                            dismiss()
                        }

                        override fun onDismiss() {
                            RateMePlsKotlin.S.parentInterface?.onRatingReaction(context, REACTION.DISMISS, getDataBundle())
                            dismiss()
                        }
                    })
                }

            // Save user rating
            sp(context)[KEY_RATING] = rating

            // Replacing currentContent removes the rating view, so the rating listener cannot fire
            // again.
            responseView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            currentContent = responseView
        }
    }

    /**
     * Feedback and email default to empty strings, so only the feedback reaction carries the
     * user's text. The keys match those ApiClient.postReview reads.
     */
    fun getDataBundle(feedback: String = "", email: String = ""): Bundle = Bundle().also {
            it.putFloat(RateMePls.BUNDLE_RATING_STARS, mRating)
            it.putString(RateMePls.BUNDLE_RATING_FEEDBACK, feedback)
            it.putString(RateMePls.BUNDLE_RATING_EMAIL, email) }

    /**
     * A cancel is reported as DISMISS, the same as the dismiss buttons, and the activity is used
     * as the context.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity?.let { activity ->
            RateMePlsKotlin.S.parentInterface?.onRatingReaction(activity, REACTION.DISMISS, getDataBundle())
        } }

    /**
     * These are the reactions passed to onRatingReaction: a dismiss, a click on the Play button in
     * the positive view, or a feedback send in the negative view.
     */
    enum class REACTION { DISMISS, PLAY_STORE_BUTTON, FEEDBACK_BUTTON }


}
