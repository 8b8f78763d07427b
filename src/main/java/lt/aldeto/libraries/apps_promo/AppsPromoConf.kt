/*
 * Global mutable settings shared by AppsPromo and AppsPromoDialog. The AppsPromo constructor
 * overwrites every field here, so these defaults only hold until it runs.
 */
package lt.aldeto.libraries.apps_promo

import android.graphics.Color

object AppsPromoConf {
    var dialogTitle: String = "Dialog Title"
    var dialogHeaderColor: Int = Color.RED
    var isSingleAppCampaign = false
    var isVideoCampaign = false
    var openCount: Int = 3
    var campaignId: Int = 0
    var mainImageUrl: String = ""
    var smallImageUrl: String = ""
    var appTitle: String = "GPS Fields Area Measure"
    var appDescription: String =
        "This is easy to use, intuitive application for area, distance, perimeter management."
    var appPackageName: String = "lt.aldeto.apps.sprayercalibrator"
    var minTimeInMillsPassed: Long = 100

    var videoId: String = ""
    var showCount: Int = 0
    var dialogType: Int = 3

    var actionButtonText: String = ""
    var closeButtonText: String = ""


    fun setMinTime(hours: Long) {
        // Converts hours to milliseconds. For example, 2 hours gives 2 × 60 × 60 × 1000 =
        // 7,200,000.
        minTimeInMillsPassed = (hours * 60f * 60f * 1000f).toLong()
    }


}
