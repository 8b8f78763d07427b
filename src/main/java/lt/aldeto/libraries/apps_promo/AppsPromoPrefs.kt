/*
 * Persists the promo's display state through MagicPreferences objects that share one set name: two
 * separate integer open counters, a shown flag, the last-shown time and a campaign id. Each getter
 * and setter reads or writes through the stored context on every call, so this class keeps no
 * cached copy of the values. The counters are advanced by reading the stored value and writing
 * back one more. resetAllPref clears both counters and the last-shown time but leaves the shown
 * flag and the campaign id as they are.
 */
package lt.aldeto.libraries.apps_promo

import android.content.Context
import android.content.SharedPreferences

import lt.minvib.magicpreferences.MagicBooleanPreference
import lt.minvib.magicpreferences.MagicIntegerPreference
import lt.minvib.magicpreferences.MagicLongPreference

class AppsPromoPrefs(var context: Context) {
    val SHARED_PREF_FILENAME = "apps_promo_shared_prefs"
    val sharedPrefs: SharedPreferences =
        context.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE)!!

    val DEFAULT_SET = "lt.aldeto.libraries.apps-promo"

    /**
     * Advanced by increaseOpenCounter and zeroed by resetOpenCounter; it is kept apart from
     * OPENED_TIMES, which has its own increment and is reset only by resetAllPref.
     */
    val OPEN_COUNT = MagicIntegerPreference(
        defaultName = DEFAULT_SET,
        keyName = "open_count",
        default = 0
    )

    val KEY_PROMO_SHOWN = MagicBooleanPreference(
        defaultName = DEFAULT_SET,
        keyName = "key_promo_show",
        default = false
    )

    val LAST_SHOWN_TIME = MagicLongPreference(
        defaultName = DEFAULT_SET,
        keyName = "last_shown_time",
        default = 0L
    )

    val OPENED_TIMES = MagicIntegerPreference(
        defaultName = DEFAULT_SET,
        keyName = "opened_times",
        default = 0
    )

    val CAMPAIGN_ID = MagicIntegerPreference(
        defaultName = DEFAULT_SET,
        keyName = "campaign_id",
        default = 0
    )


    fun isShown() = KEY_PROMO_SHOWN.get(context)

    fun setIsShown(isShown: Boolean) {
        KEY_PROMO_SHOWN.set(context, isShown)
    }

    fun getOpenCounter(): Int {
        val count: Int = OPEN_COUNT.get(context)
        return count
    }

    /**
     * Reads the stored count and writes back one more, so a stored 3 becomes 4; the read and the
     * write are separate calls.
     */
    fun increaseOpenCounter() {
        val counter = getOpenCounter() + 1
        OPEN_COUNT.set(context, counter)
    }

    fun increaseOpenedTimeCounter() {
        val counter = getOpenedTimes() + 1
        OPENED_TIMES.set(context, counter)
    }

    /**
     * Leaves KEY_PROMO_SHOWN and CAMPAIGN_ID untouched, so a promo already marked as shown stays
     * marked after a reset.
     */
    fun resetAllPref() {
        resetOpenCounter()
        LAST_SHOWN_TIME.set(context, 0L)
        OPENED_TIMES.set(context, 0)
    }

    fun getOpenedTimes() = OPENED_TIMES.get(context)

    fun getLastShownTime() = LAST_SHOWN_TIME.get(context)

    fun setCampaignId(campaignId: Int) {
        CAMPAIGN_ID.set(context, campaignId)
    }

    fun getCampaignId() = CAMPAIGN_ID.get(context)

    fun resetOpenCounter() {
        OPEN_COUNT.set(context, 0)
    }

    fun setLastShownTime(time: Long) {
        LAST_SHOWN_TIME.set(context, time)
    }
}
