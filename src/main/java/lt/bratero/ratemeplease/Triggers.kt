package lt.bratero.ratemeplease

import android.content.Context
import lt.bratero.ratemeplease.abs.AbsSocialNetwork
import lt.bratero.ratemeplease.utils.addToSet
import lt.bratero.ratemeplease.utils.sp

object Triggers {
    /**
     * True when minTimeInMillsPassed has passed since the first counted open and the open count or
     * the event count has reached its minimum.
     */
    fun isTriggered(context: Context): Boolean {
        val p = sp(context)
        val now = System.currentTimeMillis()
        return now - p.getLong(KEY_FIRST_OPEN_TIME, now) >= Conf.ins.minTimeInMillsPassed &&
            (p.getInt(KEY_OPEN_COUNT, 0) >= Conf.ins.minOpenCount || p.getInt(KEY_EVENT_COUNT, 0) >= Conf.ins.minEventCount)
    }

    fun addShownDialog(context: Context, network: AbsSocialNetwork) = sp(context).addToSet(KEY_TRIGGER_SHOWN_SET, network.key)

    /** Counting, and the time, start again from the next open. */
    fun clearCounts(context: Context) {
        sp(context).edit().remove(KEY_OPEN_COUNT).remove(KEY_EVENT_COUNT).remove(KEY_FIRST_OPEN_TIME).commit()
    }
}
