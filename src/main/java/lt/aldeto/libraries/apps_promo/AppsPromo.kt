/*
 * Decides whether a promotion dialog should appear and then shows it. The constructor copies every
 * setting into the shared AppsPromoConf object and resolves the two button labels from string
 * resources. showIf drops apps that are already installed, resets the stored counters when a newer
 * campaign id arrives, and counts this open. It then checks needToShow, records the show, and
 * hands off to showSingleApp or show. Both show methods remove any fragment tagged
 * "AppsPromoDialog" before adding a new dialog under that tag, and the single-app path waits for
 * Glide to load the main image first.
 */
package lt.aldeto.libraries.apps_promo

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import lt.aldeto.libraries.apps_promo.models.AppPromoModel
import lt.aldeto.libraries.apps_promo.parent_interfaces.Callbacks

class AppsPromo(
    val activity: AppCompatActivity,
    dialogTitle: String,
    dialogHeaderColor: Int,
    isSingleAppCampaign: Boolean,
    isVideoCampaign: Boolean,
    mainImageUrl: String,
    smallImageUrl: String,
    appTitle: String,
    appDescription: String,
    packageName: String,
    openEventCount: Int,
    minTimeInHours: Long,
    videoId: String,
    showCount: Int,
    campaignId: Int,
    dialogType: Int,
    actionButtonStringName: String,
    closeButtonStringName: String
) {
    /**
     * Persistent store for the open counter, the number of times shown, the last shown time and
     * the campaign id, so these survive across launches.
     */
    val prefs: AppsPromoPrefs = AppsPromoPrefs(activity)

    /**
     * Writes go to a global object, so dialogs read whatever the most recently constructed
     * AppsPromo set.
     */
    init {
        AppsPromoConf.dialogTitle = dialogTitle
        AppsPromoConf.dialogHeaderColor = dialogHeaderColor
        AppsPromoConf.isSingleAppCampaign = isSingleAppCampaign
        AppsPromoConf.isVideoCampaign = isVideoCampaign
        AppsPromoConf.videoId = videoId
        AppsPromoConf.mainImageUrl = mainImageUrl
        AppsPromoConf.smallImageUrl = smallImageUrl
        AppsPromoConf.appTitle = appTitle
        AppsPromoConf.appDescription = appDescription
        AppsPromoConf.appPackageName = packageName
        AppsPromoConf.openCount = openEventCount
        AppsPromoConf.setMinTime(minTimeInHours)
        AppsPromoConf.showCount = showCount
        AppsPromoConf.campaignId = campaignId
        AppsPromoConf.dialogType = dialogType

        val resId =
            activity.resources.getIdentifier(actionButtonStringName, "string", activity.packageName)
        // getIdentifier returns 0 when no string with that name exists in the host package. The
        // library defaults then apply: dialogType 0 gets the install label and any other type gets
        // the visit label.
        if (resId != 0) {
            activity.getString(resId)?.let { AppsPromoConf.actionButtonText = it }
        } else {
            if (dialogType != 0) AppsPromoConf.actionButtonText =
                activity.getString(R.string.promo_visit)
            else AppsPromoConf.actionButtonText =
                activity.getString(R.string.promo_app_install_now)
        }

        val closeResId =
            activity.resources.getIdentifier(closeButtonStringName, "string", activity.packageName)
        if (closeResId != 0) {
            activity.getString(closeResId)?.let { AppsPromoConf.closeButtonText = it }
        } else {
            AppsPromoConf.closeButtonText = activity.getString(R.string.promo_close)
        }
    }


    /**
     * Always returns true. The list is handed to the dialog as given, with no filtering here.
     */
    fun show(
        advertisedAppList: List<AppPromoModel>,
        showDescriptions: Boolean,
        callbacks: Callbacks
    ): Boolean {
        val fragmentHelper =
            activity.supportFragmentManager.beginTransaction()
        var prev =
            activity.supportFragmentManager.findFragmentByTag("AppsPromoDialog")
        if (prev != null) {
            fragmentHelper.remove(prev)
        }
        fragmentHelper.commit()
        prev = AppsPromoDialog()
        (prev as AppsPromoDialog)
        prev.appsModelList = advertisedAppList
        prev.showDescriptions = showDescriptions
        prev.callbacks = callbacks
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.supportFragmentManager.beginTransaction()
            .add(prev, "AppsPromoDialog")
            .commitAllowingStateLoss()
        return true
    }

    /**
     * Returns true at once, although the dialog is only added later, when the image callback
     * fires.
     */
    fun showSingleApp(callbacks: Callbacks): Boolean {
        val fragmentHelper =
            activity.supportFragmentManager.beginTransaction()
        var prev = activity.supportFragmentManager.findFragmentByTag("AppsPromoDialog")
        if (prev != null) {
            fragmentHelper.remove(prev)
        }
        fragmentHelper.commit()
        prev = AppPromoDialog()
        (prev as AppPromoDialog)
        // Kept as a separate val so the Glide callback can capture the configured dialog.
        val d = prev
        prev.callbacks = callbacks
        prev.bigImageUrl = AppsPromoConf.mainImageUrl
        prev.smallImageUrl = AppsPromoConf.smallImageUrl
        prev.title = AppsPromoConf.appTitle
        prev.description = AppsPromoConf.appDescription
        prev.packageName = AppsPromoConf.appPackageName
        prev.isVideoCampaign = AppsPromoConf.isVideoCampaign
        prev.videoId = AppsPromoConf.videoId
        prev.dialogType = AppsPromoConf.dialogType
        prev.actionButtonText = AppsPromoConf.actionButtonText
        prev.closeButtonText = AppsPromoConf.closeButtonText


        // The dialog is added only once its main image has been loaded
        Glide.with(activity).load(AppsPromoConf.mainImageUrl).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                // If the image never loads, this method never runs and no dialog is added, but
                // showIf has already counted the show.
                d.draw = resource
                activity.supportFragmentManager.beginTransaction()
                    .add(d, "AppsPromoDialog")
                    .commitAllowingStateLoss()
            }
        })

        return true
    }


    // Keeps only the apps that are not installed on the device
    private fun filterAppList(advertisedAppList: List<AppPromoModel>, context: Context): List<AppPromoModel> {
        val pm = context.packageManager
        val notInstalledApps = ArrayList<AppPromoModel>()
        advertisedAppList.forEach {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so only those apps are kept, in their original order.
                pm.getPackageInfo(it.appPackageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                notInstalledApps.add(it)
            }

        }
        return notInstalledApps
    }


    /**
     * Returns true only when a dialog is requested. A single-app campaign takes priority and
     * ignores the filtered list.
     */
    fun showIf(
        advertisedAppList: List<AppPromoModel>,
        showDescriptions: Boolean,
        callbacks: Callbacks,
        context: Context
    ): Boolean {
        val notInstalledApps = filterAppList(advertisedAppList, context)

        // A larger campaign id restarts all counters. For example, stored 2 and configured 3 gives
        // a reset, while an equal or smaller id keeps the counters.
        if (AppsPromoConf.campaignId > prefs.getCampaignId()) {
            prefs.setCampaignId(AppsPromoConf.campaignId)
            prefs.resetAllPref()
        }
        // Runs on every call and after any reset, so the first call of a new campaign counts as 1.
        prefs.increaseOpenCounter()

        if (AppsPromoConf.isSingleAppCampaign && needToShow()) {
            setupBeforeShow()
            return showSingleApp(callbacks)
        }
        // Returns false when every listed app is installed or when the gating conditions fail.
        if (notInstalledApps.isNotEmpty() && needToShow()) {
            setupBeforeShow()
            return show(notInstalledApps, showDescriptions, callbacks)
        }
        return false
    }

    /**
     * All four conditions must hold. With openCount 3 the dialog can first appear on the 4th call.
     * With showCount 0 it never appears. With 24 hours set, 86,400,000 ms must pass since the last
     * show.
     */
    private fun needToShow() = isNetworkConnected() &&
            prefs.getOpenCounter() > AppsPromoConf.openCount &&
            prefs.getOpenedTimes() < AppsPromoConf.showCount &&
            System.currentTimeMillis() - prefs.getLastShownTime() > AppsPromoConf.minTimeInMillsPassed

    /**
     * Recorded when the show is requested, before the dialog is actually visible.
     */
    private fun setupBeforeShow() {
        prefs.setLastShownTime(System.currentTimeMillis())
        prefs.increaseOpenedTimeCounter()
    }

    /**
     * Counts any non-null active network as connected, without checking its state.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null
    }

}
