/*
 * Builds and shows a promotion dialog for a set of related apps through the AppsPromo library,
 * with its settings read from remote config. Both public entry points build a fresh AppsPromo
 * through getAppsPromo and pass it the fixed app list from getList. They also pass a Callbacks
 * object that forwards show, app-open and dismiss events to AppsPromoAnalytics. showIf hands the
 * library a remote-config flag and the activity, while show always passes true, and each returns
 * the library's Boolean unchanged. Every call creates and initialises its own
 * FirebaseRemoteConfigFetcher, so nothing is cached between calls.
 */
package com.bratero.farmissoilsamples.dialogs

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.analytics.AppsPromoAnalytics
import com.bratero.farmissoilsamples.utils.FirebaseRemoteConfigFetcher

import lt.aldeto.libraries.apps_promo.AppsPromo
import lt.aldeto.libraries.apps_promo.models.AppPromoModel
import lt.aldeto.libraries.apps_promo.parent_interfaces.Callbacks

class FamAppsPromoDialog {


    /**
     * Reads the "apps_promo_description" flag from its own fetcher and passes it where show passes
     * a fixed true. getAppsPromo creates a second fetcher, so one call initialises two.
     */
    fun showIf(activity: AppCompatActivity): Boolean {
        val firebase = FirebaseRemoteConfigFetcher()
        firebase.init()

        return getAppsPromo(activity).showIf(getList(activity), firebase.getBoolean("apps_promo_description"), object : Callbacks {
                // The callbacks only report events to analytics; showing and dismissing the dialog
                // is left to the library.
                override fun onShow() {
                    AppsPromoAnalytics.sendAppsPromoShown()
                }

                override fun onAppOpened(packageName: String) {
                    AppsPromoAnalytics.sendAppsPromoAppOpened(packageName)
                }

                override fun onDismiss(interestLevel: Int) {
                    AppsPromoAnalytics.sendAppsPromoDismissed(interestLevel)
                }
            }, activity)
    }


    /**
     * Same wiring as showIf, but with true in place of the remote flag and without the trailing
     * activity argument, so the library's show is called rather than its showIf.
     */
    fun show(activity: AppCompatActivity): Boolean {
        return getAppsPromo(activity).show(getList(activity), true, object : Callbacks {
            override fun onShow() {
                AppsPromoAnalytics.sendAppsPromoShown()
            }

            override fun onAppOpened(packageName: String) {
                AppsPromoAnalytics.sendAppsPromoAppOpened(packageName)
            }

            override fun onDismiss(interestLevel: Int) {
                AppsPromoAnalytics.sendAppsPromoDismissed(interestLevel)
            }
        })
    }


    /**
     * Passes the dialog title, the colour and fifteen remote-config values to the AppsPromo
     * constructor by position, so this order must match the constructor's parameter order. String
     * keys are read with "" as the default argument. Numeric keys are read as Long and narrowed to
     * Int, except PromoTriggerTimeInHours, which is passed as a Long.
     */
    private fun getAppsPromo(activity: AppCompatActivity): AppsPromo {
        val firebase = FirebaseRemoteConfigFetcher()
        firebase.init()
        return AppsPromo(activity, activity.getString(R.string.popup_title),
            ContextCompat.getColor(activity, R.color.colorPromoDialog),
            firebase.getBoolean("PromoIsSingleAppCampaign"),
            firebase.getBoolean("PromoIsVideoCampaign"),
            firebase.getStringVithDefault("PromoMainImageUrl", ""),
            firebase.getStringVithDefault("PromoIconImageUrl", ""),
            firebase.getStringVithDefault("PromoAppTitle", ""),
            firebase.getStringVithDefault("PromoAppDescription", ""),
            firebase.getStringVithDefault("PromoAppPackageName", ""),
            firebase.getLong("PromoTriggerOpenCount", 2).toInt(),
            firebase.getLong("PromoTriggerTimeInHours", 86),
            firebase.getStringVithDefault("PromoVideoId", ""),
            firebase.getLong("PromoShowCount", 2).toInt(),
            firebase.getLong("PromoCampaignId", 2).toInt(),
            firebase.getLong("PromoDialogType").toInt(),
            firebase.getStringVithDefault("PromoActionButtonStringTerm", ""),
            firebase.getStringVithDefault("PromoCloseButtonStringTerm", ""))
    }


    /**
     * Returns six entries in a fixed order, each pairing localized name and description strings
     * with a package name and a launcher drawable; the list includes this app's own package. The
     * !! makes a missing drawable throw NullPointerException instead of producing an entry without
     * an icon.
     */
    private fun getList(context: Context): List<AppPromoModel> {
        return listOf(
            AppPromoModel(
                context.getString(R.string.fa_name),
                context.getString(R.string.fa_description),
                "lt.bratero.fieldsareameasure",
                ContextCompat.getDrawable(context, R.mipmap.fam_logo)!!),
            AppPromoModel(
                context.getString(R.string.ca_name),
                context.getString(R.string.ca_description),
                "lt.aldeto.apps.farmismarket",
                ContextCompat.getDrawable(context, R.mipmap.co_spy_logo)!!),
            AppPromoModel(
                context.getString(R.string.calc_name),
                context.getString(R.string.calc_description),
                "lt.aldeto.apps.agrocalculator",
                ContextCompat.getDrawable(context, R.mipmap.calc_agro_logo)!!),
            AppPromoModel(
                context.getString(R.string.ss_name),
                context.getString(R.string.ss_description),
                "com.bratero.farmissoilsamples",
                ContextCompat.getDrawable(context, R.mipmap.soil_logo)!!),
            AppPromoModel(
                context.getString(R.string.ab_name),
                context.getString(R.string.ab_description),
                "lt.aldeto.apps.farmiscatalog",
                ContextCompat.getDrawable(context, R.mipmap.agro_logo)!!),
            AppPromoModel(
                context.getString(R.string.sc_name),
                context.getString(R.string.sc_description),
                "lt.aldeto.apps.sprayercalibrator",
                ContextCompat.getDrawable(context, R.mipmap.sc_logo)!!)
        )
    }
}
