/*
 * Shared-preference file name and keys for the rating prompt's stored state, and the Bundle keys
 * for rating results. The internal keys hold the open count, the event count and the first-open
 * time.
 */
package lt.bratero.ratemeplease

const val SHARED_PREF_NAME = "lt.bratero.ratemeplease"
const val KEY_RATING = "rating"
const val KEY_TRIGGER_SHOWN_SET = "trigger_shown_set"
internal const val KEY_OPEN_COUNT = "open_count"
internal const val KEY_FIRST_OPEN_TIME = "first_open_time"
internal const val KEY_EVENT_COUNT = "event_count"

/** Keys of the data Bundle handed to OnReactionInterface.onRatingReaction. */
object RateMePls {
    const val BUNDLE_RATING_STARS = "rating_stars"
    const val BUNDLE_RATING_FEEDBACK = "rating_feedback"
    const val BUNDLE_RATING_EMAIL = "rating_email"
}
