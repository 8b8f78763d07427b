// Stand-in for felhr's UsbSerial library: a serial port over a USB connection. It speaks no USB
// serial protocol, so no data or break ever arrives; it only keeps the settings and callbacks.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class UsbSerialDevice {
    private final UsbDeviceConnection connection;
    int baudRate, dataBits, stopBits, parity, flowControl;
    UsbSerialInterface.UsbReadCallback readCallback;
    UsbSerialInterface.UsbBreakCallback breakCallback;

    private UsbSerialDevice(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return new UsbSerialDevice(connection);
    }

    public boolean open() {
        return connection != null;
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
    }

    public void getBreak(UsbSerialInterface.UsbBreakCallback callback) {
        breakCallback = callback;
    }

    public void close() {
        connection.close();
    }
}
