/*
 * Shows a feedback dialog whose content is a FeedbackView and reports how the user left it to
 * FeedMeMain.S.parentInterface. Closing, sending and cancelling each make one onFeedBackReaction
 * call with a Bundle from getDataBundle. Closing and cancelling pass DISMISS, and sending passes
 * FEEDBACK_BUTTON. Creating the view also stores true under KEY_IS_ACTIVE in the shared
 * preferences.
 */
package com.aldeto.feedme.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.aldeto.feedme.FeedMe
import com.aldeto.feedme.FeedMeMain
import com.aldeto.feedme.KEY_IS_ACTIVE
import com.aldeto.feedme.abs.AbsDialogFragment
import com.aldeto.feedme.utils.set
import com.aldeto.feedme.utils.sp
import com.aldeto.feedme.views.FeedbackView

class FeedBackDialogFragment : AbsDialogFragment() {
    init {
        setDismissible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feedbackView = FeedbackView(activity!!, object : FeedbackView.FeedBackListener {
            override fun onDismiss() {
                // If no parentInterface is set, the safe call skips the report, but the dialog is
                // still dismissed.
                FeedMeMain.S.parentInterface?.onFeedBackReaction(activity!!, REACTION.DISMISS, getDataBundle())
                dismiss()
            }

            override fun onFeedbackSent(feedback: String) {
                FeedMeMain.S.parentInterface?.onFeedBackReaction(activity!!, REACTION.FEEDBACK_BUTTON, getDataBundle(feedback))
                dismiss()
            }

        })
        feedbackView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The set operator commits synchronously, so the flag is stored before the content is
        // shown.
        context!!.sp[KEY_IS_ACTIVE] = true
        setCurrentContent(feedbackView)
    }

    /**
     * Both dismiss paths pass no argument, so their bundle holds an empty string under
     * BUNDLE_FEEDBACK.
     */
    private fun getDataBundle(feedback: String = ""): Bundle {
        val dataBundle = Bundle()
        dataBundle.putString(FeedMe.BUNDLE_FEEDBACK, feedback)
        return dataBundle
    }

    enum class REACTION {
        DISMISS,
        FEEDBACK_BUTTON
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        FeedMeMain.S.parentInterface?.onFeedBackReaction(activity!!, REACTION.DISMISS, getDataBundle())
    }

}
