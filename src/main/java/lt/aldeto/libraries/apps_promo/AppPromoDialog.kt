/*
 * Shows a promotion dialog for another app or a link, filled from properties set before it is
 * shown. onCreateView inflates the layout, loads images with Glide, and picks a one- or two-button
 * layout by dialogType. It wires the buttons to open a store page or a URI and, for video
 * campaigns, plays a muted, looping YouTube video. onStart widens the window, and onDestroy
 * releases the player that onCreateView assigned.
 */
package lt.aldeto.libraries.apps_promo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import lt.aldeto.libraries.apps_promo.parent_interfaces.Callbacks

/**
 * Configured through its public properties before it is shown. draw must be set before
 * onCreateView; one that the system recreates without it closes.
 */
class AppPromoDialog : DialogFragment() {
    /**
     * Assigned in onCreateView and released in onDestroy, so onDestroy relies on the view having
     * been created.
     */
    lateinit var player: YouTubePlayerView
    /**
     * Must be non-null when isVideoCampaign is true, because onReady dereferences it with !!.
     */
    var videoId: String? = null
    var isVideoCampaign = false
    lateinit var draw: Drawable
    var bigImageUrl: String? = null
    var smallImageUrl: String? = null
    var title: String? = null
    var description: String? = null
    var packageName: String = ""
    var actionButtonText: String = ""
    var closeButtonText: String = ""
    /**
     * 0 is the store install flow and 1 opens a link; null or any other value shows only the
     * single close button.
     */
    var dialogType: Int? = null
    var callbacks: Callbacks? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fires on every view creation, including a recreated one that dismisses itself a few
        // lines later.
        callbacks?.onShow()

        val view = inflater.inflate(R.layout.app_promo_dialog, container, false)
        // Hides the dialog's title bar; tapping outside no longer closes it, so the buttons are
        // the way out.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)

        val appImage = view.findViewById<ImageView>(R.id.appImageView)
        val launcher = view.findViewById<ImageView>(R.id.launcher)
        val appTitle = view.findViewById<TextView>(R.id.appTitleTextView)
        val appDescriptionTextView = view.findViewById<TextView>(R.id.appDescriptionTextView)
        val installButton = view.findViewById<Button>(R.id.installButton)
        val tryLaterButton = view.findViewById<Button>(R.id.tryLaterButton)
        val oneButtonLayout = view.findViewById<LinearLayout>(R.id.oneButtonLayout)
        val twoButtonLayout = view.findViewById<LinearLayout>(R.id.twoButtonLayout)
        val closeBtn = view.findViewById<Button>(R.id.closeBtn)
        installButton.text = actionButtonText
        tryLaterButton.text = closeButtonText
        closeBtn.text = closeButtonText

        player = view.findViewById(R.id.youtube_player_view)

        // Raises both images above their siblings in drawing order; appImage stays until the
        // PLAYING state hides it.
        appImage.bringToFront()
        launcher.bringToFront()

        if (::draw.isInitialized) {
            Glide.with(requireActivity())
                .load(draw)
                .into(appImage)
        } else {
            // Recreated by the system, after a rotation, it has lost its settings, so it closes.
            dismissAllowingStateLoss()
        }

        Glide.with(requireActivity())
            .load(smallImageUrl)
            .into(launcher)

        when (dialogType) {
            0 -> {
                twoButtonLayout.visibility = View.VISIBLE
                oneButtonLayout.visibility = View.GONE
                installButton.setOnClickListener {
                        if (packageName.startsWith("http://") || packageName.startsWith("https://")) {
                            dialog?.dismiss()
                        } else {
                            try {
                                requireContext().startActivity(getUriIntent("market://details?id=$packageName"))
                            } catch (anfe: ActivityNotFoundException) {
                                requireContext().startActivity(getUriIntent("https://play.google.com/store/apps/details?id=$packageName"))
                            }
                            // Reported only on the store path, after an activity was started.
                            callbacks?.onAppOpened(packageName)
                            dialog?.dismiss()
                        }
                }
            }
            // Opens packageName with ACTION_VIEW; the dialog is dismissed whether or not an
            // activity was found.
            1 -> {
                twoButtonLayout.visibility = View.VISIBLE
                oneButtonLayout.visibility = View.GONE
                installButton.setOnClickListener {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(packageName)
                    )

                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        dialog?.dismiss()
                    }

                    dialog?.dismiss()
                }
            }
            else -> {
                twoButtonLayout.visibility = View.GONE
                oneButtonLayout.visibility = View.VISIBLE
            }
        }

        appTitle.setText(title)
        appDescriptionTextView.text = description
        closeBtn.setOnClickListener {
            dialog?.dismiss()
        }

        tryLaterButton.setOnClickListener {
            dialog?.dismiss()
        }

        if (isVideoCampaign) {
            // Automatic initialization is turned off so that the listener can be passed to
            // initialize here; the true argument lets the player handle network events.
            player.enableAutomaticInitialization = false
            player.initialize(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // Muted before loading, and playback starts at 0 seconds.
                    youTubePlayer.mute()
                    youTubePlayer.loadVideo(videoId!!, 0f)
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    super.onStateChange(youTubePlayer, state)
                    when (state) {
                        PlayerConstants.PlayerState.ENDED -> {
                            // Restarting on ENDED makes the video loop for as long as the dialog
                            // is open.
                            youTubePlayer.play()
                        }
                        PlayerConstants.PlayerState.PLAYING -> {
                            appImage.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }, true)
        } else {
            player.visibility = View.GONE
        }

        return view
    }

    private fun getUriIntent(packageName: String): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse(packageName)
        )
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            // Applied in onStart, once the dialog window exists, so the dialog spans the full
            // width and its height fits the content.
            it.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        player.release()
    }
}
