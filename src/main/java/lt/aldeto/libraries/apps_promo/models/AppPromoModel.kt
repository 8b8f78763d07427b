/*
 * Immutable data for one promoted app, which AppPromoItemView displays and uses to build the store
 * link.
 */
package lt.aldeto.libraries.apps_promo.models

import android.graphics.drawable.Drawable

data class AppPromoModel(
    val appName: String,
    val appDescription: String,
    val appPackageName: String,
    val appIcon: Drawable
)
