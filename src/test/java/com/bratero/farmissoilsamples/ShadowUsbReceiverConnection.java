package com.bratero.farmissoilsamples;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The USB receiver's part, as a phone shows it: a bulk read on an IN endpoint returns what the
 * receiver sent (Robolectric's own shadow takes every bulk transfer as a write to the device).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbReceiverConnection extends ShadowUsbDeviceConnection {

    /** The connection that the app opened last. */
    static volatile ShadowUsbReceiverConnection opened;

    private final PipedInputStream fromReceiver = new PipedInputStream(4096);
    /** What the receiver sends. */
    PipedOutputStream receiver;

    @Override
    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        try {
            receiver = new PipedOutputStream(fromReceiver);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        opened = this;
        return super.claimInterface(usbInterface, force);
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, length, timeout);
        try {
            long end = System.currentTimeMillis() + timeout;
            while (fromReceiver.available() == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
            return fromReceiver.available() > 0 ? fromReceiver.read(buffer, 0, length) : -1;
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }
}
