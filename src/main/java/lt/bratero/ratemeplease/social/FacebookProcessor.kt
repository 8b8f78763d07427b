/*
 * Shares app links through Facebook's like and share dialogs, and plain text through Facebook
 * Messenger, all on behalf of one host activity. Each dialog is created per call and registers its
 * callback on a single CallbackManager owned by the instance. Dialog outcomes reach those
 * callbacks only after the host activity passes its own onActivityResult arguments to this
 * object's onActivityResult. The callbacks only log, so callers learn nothing about success,
 * cancel or error.
 */
package lt.bratero.ratemeplease.social

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.internal.LikeContent
import com.facebook.share.internal.LikeDialog
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.LikeView
import com.facebook.share.widget.ShareDialog

import lt.bratero.ratemeplease.Const
import lt.bratero.ratemeplease.utils.isPackageExists

/**
 * Registers itself with the application for activity lifecycle callbacks as soon as it is built,
 * and unregisters when its activity is destroyed; the other lifecycle overrides are empty.
 */
class FacebookProcessor(internal var activity: Activity) : Application.ActivityLifecycleCallbacks{
    val TAG = "FacebookProcessor"
    /**
     * One manager serves every dialog opened by this instance, so a single forwarded activity
     * result is enough to dispatch to whichever callback is registered.
     */
    var mCallbackManager: CallbackManager = CallbackManager.Factory.create()
    internal lateinit var shareCallback : FacebookCallback<Sharer.Result>
    internal lateinit var likeCallback : FacebookCallback<LikeDialog.Result>

    init {
        activity.application.registerActivityLifecycleCallbacks(this)
        // Both callbacks are built here rather than at declaration, so they exist before any show
        // method registers them.
        shareCallback = object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                Log.i(TAG, "onSuccess $result")
            }

            override fun onCancel() {
                Log.i(TAG, "onCancel")
            }

            override fun onError(error: FacebookException) {
                Log.i(TAG, "onError $error")
            }
        }
        likeCallback = object : FacebookCallback<LikeDialog.Result> {
            override fun onSuccess(result: LikeDialog.Result) {
                Log.i(TAG, "LIKE onSuccess${result}")
            }

            override fun onCancel() {
                Log.i(TAG, "LIKE onCancel")
            }

            override fun onError(error: FacebookException) {
                Log.i(TAG, "LIKE onError${error}")
            }
        }
    }

    fun sendMessage(messageText: String) {
        // Checks the installed applications first; when Messenger is missing, a short toast is
        // shown and no intent is started.
        if (isPackageExists(activity, Const.MESSENGER_PACKAGE_NAME)) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, messageText)
            intent.type = "text/plain"
            // Fixing the package sends the text straight to Messenger instead of offering a
            // chooser.
            intent.`package` = Const.MESSENGER_PACKAGE_NAME
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, "Facebook Messenger isn't installed", Toast.LENGTH_SHORT).show()
        }
    }

    fun showLikeDialog(pageId: String) {
        val likeDialog = LikeDialog(activity)
        // Registering on the shared manager is what lets onActivityResult route this dialog's
        // result to likeCallback.
        likeDialog.registerCallback(mCallbackManager, likeCallback)

        // The liked object is FACEBOOK_BASE followed by pageId, marked as a page; for example, a
        // base plus "123" gives one concatenated id.
        val objectIdForModel = LikeContent.Builder()
                .setObjectId(Const.FACEBOOK_BASE + pageId)
                .setObjectType(LikeView.ObjectType.PAGE.toString())
                .build()

        // When neither a native dialog nor the web fallback is available, nothing is shown and the
        // user gets no message.
        if (LikeDialog.canShowNativeDialog() || LikeDialog.canShowWebFallback()) {
            likeDialog.show(objectIdForModel)
        }
    }

    fun showShareDialog(shareAppId: String, shareTitle: String?, shareImage: String?, shareDescription: String?) {
        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(mCallbackManager, shareCallback)

        // The shared link is FACEBOOK_BASE followed by shareAppId.
        val shareContentBuilder = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(Const.FACEBOOK_BASE + shareAppId));
        // Null title, image or description is left unset on the builder rather than set to an
        // empty value.
        shareTitle?.apply { shareContentBuilder.setContentTitle(this) }
        shareImage?.apply { shareContentBuilder.setImageUrl(Uri.parse(this)) }
        shareDescription?.apply { shareContentBuilder.setContentDescription(this) }
        val linkContent = shareContentBuilder.build()
        // The dialog is shown only if it reports it can show this content, and is then opened in
        // native mode.
        if (shareDialog.canShow(linkContent)) {
            shareDialog.show(linkContent, ShareDialog.Mode.NATIVE)
        }
    }


    /**
     * Must be called from the host activity's onActivityResult, or neither dialog callback ever
     * runs.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Callbacks arrive for every activity in the application, so the identity check makes only
        // this instance's own activity end the registration.
        if (activity === this.activity) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

}
