/*
 * Stateless Android helpers: an installed-package check that treats PackageManager's
 * NameNotFoundException as false, and a pixel-to-dp conversion.
 */
package lt.aldeto.libraries.apps_promo.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics

object Utils {

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Divides by the density scale densityDpi / 160, so 300 px at 480 dpi gives 100 dp.
     */
    fun convertPixelsToDp(px: Float, context: Context): Float {
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
