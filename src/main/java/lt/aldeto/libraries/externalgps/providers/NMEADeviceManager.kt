/*
 * Base for NMEA sources: subclasses connect, store the newest sentence in lastMessage and report
 * status via changeStatus, which notifies an optional listener only when the status really
 * changes.
 */
package lt.aldeto.libraries.externalgps.providers

abstract class NMEADeviceManager {

    interface OnStatusChangeListener {
        fun onStatusChanged(oldStatus: Status,status: Status)
    }

    var statusChangedListsener : OnStatusChangeListener? = null

    @Volatile var status: Status = Status.DISCONNECTED
    @Volatile var lastMessage: String = ""

    protected fun changeStatus(stat: Status) {
        val oldStatus = status
        status = stat
        if(status != oldStatus) onStatusChanged(oldStatus)
    }

    fun onStatusChanged(oldStatus: Status) {
        statusChangedListsener?.onStatusChanged(oldStatus,status)
    }

    /**
     * Hands out the newest sentence and clears it, so a caller polling twice without new input
     * gets an empty string.
     */
    open fun getNewSample(): String? {
        val nextMessage = lastMessage;
        lastMessage = ""
        return nextMessage
    }

    abstract fun connect(): Boolean

    abstract fun disconnect()
}
