package com.aldeto.feedme

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.aldeto.feedme.dialogs.FeedBackDialogFragment

class FeedMeMain {
    companion object S {
        var parentInterface: OnReactionInterface? = null
    }

    /** The app's answer to what the user did in the feedback dialog. */
    interface OnReactionInterface {
        fun onFeedBackReaction(activity: FragmentActivity, reaction: FeedBackDialogFragment.REACTION, data: Bundle)
    }
}
