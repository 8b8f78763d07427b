/*
 * Builds a view intent that opens this app's own store details page, using its package name.
 */
package lt.bratero.ratemeplease

import android.content.Context
import android.content.Intent
import lt.bratero.ratemeplease.utils.getGooglePlayUri

object AppIntents {
    /** Opens this app's store page. */
    fun createGooglePlayIntent(context: Context) = Intent(Intent.ACTION_VIEW, getGooglePlayUri(context.packageName))
}
