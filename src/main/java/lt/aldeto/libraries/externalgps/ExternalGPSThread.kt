/*
 * Runs one GPS session on a background thread. It connects an NMEADeviceManager, polls it for NMEA
 * lines, parses them with NmeaParser and passes GGA fixes to a listener no faster than
 * sleepInterval allows. The read loop continues while mRunning is true. disconnect(), the
 * provider's status callback or any exception in the loop can clear it. With no new data, the last
 * fix is repeated at the same pace.
 */
package lt.aldeto.libraries.externalgps

import android.os.Process
import android.text.TextUtils
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import lt.aldeto.libraries.externalgps.nmea.NmeaParser
import lt.aldeto.libraries.externalgps.providers.NMEADeviceManager
import lt.aldeto.libraries.externalgps.providers.Status

class ExternalGPSThread(val mDeviceProvider: NMEADeviceManager, protected val mNmeaParser: NmeaParser) : Thread("EXT_GPS_THREAD") {

    init {
        // Set in the constructor, before connect() runs, so statuses raised during the first
        // connection are already forwarded.
        mDeviceProvider.statusChangedListsener = object : NMEADeviceManager.OnStatusChangeListener {
            override fun onStatusChanged(oldStatus: Status, status: Status) {
                statusListener?.onStatusChanged(status)

                // A drop or failure after a connection ends the read loop; other transitions only
                // get forwarded.
                if (oldStatus == Status.CONNECTED && (status == Status.DISCONNECTED || status == Status.CONNECTING_FAILED)) {
                    mRunning.set(false)
                }
            }
        }
    }

    /**
     * Marked volatile because the facade assigns the listeners on its own thread while run() reads
     * them on this one.
     */
    @Volatile
    var locationUpdateListener: LocationUpdateListener? = null

    @Volatile
    var statusListener: StatusListener? = null

    @Volatile
    private var lastLocation: GPSLocation? = null
    @Volatile
    private var lastLocationTime: Long = 0

    /**
     * Checked once per loop pass, so a stop takes effect after the current getNewSample() or sleep
     * returns.
     */
    protected val mRunning = AtomicBoolean(false)

    /**
     * Minimum gap in milliseconds between location callbacks; setSamplingRate in the facade can
     * change it while the thread runs.
     */
    @Volatile
    var sleepInterval: Long = 300

    override fun run() {
        super.run()
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

        mRunning.set(true)
        Log.d("NMEA", "StartedConnect");
        mDeviceProvider.connect()
        // A failed connect ends the thread without entering the loop, and no location is ever
        // reported.
        if (mDeviceProvider.status != Status.CONNECTED) {
            Log.d("NMEA", "Conection failed")
            return
        }
        try {
            while (mRunning.get()) {
                val sample = mDeviceProvider.getNewSample()
                // Without new data, repeat the last known location once per sleep interval (10% tolerance)
                if (TextUtils.isEmpty(sample)) {
                    if (System.currentTimeMillis() - lastLocationTime > sleepInterval - sleepInterval * 0.1) {
                        if (lastLocation != null) {
                            lastLocationTime = System.currentTimeMillis()
                            locationUpdateListener?.onLocationUpdate(lastLocation!!)
                        }
                    }
                    // Waits a little for the next line instead of spinning.
                    Thread.sleep(10)
                    continue
                }

                // The sample is known to be non-empty here, so the non-null assertion holds.
                val parsed = mNmeaParser.parse(sample!!)

                // A fix at exactly latitude 0 and longitude 0 counts as no fix and is dropped.
                if (parsed.messageType == "GGA" && (parsed.lon != 0.0f || parsed.lat != 0.0f)) {
                    lastLocation = parsed
                    // Every valid GGA fix is stored, but it is only sent once more than 90% of the
                    // interval has passed: at 300 ms that is 270 ms, so faster lines just update
                    // lastLocation.
                    if (System.currentTimeMillis() - lastLocationTime > sleepInterval - sleepInterval * 0.1) {
                        lastLocationTime = System.currentTimeMillis()

                        locationUpdateListener?.onLocationUpdate(parsed)
                    }
                }


            }
        } catch (ex: Exception) {
            // InterruptedException from the sleep also ends up here, so interrupting the thread
            // stops it and disconnects the provider unless it is already DISCONNECTED.
            if (mDeviceProvider.status != Status.DISCONNECTED)
                mDeviceProvider.disconnect()
            mRunning.set(false)
            ex.printStackTrace()
        }

    }


    /**
     * The provider's status callback may already clear mRunning during disconnect(); the flag is
     * set here as well, in case it does not.
     */
    fun disconnect() {
        mDeviceProvider.disconnect()
        mRunning.set(false)
    }


    interface LocationUpdateListener {
        fun onLocationUpdate(location: GPSLocation)
    }

    interface StatusListener {
        fun onStatusChanged(status: Status)
    }
}
