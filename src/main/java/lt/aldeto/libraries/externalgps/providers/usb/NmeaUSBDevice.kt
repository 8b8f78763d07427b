/*
 * Connects to a USB serial GPS receiver and turns its incoming bytes into NMEA sentences published
 * through lastMessage. connect opens the device, claims interface 0, applies the
 * USBDeviceManagerConfigs serial settings and registers usbReadCallback, which buffers chunks in
 * messagePart until a sentence is complete. Status drives everything: the callback and the
 * autoDisconnecter thread act only while it is CONNECTED, and disconnect sets DISCONNECTED first
 * so both stop. lastPoll holds the time of the most recent data or connect.
 */
package lt.aldeto.libraries.externalgps.providers.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log

import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface

import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.nio.charset.Charset

import lt.aldeto.libraries.externalgps.providers.NMEADeviceManager
import lt.aldeto.libraries.externalgps.providers.Status

class NmeaUSBDevice(val device: UsbDevice, val usbManager: UsbManager, val configs: USBDeviceManagerConfigs) : NMEADeviceManager() {

    var serialPort: UsbSerialDevice? = null

    var byteArrayInputStream: PipedInputStream = PipedInputStream(100)
    var byteOutputStream = PipedOutputStream()

    var timeout = 5000



    /**
     * Returns true only once the port is open, configured and reading; each failure path sets
     * CONNECTING_FAILED and releases the interface and connection it opened.
     */
    override fun connect(): Boolean {
        changeStatus(Status.CONNECTING)

        val usbInterface: UsbInterface = device.getInterface(0)
        val usbConnection: UsbDeviceConnection? = usbManager.openDevice(device)
        if (usbConnection == null) {
            changeStatus(Status.CONNECTING_FAILED)
            return false
        }
        // With force set to true, Android detaches any kernel driver already bound to the
        // interface before claiming it.
        usbConnection.claimInterface(usbInterface, true)
        serialPort = UsbSerialDevice.createUsbSerialDevice(device, usbConnection)
        lastPoll = System.currentTimeMillis()

        if (serialPort != null) {
            Log.d("NMEA", "serialPort != null")
            if (serialPort!!.open()) {
                // New pipes are made on every successful open, so streams from an earlier session
                // are not reused.
                byteArrayInputStream = PipedInputStream(100)
                byteOutputStream = PipedOutputStream()
                byteArrayInputStream.connect(byteOutputStream, )
                serialPort!!.setBaudRate(configs.baudRate())
                serialPort!!.setDataBits(configs.dataBits())
                serialPort!!.setStopBits(configs.stopBits())
                serialPort!!.setParity(configs.parity())
                serialPort!!.setFlowControl(configs.flowControl())
                serialPort!!.read(usbReadCallback)
                // Status must be CONNECTED before the thread starts, because its loop exits at
                // once otherwise.
                changeStatus(Status.CONNECTED)
                autoDisconnecter.start()
                return true
            }
            serialPort = null
            usbConnection.releaseInterface(usbInterface)
            usbConnection.close()
            changeStatus(Status.CONNECTING_FAILED)
            return false
        }
        else {
            Log.d("NMEA", "serialPort == null")
            usbConnection.releaseInterface(usbInterface)
            usbConnection.close()
            changeStatus(Status.CONNECTING_FAILED)
            return false
        }
    }

    /**
     * Setting DISCONNECTED first makes the read callback ignore further data and ends the
     * autoDisconnecter loop.
     */
    override fun disconnect() {
        changeStatus(Status.DISCONNECTED)
        if (serialPort != null) {
            // The port is closed and cleared right away.
            serialPort!!.close()
            serialPort = null
        }
    }


    /**
     * Written from the connect caller and from the read callback thread, so it is volatile to keep
     * writes visible across threads.
     */
    @Volatile
    var lastPoll: Long = 0L

    /**
     * Holds the sentence being assembled, from its '$' onward, across chunks.
     */
    @Volatile
    var messagePart : String = ""

    // Polls the USB device list while connected and disconnects once the device disappears
    val autoDisconnecter = Thread({
        while (status == Status.CONNECTED) {
            // deviceList is keyed by device name, so a missing entry means the device was
            // detached; disconnect changes status, so the loop ends on its next check without
            // sleeping.
            if (usbManager.deviceList[device.deviceName] == null) {
                Log.d("NmeaUSBDevice", "disconnected USB ${status.name}")
                disconnect()
            }
            else {
                Thread.sleep(1500)
            }
        }
    }, "EXT_GPS_Disconnecter")

    val usbReadCallback = object : UsbSerialInterface.UsbReadCallback {

        override fun onReceivedData(byteArray: ByteArray?) {
            if (status == Status.CONNECTED) {
                lastPoll = System.currentTimeMillis()
                // A null chunk becomes an empty string and adds nothing to the buffer.
                val message = byteArray?.toString(Charset.defaultCharset())?: ""
                // A chunk containing '$' starts a new sentence; the buffered one is published if complete
                if (message.contains("$")) {
                    // Published only when the buffer holds both '$' and '*'. Text before the '$'
                    // in the new chunk completes the buffered sentence. The last sentence waits until the
                    // next '$' arrives.
                    val start = message.indexOf("$")
                    // Example: buffer "$GPGGA,1,2" and chunk "3*4F\r\n$GPRMC" give start 6, buffer
                    // "$GPGGA,1,23*4F\r\n" is published, then the buffer becomes "$GPRMC"; a chunk
                    // holding several '$' is split only at its first one.
                    messagePart += message.substring(0, start)
                    if (messagePart.contains("$") && messagePart.contains("*")) {
                        lastMessage = messagePart
                    }
                    messagePart = message.substring(start)
                }
                else {
                    messagePart += message
                }
            }
        }

    }

}
