/*
 * Reports the default locale's language and country, preferring three-letter ISO codes.
 */
package lt.bratero.ratemeplease.utils

import java.util.Locale
import java.util.MissingResourceException

object DeviceInfoUtils {

    private val TAG = "InfoUtils"

    fun getDeviceLanguage(): String {
        try {
            // When no three-letter code exists, this returns the display name, such as "English",
            // not a code.
            return Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            return Locale.getDefault().displayLanguage
        }

    }

    fun getDeviceCountry(): String {
        try {
            return Locale.getDefault().isO3Country
        } catch (e: MissingResourceException) {
            // The fallback is the locale's own country string, which may be two letters or empty.
            return Locale.getDefault().country
        }
    }
}
