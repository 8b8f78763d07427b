/*
 * Holds the library's settings as one mutable object. Every field has a default, so callers set
 * only what they need, and the shared instance lives in the companion.
 */
package lt.bratero.ratemeplease

import android.graphics.Color

import lt.bratero.ratemeplease.java_interfaces.RateMePlsTranslationInterface

class Conf(
    var apiUrl: String = "http://api.example/",
    var isEnabled: Boolean = true,
    var minEventCount: Int = 10,
    var minOpenCount: Int = 3,
    var minTimeInMillsPassed : Long = 100L,
    var accentColor: Int = Color.WHITE,
    var ratingThreshold : Float = 3f,
    var facebookPageId : String? = null,
    var facebookPageName : String? = null,
    var facebookShareDescription : String? = null,
    var facebookMessageText : String? = null,
    var twitterPageId : String? = null,
    var twitterHashTag : String? = null,
    var twitterTweetMessage : String? = null,
    var stringInterface: RateMePlsTranslationInterface = DefaultTranslation
) {
    companion object {
        /**
         * Can be replaced at any time, and code reading Conf.ins sees whichever instance was
         * assigned last.
         */
        var ins: Conf = Conf()
    }
}
