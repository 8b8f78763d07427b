/*
 * Base web addresses for the social and store pages, plus a messaging app's package name.
 */
package lt.bratero.ratemeplease

object Const {
    const val TWITTER_BASE = "https://twitter.com/"
    const val FACEBOOK_BASE = "https://www.facebook.com/"
    const val MESSENGER_PACKAGE_NAME = "com.facebook.orca"
    const val GOOGLE_PLAY_BASE = "https://play.google.com/store/apps/details?id="
}
