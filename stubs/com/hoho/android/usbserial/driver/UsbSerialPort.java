package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Stand-in for the USB-to-serial driver library (not served by a registry here): one serial port
 * of a USB chip.
 */
public interface UsbSerialPort {
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    int read(byte[] destination, int timeoutMillis) throws IOException;

    void write(byte[] source, int timeoutMillis) throws IOException;
}
