// Stand-in for felhr's UsbSerial library: the callbacks a serial port reports through.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
