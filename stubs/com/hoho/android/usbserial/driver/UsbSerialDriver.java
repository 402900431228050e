package com.hoho.android.usbserial.driver;

import java.util.List;

/**
 * Stand-in for the USB-to-serial driver library (not served by a registry here): a driver for
 * one USB serial chip and its ports.
 */
public interface UsbSerialDriver {
    List<UsbSerialPort> getPorts();
}
