/*
 * Reads NMEA sentences from a paired Bluetooth device over an RFCOMM socket. connect opens the
 * socket on the calling thread, then starts a reader thread that keeps overwriting lastMessage
 * with each line until the status leaves CONNECTED or the socket drops. The disconnected flag lets
 * disconnect suppress the CONNECTING_FAILED report that the reader raises when closing the socket
 * makes its read fail.
 */
package lt.aldeto.libraries.externalgps.providers.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.UUID

import lt.aldeto.libraries.externalgps.providers.NMEADeviceManager
import lt.aldeto.libraries.externalgps.providers.Status

class NmeaBluetoothDevice(private val device: BluetoothDevice) : NMEADeviceManager() {

    private val DEFAULT_SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private var socket: BluetoothSocket? = null
    private var inputStream: InputStream? = null
    @Volatile private var disconnected = false


    override fun connect(): Boolean {
        // Cleared before connecting so that failures in this attempt are reported.
        disconnected = false
        changeStatus(Status.CONNECTING)
        return connectToSocket()
    }

    override fun disconnect() {
        // Set first so the reader thread, whose blocked read fails once the socket closes, does
        // not overwrite DISCONNECTED with CONNECTING_FAILED.
        disconnected = true
        changeStatus(Status.DISCONNECTED)
        try {
            socket?.close()
        } catch (ee: Exception) {
            Log.i("NMEA_CLOSE_EXCEPTION", ee.message)
        }
    }

    private fun connectToSocket(): Boolean {
        try {
            socket = device.createRfcommSocketToServiceRecord(DEFAULT_SPP_UUID)
            // Blocks the calling thread until the socket connects or throws IOException.
            socket?.connect()
            inputStream = socket?.inputStream
            changeStatus(Status.CONNECTED)
            // Reads NMEA lines in the background while the socket stays connected
            Thread(Runnable {
                try {
                    val bf = BufferedReader(InputStreamReader(inputStream!!), 200)
                    // Because readLine blocks, a status change is only noticed after the next line
                    // arrives or the read fails.
                    while (status == Status.CONNECTED) {
                        if(socket?.isConnected != true) return@Runnable
                        lastMessage = bf.readLine()
                    }
                } catch (e: IOException) {
                    try { socket?.close() } catch (ee: IOException) { Log.i("NMEA_CLOSE_EXCEPTION", ee.message) }
                    if (!disconnected) changeStatus(Status.CONNECTING_FAILED)
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    if (!disconnected) changeStatus(Status.CONNECTING_FAILED)
                }
            }).start()
            return true
        } catch (e: IOException) {
            try { socket?.close() } catch (ee: IOException) { Log.i("NMEA_CLOSE_EXCEPTION", ee.message) }
            if (!disconnected) changeStatus(Status.CONNECTING_FAILED)
            e.printStackTrace()
            return false
        } catch (e: NullPointerException) {
            e.printStackTrace()
            if (!disconnected) changeStatus(Status.CONNECTING_FAILED)
            return false
        }
    }

    fun getConnectedDevice() = device
}
