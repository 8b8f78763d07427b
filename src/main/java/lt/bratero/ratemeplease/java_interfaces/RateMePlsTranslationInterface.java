/*
 * Supplies every user-visible text of the rating and social dialogs, with one getter per string.
 * Each getter takes a Context, so an implementation can read resources in the user's language.
 * Dialog contents read the implementation from Conf.ins.stringInterface, so an app can change the
 * wording by providing its own.
 */
package lt.bratero.ratemeplease.java_interfaces;

import android.content.Context;

/** Texts of the dialogs; DefaultTranslation reads them from the resources. */
public interface RateMePlsTranslationInterface {
    String getSkip(Context context);

    String getShareUs(Context context);

    String getLetsKeepInTouch(Context context);

    String getErrorExplanationTooShort(Context context);

    String getClose(Context context);

    String getInviteFriends(Context context);

    String getFollowUs(Context context);

    String getThankYou(Context context);

    String getNoThanks(Context context);

    String getEnterYourEmailOptional(Context context);

    String getRateUs(Context context);

    String getLikeUs(Context context);

    String getSorry(Context context);

    String getSend(Context context);

    String getTweet(Context context);

    String getRateMotivation(Context context);

    String getHowDoYouRateOurApp(Context context);

    String getCouldYouTellUsWhatProblemYouFaced(Context context);
}
