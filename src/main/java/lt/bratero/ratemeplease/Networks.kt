package lt.bratero.ratemeplease

import lt.bratero.ratemeplease.abs.AbsSocialNetwork
import lt.bratero.ratemeplease.dialogs.RateMeDialogFragment

object Networks {
    /** Networks offered after a good rating, in the order they were added. */
    val AVAILABLE = mutableListOf<AbsSocialNetwork>()

    class FacebookNetwork(dialog: FacebookDialogFragment) : AbsSocialNetwork(dialog, "com.facebook.katana", "facebook")

    class TwitterNetwork(dialog: TwitterDialogFragment) : AbsSocialNetwork(dialog, "com.twitter.android", "twitter")

    class PlayStoreNetwork : AbsSocialNetwork(RateMeDialogFragment(), "com.android.vending", "play_store")
}
