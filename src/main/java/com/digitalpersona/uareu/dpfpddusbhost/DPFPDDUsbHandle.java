package com.digitalpersona.uareu.dpfpddusbhost;

import android.hardware.usb.UsbDeviceConnection;

/**
 * An open fingerprint reader: the USB connection DPFPDDUsbOpenDevice made, held until
 * DPFPDDUsbCloseDevice closes it and sets it to null.
 */
public class DPFPDDUsbHandle 
{
	UsbDeviceConnection hConn;
}
