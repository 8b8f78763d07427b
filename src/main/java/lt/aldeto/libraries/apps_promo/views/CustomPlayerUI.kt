/*
 * Adds a sound toggle button and playback callbacks to an existing YouTubePlayer so it plays a
 * muted, looping video. Construction mutes the player at once and registers a listener, so a
 * caller that wants to know when the video plays must set onStart before playback begins. The
 * listener acts only on state changes: PLAYING fires onStart, and ENDED restarts playback so the
 * video loops. The private sound flag tracks the current volume. It starts false to match the
 * initial mute, and the button changes the flag, the volume and the icon together.
 */
package lt.aldeto.libraries.apps_promo.views

import android.view.View
import android.widget.ImageButton

import androidx.core.content.ContextCompat

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

import lt.aldeto.libraries.apps_promo.R

class CustomPlayerUI(customPlayerUI: View, val yTPlayer: YouTubePlayer) {
    /**
     * Called on every change to PLAYING, which includes each restart after ENDED, so it can run
     * more than once.
     */
    var onStart: (() -> Unit)? = null
    private var sound = false

    init {
        initViews(customPlayerUI)
    }

    private fun initViews(playerUI: View) {
        val button = playerUI.findViewById<ImageButton>(R.id.soundButton)

        yTPlayer.setVolume(0)

        yTPlayer.addListener(object : YouTubePlayerListener {

            override fun onApiChange(youTubePlayer: YouTubePlayer) {

            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {

            }

            override fun onPlaybackQualityChange(
                youTubePlayer: YouTubePlayer,
                playbackQuality: PlayerConstants.PlaybackQuality
            ) {
            }

            override fun onPlaybackRateChange(
                youTubePlayer: YouTubePlayer,
                playbackRate: PlayerConstants.PlaybackRate
            ) {

            }

            override fun onReady(youTubePlayer: YouTubePlayer) {
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                when (state) {
                    PlayerConstants.PlayerState.ENDED -> {}
                    PlayerConstants.PlayerState.PLAYING -> onStart?.invoke()
                    else -> {}
                }
                // Restarting on ENDED makes the video loop without end; the when above has an
                // empty ENDED branch, so this check is where that case is handled.
                if (state == PlayerConstants.PlayerState.ENDED) {
                    yTPlayer.play()
                }
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {

            }

            override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

            }

            override fun onVideoLoadedFraction(
                youTubePlayer: YouTubePlayer,
                loadedFraction: Float
            ) {
            }

        })

        button.setOnClickListener {
            // Branches on the old value and flips the flag afterwards: from muted it sets volume
            // 100 and shows the volume-up icon, and from unmuted it sets 0 and shows the
            // volume-off icon.
            if (sound) {
                button.setImageDrawable(
                    ContextCompat.getDrawable(
                        playerUI.context,
                        R.drawable.ic_volume_off_white_24dp
                    )
                )
                yTPlayer.setVolume(0)
            } else {
                yTPlayer.setVolume(100)
                button.setImageDrawable(
                    ContextCompat.getDrawable(
                        playerUI.context,
                        R.drawable.ic_volume_up_white_24dp
                    )
                )
            }
            sound = !sound
        }
    }
}
