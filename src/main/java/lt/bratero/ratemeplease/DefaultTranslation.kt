/*
 * Supplies the built-in UI text by looking each string up in the app's resources through the given
 * Context. Conf uses this object as its stringInterface unless another implementation is assigned.
 * Every method takes a nullable Context but dereferences it with !!, so callers must pass a
 * non-null one or a NullPointerException is thrown.
 */
package lt.bratero.ratemeplease

import android.content.Context

import lt.bratero.ratemeplease.java_interfaces.RateMePlsTranslationInterface

object DefaultTranslation : RateMePlsTranslationInterface {
    /**
     * Calling getString on the Context or on its resources yields the same string, and this object
     * uses both forms.
     */
    override fun getSkip(context: Context?) = context!!.resources.getString(R.string.rateme_skip)
    override fun getShareUs(context: Context?) = context!!.resources.getString(R.string.rateme_closeshare_us)

    override fun getLetsKeepInTouch(context: Context?) =
        context!!.resources.getString(R.string.rateme_let_s_keep_in_touch)

    /**
     * Resolves to the same resource as getCouldYouTellUsWhatProblemYouFaced, so both prompts show
     * identical text.
     */
    override fun getErrorExplanationTooShort(context: Context?) =
        context!!.getString(R.string.rateme_could_you_tell_us_what_problem_you_faced)

    override fun getClose(context: Context?) = context!!.resources.getString(R.string.rateme_close)
    override fun getInviteFriends(context: Context?) =
        context!!.resources.getString(R.string.rateme_closeinvite_friends)

    override fun getFollowUs(context: Context?) = context!!.resources.getString(R.string.rateme_follow_us)
    override fun getThankYou(context: Context?) = context!!.resources.getString(R.string.rateme_thank_you)
    override fun getNoThanks(context: Context?) = context!!.resources.getString(R.string.rateme_no_thanks)
    /**
     * Reads the email field's helper-text resource, so editing that resource changes this label
     * too.
     */
    override fun getEnterYourEmailOptional(context: Context?) =
        context!!.getString(R.string.rateme_email_input_helper_text)

    override fun getRateUs(context: Context?) = context!!.resources.getString(R.string.rateme_rate_us)
    override fun getLikeUs(context: Context?) = context!!.resources.getString(R.string.rateme_like_us)
    override fun getSorry(context: Context?) = context!!.resources.getString(R.string.rateme_sorry)
    override fun getSend(context: Context?) = context!!.resources.getString(R.string.rateme_send)
    override fun getTweet(context: Context?) = context!!.resources.getString(R.string.rateme_tweet)

    override fun getRateMotivation(context: Context?) =
        context!!.resources.getString(R.string.rateme_rate_motivation)

    override fun getHowDoYouRateOurApp(context: Context?) =
        context!!.resources.getString(R.string.rateme_how_do_you_rate_our_app)

    override fun getCouldYouTellUsWhatProblemYouFaced(context: Context?) =
        context!!.resources.getString(R.string.rateme_could_you_tell_us_what_problem_you_faced)
}
