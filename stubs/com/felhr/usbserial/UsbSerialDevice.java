// Stand-in for felhr's UsbSerial library: a serial port over a USB connection. It speaks no chip's
// serial protocol and only keeps the line settings; read(callback) passes the bytes that arrive on
// the device's bulk IN endpoint (UsbDeviceConnection.bulkTransfer, on its own thread) to the
// callback until close(). No break ever arrives.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

public class UsbSerialDevice {
    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private volatile boolean open;
    int baudRate, dataBits, stopBits, parity, flowControl;
    UsbSerialInterface.UsbReadCallback readCallback;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * Every device gets a port here, whatever its chip; the library returns null for a device it
     * does not support.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return new UsbSerialDevice(device, connection);
    }

    /**
     * Returns true whenever a connection was given, without checking the device itself.
     */
    public boolean open() {
        open = connection != null;
        return open;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    public void read(UsbSerialInterface.UsbReadCallback callback) {
        readCallback = callback;
        UsbEndpoint in = bulkIn();
        if (in == null) return;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (open) {
                int read = connection.bulkTransfer(in, buffer, buffer.length, 200);
                if (read > 0) callback.onReceivedData(Arrays.copyOf(buffer, read));
            }
        }, "UsbSerialDevice-read");
        reader.setDaemon(true);
        reader.start();
    }

    private UsbEndpoint bulkIn() {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    return endpoint;
                }
            }
        }
        return null;
    }

    public void close() {
        open = false;
        connection.close();
    }
}
