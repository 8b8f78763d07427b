/*
 * Receives NMEA sentences from the built-in GPS through the deprecated GpsStatus.NmeaListener for
 * Android versions before 24, keeping the newest in lastMessage.
 */
package lt.aldeto.libraries.externalgps.providers.internal

import android.location.GpsStatus
import android.location.LocationManager

import java.io.IOException

import lt.aldeto.libraries.externalgps.providers.Status

class InternalDeviceV7(locationManager: LocationManager): InternalDevice(locationManager),
    GpsStatus.NmeaListener {

    @Suppress("DEPRECATION")
    override fun connect(): Boolean {
        locationManager.removeNmeaListener(this)
        locationManager.addNmeaListener(this)
        disconnected = false
        changeStatus(Status.CONNECTING)
        // Registration is the whole connection, so status steps through CONNECTING to CONNECTED at
        // once; the listener hears both changes.
        changeStatus(Status.CONNECTED)
        return true
    }

    override fun onNmeaReceived(timestamp: Long, nmea: String) {
        // Sentences received while not CONNECTED, such as after disconnect, are dropped.
        if(status != Status.CONNECTED) return
        lastPoll = timestamp
        try {
            lastMessage = nmea
        } catch (e: IOException) {
            changeStatus(Status.DISCONNECTED)
        }
    }

    @Suppress("DEPRECATION")
    override fun disconnect() {
        disconnected = true
        changeStatus(Status.DISCONNECTED)
        locationManager.removeNmeaListener(this)
    }

}
