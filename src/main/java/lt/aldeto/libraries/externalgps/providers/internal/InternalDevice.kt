/*
 * Shared base for the phone's own GPS as an NMEA source, holding the last NMEA timestamp and the
 * disconnected flag; the factory picks the listener API matching the running Android version.
 */
package lt.aldeto.libraries.externalgps.providers.internal

import android.location.LocationManager
import android.os.Build

import java.io.PipedInputStream
import java.io.PipedOutputStream

import lt.aldeto.libraries.externalgps.providers.NMEADeviceManager

abstract class InternalDevice(val locationManager: LocationManager) : NMEADeviceManager() {

    protected @Volatile var lastPoll : Long = 0
    protected @Volatile var disconnected = false

    protected var byteArrayInputStream: PipedInputStream = PipedInputStream(100)
    protected var byteOutputStream: PipedOutputStream = PipedOutputStream()

    companion object {
        fun getInternalGPSDevice(locationManager: LocationManager): InternalDevice {
            // VERSION_CODES.N is API 24, where OnNmeaMessageListener exists; older versions use
            // GpsStatus.NmeaListener.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) InternalDeviceV24(
                locationManager
            ) else {
                InternalDeviceV7(locationManager)
            }
        }
    }
}
