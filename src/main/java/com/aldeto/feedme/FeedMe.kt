package com.aldeto.feedme

const val SHARED_PREF_NAME = "com.aldeto.feedme"
const val KEY_IS_ACTIVE = "is_active"

/** Keys of the data Bundle handed to onFeedBackReaction. */
object FeedMe {
    const val BUNDLE_FEEDBACK = "feedback"
}
