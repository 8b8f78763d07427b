/*
 * One callback for each dialog type, each given that dialog's REACTION value and a Bundle of
 * details. For the rating dialog the Bundle keys are those in RateMePls. The rating callback gets
 * a Context, and the social ones get an activity.
 */
package lt.bratero.ratemeplease.java_interfaces;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import lt.bratero.ratemeplease.FacebookDialogFragment;
import lt.bratero.ratemeplease.TwitterDialogFragment;
import lt.bratero.ratemeplease.dialogs.RateMeDialogFragment;

/** The app's answer to what the user did in the dialogs. */
public interface OnReactionInterface {
    void onRatingReaction(Context context, RateMeDialogFragment.REACTION reaction, Bundle data);

    void onFacebookReaction(FragmentActivity activity, FacebookDialogFragment.REACTION reaction, Bundle data);

    void onTwitterReaction(FragmentActivity activity, TwitterDialogFragment.REACTION reaction, Bundle data);
}
