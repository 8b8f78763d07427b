/*
 * Receives NMEA sentences from the built-in GPS through OnNmeaMessageListener and keeps the newest
 * in lastMessage.
 */
package lt.aldeto.libraries.externalgps.providers.internal

import android.annotation.TargetApi
import android.location.LocationManager
import android.location.OnNmeaMessageListener

import java.io.IOException

import lt.aldeto.libraries.externalgps.providers.Status

@TargetApi(24)
class InternalDeviceV24 (locationManager: LocationManager): InternalDevice(locationManager), OnNmeaMessageListener {

    override fun onNmeaMessage(message: String, time: Long) {
        // Messages arriving while not CONNECTED, such as after disconnect, are dropped.
        if(status != Status.CONNECTED) return
        lastPoll = time
        try {
            lastMessage = message
        } catch (e: IOException) {
            changeStatus(Status.DISCONNECTED)
        }
    }

    override fun connect(): Boolean {
        // Removing before adding so repeated connect calls start from a single registration.
        locationManager.removeNmeaListener(this)
        locationManager.addNmeaListener(this)
        disconnected = false
        changeStatus(Status.CONNECTING)
        // There is no handshake, so status passes straight through CONNECTING to CONNECTED, firing
        // the listener for each step.
        changeStatus(Status.CONNECTED)
        return true
    }


    override fun disconnect() {
        disconnected = true
        changeStatus(Status.DISCONNECTED)
        locationManager.removeNmeaListener(this)
    }

}
