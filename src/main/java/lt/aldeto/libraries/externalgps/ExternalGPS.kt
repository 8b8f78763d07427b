/*
 * Keeps one shared GPS session at a time in gpsThread. It starts that session from a USB device, a
 * Bluetooth device or the internal location provider, and sends the session's status and location
 * callbacks on to every registered listener. The thread calls the two delegate objects, which hand
 * the event to onStatusChanged or onLocationChanged, which loop over the listener lists. The start
 * methods lock on the instance and wire the delegates onto the new thread before start(), so the
 * first status change is not lost. The getter methods only build option lists of serial settings
 * for callers to show or pick from.
 */
package lt.aldeto.libraries.externalgps

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.location.LocationManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToLong
import lt.aldeto.libraries.externalgps.nmea.NmeaParser
import lt.aldeto.libraries.externalgps.providers.Status
import lt.aldeto.libraries.externalgps.providers.bluetooth.NmeaBluetoothDevice
import lt.aldeto.libraries.externalgps.providers.internal.InternalDevice
import lt.aldeto.libraries.externalgps.providers.usb.NmeaUSBDevice
import lt.aldeto.libraries.externalgps.providers.usb.USBDeviceManagerConfigs
import lt.aldeto.libraries.externalgps.utils.NamedInt

class ExternalGPS {


    /**
     * Replaced on each successful start call and never set back to null here, so it can still
     * point at a finished thread.
     */
    var gpsThread: ExternalGPSThread? = null
    private var samplingRate = 3.0

    /**
     * Copy-on-write lists let callers add or remove listeners while the GPS thread is looping over
     * a snapshot, without a ConcurrentModificationException.
     */
    val statusListeners: MutableList<ExternalGPSThread.StatusListener> = CopyOnWriteArrayList()
    val locationListeners: MutableList<ExternalGPSThread.LocationUpdateListener> = CopyOnWriteArrayList()

    /**
     * The same delegate object is handed to every thread this class creates, so listeners stay
     * registered when the provider changes.
     */
    val statusChangeDelegate = object : ExternalGPSThread.StatusListener {
        override fun onStatusChanged(status: Status) {
            this@ExternalGPS.onStatusChanged(status)
        }
    }

    val locationListenerDelegate = object : ExternalGPSThread.LocationUpdateListener {
        override fun onLocationUpdate(location: GPSLocation) {
            this@ExternalGPS.onLocationChanged(location)
        }
    }

    /**
     * Runs on whichever thread reports the change, which for locations is the GPS thread's run
     * loop, not the main thread.
     */
    fun onStatusChanged(status: Status) {
        for (statusListener in statusListeners)
            statusListener.onStatusChanged(status)
    }

    fun onLocationChanged(location: GPSLocation) {
        for (listener in locationListeners)
            listener.onLocationUpdate(location)
    }


    /**
     * Each call builds a new list, so callers may sort or edit it without touching later results.
     */
    fun getBaudRateList(): MutableList<NamedInt> =
            mutableListOf(
                    NamedInt("110", 110),
                    NamedInt("300", 300),
                    NamedInt("600", 600),
                    NamedInt("1200", 1200),
                    NamedInt("2400", 2400),
                    NamedInt("4800", 4800),
                    NamedInt("9600", 9600),
                    NamedInt("14400", 14400),
                    NamedInt("19200", 19200),
                    NamedInt("38400", 38400),
                    NamedInt("57600", 57600),
                    NamedInt("115200", 115200),
                    NamedInt("128000", 128000),
                    NamedInt("256000", 256000)
            )

    fun getDataBitsList(): MutableList<NamedInt> =
            mutableListOf(
                    NamedInt("DATA_BITS_5", 5),
                    NamedInt("DATA_BITS_6", 6),
                    NamedInt("DATA_BITS_7", 7),
                    NamedInt("DATA_BITS_8", 8)
            )

    fun getStopBitsList(): MutableList<NamedInt> =
            mutableListOf(
                    NamedInt("STOP_BITS_1", 1),
                    NamedInt("STOP_BITS_2", 2),
                    NamedInt("STOP_BITS_15", 3)
            )


    /**
     * Entries are not in value order, so callers should match an entry by its value rather than by
     * its list position.
     */
    fun getParitiesList(): MutableList<NamedInt> =
            mutableListOf(
                    NamedInt("PARITY_NONE", 0),
                    NamedInt("PARITY_EVEN", 2),
                    NamedInt("PARITY_MARK", 3),
                    NamedInt("PARITY_ODD", 1),
                    NamedInt("PARITY_SPACE", 4)
            )


    fun getFlowControlList(): MutableList<NamedInt> =
            mutableListOf(
                    NamedInt("FLOW_CONTROL_OFF", 0),
                    NamedInt("FLOW_CONTROL_DSR_DTR", 2),
                    NamedInt("FLOW_CONTROL_RTS_CTS", 1),
                    NamedInt("FLOW_CONTROL_XON_XOFF", 3)
            )

    /**
     * Gives INDETERMINE when no session has been started yet.
     */
    fun getExternalGPSState(): Status =
            gpsThread?.mDeviceProvider?.status ?: Status.INDETERMINE


    /**
     * Unlike the Bluetooth and internal starts, this one replaces an active session: a CONNECTED
     * or CONNECTING thread is disconnected first, and then a new thread is built and started.
     */
    fun startUSBExternalGPS(device: UsbDevice, usbManager: UsbManager, configs: USBDeviceManagerConfigs, nmeaParser: NmeaParser) {
        synchronized(this) {

            if (gpsThread?.mDeviceProvider?.status == Status.CONNECTED || gpsThread?.mDeviceProvider?.status == Status.CONNECTING)
                gpsThread?.disconnect()

            gpsThread = ExternalGPSThread(NmeaUSBDevice(device, usbManager, configs), nmeaParser)
            gpsThread!!.locationUpdateListener = locationListenerDelegate
            gpsThread!!.statusListener = statusChangeDelegate
            gpsThread!!.start()

        }

    }

    /**
     * Throws IllegalStateException while the current provider is CONNECTED or CONNECTING; any
     * other status lets the new thread take the old one's place.
     */
    fun startBluetoothExternalGPS(device: BluetoothDevice, nmeaParser: NmeaParser) {
        synchronized(this) {
            if (gpsThread?.mDeviceProvider?.status == Status.CONNECTED || gpsThread?.mDeviceProvider?.status == Status.CONNECTING) {
                throw IllegalStateException("USB GPS already started")
            }


            gpsThread = ExternalGPSThread(NmeaBluetoothDevice(device), nmeaParser)

            gpsThread!!.locationUpdateListener = locationListenerDelegate
            gpsThread!!.statusListener = statusChangeDelegate

            gpsThread!!.start()

        }
    }


    /**
     * Uses the same guard and wiring as the Bluetooth start, with the provider taken from
     * InternalDevice for the given LocationManager.
     */
    fun startInternalGPS(locationManager: LocationManager, nmeaParser: NmeaParser) {
        synchronized(this) {
            if (gpsThread?.mDeviceProvider?.status == Status.CONNECTED || gpsThread?.mDeviceProvider?.status == Status.CONNECTING) {
                throw IllegalStateException("USB GPS already started")
            }

            gpsThread = ExternalGPSThread(InternalDevice.getInternalGPSDevice(locationManager), nmeaParser)

            gpsThread!!.locationUpdateListener = locationListenerDelegate
            gpsThread!!.statusListener = statusChangeDelegate

            gpsThread!!.start()

        }
    }

    /**
     * Reads the field once into a local so the type check and disconnect act on the same thread.
     * Only a USB session whose device name matches is stopped; other names, and other providers,
     * are left alone.
     */
    fun uSBDeviceDisconnected(deviceName: String) {
        val gpsThread = this.gpsThread
        if (gpsThread != null) {
            if (gpsThread.mDeviceProvider is NmeaUSBDevice) {
                if ((gpsThread.mDeviceProvider as NmeaUSBDevice).device.deviceName == deviceName) {
                    gpsThread.disconnect()
                }
            }
        }
    }


    fun disconnect() {
        gpsThread?.disconnect()
    }


    /**
     * Turns a rate in samples per second into milliseconds: 3.0 gives 1000/3 = 333.33, rounded to
     * 333 ms, and 0.5 gives 2000 ms. Only the current thread gets the new interval. A rate of 1e-7
     * or less, including zero and negatives, throws.
     */
    fun setSamplingRate(rate: Double) {
        if (rate > 1e-7) {
            gpsThread?.sleepInterval = (1000 / rate).roundToLong()

            samplingRate = rate

        } else {
            throw IllegalArgumentException("negative or near zero sampling rate is unacceptable")
        }
    }


    companion object {
        /**
         * Created once, when the companion object is first initialized.
         */
        val instance = ExternalGPS()
    }


}
