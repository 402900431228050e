package com.digitalpersona.uareu.dpfpddusbhost;

/**
 * Failure of a USB host call of the fingerprint reader driver: the reader is not attached, access
 * to it is not granted, or it cannot be opened. The message carries the driver's result code.
 */
public class DPFPDDUsbException extends Exception 
{
	public DPFPDDUsbException(int code)
	{
		super(String.format("DPFPDD USB error 0x%08X", code));
	}
}
