/*
 * Dialog that lists promoted apps as rows and opens the store page for the row the user taps. It
 * reports through Callbacks: onShow when its view is created, onAppOpened after a tap, and
 * onDismiss with an interest level based on how long the dialog stayed open. Its list, flags and
 * callbacks are assigned as plain properties by AppsPromo.show before the dialog is added.
 */
package lt.aldeto.libraries.apps_promo

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import lt.aldeto.libraries.apps_promo.models.AppPromoModel
import lt.aldeto.libraries.apps_promo.parent_interfaces.Callbacks
import lt.aldeto.libraries.apps_promo.views.AppPromoItemView

class AppsPromoDialog : DialogFragment() {
    var callbacks: Callbacks? = null
    /**
     * Captured when the fragment object is constructed, which happens just before it is added in
     * AppsPromo.show.
     */
    private val shownAt = System.currentTimeMillis()

    /**
     * Thresholds in milliseconds used by onDismiss.
     */
    private val INTEREST_LEVEL_1 = 1000
    private val INTEREST_LEVEL_2 = 3000
    private val INTEREST_LEVEL_3 = 5000

    var appsModelList: List<AppPromoModel> = listOf()
    var showDescriptions: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fires every time the view is created, not only the first time.
        callbacks?.onShow()
        val layout = inflater.inflate(R.layout.apps_promo_dialog, container, false)
        // Removes the window title so only the custom header from the layout shows.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        layout.findViewById<TextView>(R.id.dialogTitle).text = AppsPromoConf.dialogTitle
        layout.findViewById<RelativeLayout>(R.id.dialogHeader).setBackgroundColor(AppsPromoConf.dialogHeaderColor)
        // Dividers appear only when descriptions are hidden.
        layout.findViewById<LinearLayout>(R.id.addsLayout).showDividers =
            if (showDescriptions) LinearLayout.SHOW_DIVIDER_NONE else LinearLayout.SHOW_DIVIDER_MIDDLE

        appsModelList.forEach {
            val view = AppPromoItemView(requireContext())
            view.setModel(it, showDescriptions)
            view.setOnClickListener { v ->
                try {
                    // Tries the market URI first. If no activity can handle it, it falls back to
                    // the web store URL. onAppOpened fires after either path.
                    requireContext().startActivity(getUriIntent("market://details?id=${it.appPackageName}"))
                } catch (e: ActivityNotFoundException) {
                    requireContext().startActivity(getUriIntent("https://play.google.com/store/apps/details?id=${it.appPackageName}"))
                }
                callbacks?.onAppOpened(it.appPackageName)
            }
            layout.findViewById<LinearLayout>(R.id.addsLayout).addView(view)
        }

        return layout
    }

    /**
     * Despite the parameter name, this takes a full URI string.
     */
    fun getUriIntent(packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse(packageName))

    // Reports an interest level from 0 to 3 depending on how long the dialog was open
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val timeSpendOnDialog = System.currentTimeMillis() - shownAt
        // The comparisons are strict. For example, 4000 ms gives level 2 and exactly 1000 ms gives
        // level 0.
        when {
            INTEREST_LEVEL_3 < timeSpendOnDialog -> callbacks?.onDismiss(3)
            INTEREST_LEVEL_2 < timeSpendOnDialog -> callbacks?.onDismiss(2)
            INTEREST_LEVEL_1 < timeSpendOnDialog -> callbacks?.onDismiss(1)
            else -> callbacks?.onDismiss(0)
        }


    }
}
