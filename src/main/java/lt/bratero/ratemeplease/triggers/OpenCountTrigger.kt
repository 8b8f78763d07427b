package lt.bratero.ratemeplease.triggers

import android.content.Context
import lt.bratero.ratemeplease.KEY_FIRST_OPEN_TIME
import lt.bratero.ratemeplease.KEY_OPEN_COUNT
import lt.bratero.ratemeplease.utils.set
import lt.bratero.ratemeplease.utils.sp

object OpenCountTrigger {
    /** Counts one app open; the first one also stores its time. */
    fun add(context: Context) {
        val p = sp(context)
        if (!p.contains(KEY_FIRST_OPEN_TIME)) p[KEY_FIRST_OPEN_TIME] = System.currentTimeMillis()
        p[KEY_OPEN_COUNT] = p.getInt(KEY_OPEN_COUNT, 0) + 1
    }
}
