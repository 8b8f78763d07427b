package lt.bratero.ratemeplease.triggers

import android.content.Context
import lt.bratero.ratemeplease.KEY_EVENT_COUNT
import lt.bratero.ratemeplease.utils.set
import lt.bratero.ratemeplease.utils.sp

object EventCountTrigger {
    /** Counts one event of the app (for example a saved sampling). */
    fun add(context: Context) {
        val p = sp(context)
        p[KEY_EVENT_COUNT] = p.getInt(KEY_EVENT_COUNT, 0) + 1
    }
}
