/*
 * Shows a dialog offering message, share and skip actions for a Facebook page. Each choice,
 * including a cancel, is reported to the parent interface as a REACTION value. The four page
 * values are kept in the fragment's arguments Bundle rather than in fields, so they survive
 * recreation, and getters read them back. Button actions go through a FacebookProcessor that is
 * built in onViewCreated, and activity results are forwarded to that processor.
 */
package lt.bratero.ratemeplease

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import lt.bratero.ratemeplease.abs.AbsDialogFragment
import lt.bratero.ratemeplease.social.FacebookProcessor
import lt.bratero.ratemeplease.views.FacebookView

/**
 * The lint check is suppressed because of the constructor arguments; when Android recreates the
 * fragment it calls the no-argument constructor and hands back the arguments, which hold all four
 * values.
 */
@SuppressLint("ValidFragment")
class FacebookDialogFragment(
    pageId : String = "",
    messageText : String = "",
    shareDescription : String = "",
    pageName : String = ""
) : AbsDialogFragment() {

    /**
     * The !! holds because init always stores a string under each key. A Bundle lacking the key
     * would throw here.
     */
    val pageId get() = requireArguments().getString("pageId")!!
    val messageText get() = requireArguments().getString("messageText")!!
    val shareDescription get() = requireArguments().getString("shareDescription")!!
    val pageName get() = requireArguments().getString("pageName")!!

    /**
     * Inside init the constructor parameters shadow the same-named properties, so the Bundle
     * receives the passed values rather than the getters' results.
     */
    init {
        arguments = Bundle().apply {
            putString("pageId", pageId)
            putString("messageText", messageText)
            putString("shareDescription", shareDescription)
            putString("pageName", pageName)
        }
        setDismissible(true)
    }

    /**
     * Assigned only in onViewCreated, and onActivityResult relies on that having run first.
     */
    lateinit var facebookProcessor: FacebookProcessor

    enum class REACTION { DISMISS, SKIP_BUTTON, LIKE_BUTTON, SHARE_BUTTON, MESSAGE_BUTTON}

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookProcessor.onActivityResult(requestCode, resultCode, data)
    }


    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        facebookProcessor = FacebookProcessor(activity!! as Activity)

        val viewFacebook = FacebookView(requireContext()).also {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view takes the full width and a
            // height fitted to its content.
            it.layoutParams = ViewGroup.LayoutParams(-1, -2)
            it.findViewById<TextView>(R.id.pageTitle).text = pageName
            // The follow button sends the message and is reported as MESSAGE_BUTTON.
            it.findViewById<LinearLayout>(R.id.followButton).setOnClickListener {
                facebookProcessor.sendMessage(messageText)
                RateMePlsKotlin.S.parentInterface?.onFacebookReaction(activity!!, REACTION.MESSAGE_BUTTON, null)
            }
            it.findViewById<LinearLayout>(R.id.shareButton).setOnClickListener {
                facebookProcessor.showShareDialog(pageId, pageName, null, shareDescription)
                RateMePlsKotlin.S.parentInterface?.onFacebookReaction(activity!!, REACTION.SHARE_BUTTON, null)
            }
            // Reports SKIP_BUTTON and then closes the dialog. If parentInterface is null, the safe
            // call skips the report.
            it.findViewById<Button>(R.id.skipButton).setOnClickListener {
                RateMePlsKotlin.S.parentInterface?.onFacebookReaction(activity!!, REACTION.SKIP_BUTTON, null)
                dismiss()
            }
        }
        setCurrentContent(viewFacebook)
    }

    @Override
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancel comes from a back press or a tap outside the dialog, not from dismiss(), so the
        // skip path and this DISMISS report do not both fire.
        RateMePlsKotlin.S.parentInterface?.onFacebookReaction(activity!!, REACTION.DISMISS, null)
    }
}
