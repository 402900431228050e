/*
 * Connects the Android USB host API to a native driver: it lists attached USB devices as
 * semicolon-separated key:value strings, checks or requests permission for a device, opens a
 * connection, hands out its file descriptor, and closes it. Permission must already be held before
 * DPFPDDUsbOpenDevice, which throws otherwise. DPFPDDUsbGetFD only works between a successful open
 * and the matching close, while the handle's hConn is set. Trace output goes through DTRACE and is
 * switched by the DPTRACE_ON system property.
 */
package com.digitalpersona.uareu.dpfpddusbhost;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DPFPDDUsbHost extends Application 
{
	/**
	 * A missing property makes parseInt throw, as does a non-numeric one, and both give false; "0"
	 * gives false and any other integer, such as "1", gives true.
	 */
	private static boolean IsLogEnabled()
	{
		boolean rc = false;
		try {
			int val = Integer.parseInt(System.getProperty("DPTRACE_ON"));
			rc = (0 != val);
		} catch (Exception e) { rc = false; }
		return rc;
	}

	/**
	 * Read once when the class loads, so setting DPTRACE_ON afterwards has no effect.
	 */
	private static final boolean doLogs = IsLogEnabled();

	private static void DTRACE(String msg)
	{
		if (doLogs) 
			Log.w("USBHost", msg);
	}

	/**
	 * Returns true only when a matching device already has permission. If it matches without
	 * permission, a request is sent, the answer arrives later through the PendingIntent, and false
	 * is returned. Matching uses endsWith, so a caller string with an extra prefix still matches.
	 * The arguments must really be a Context and a PendingIntent, or the casts throw.
	 */
	public static boolean DPFPDDUsbCheckAndRequestPermissions(Object context, Object pendingIntent, String devname)
	throws DPFPDDUsbException 
	{ 
		DTRACE("==> DPFPDDUsbCheckAndRequestPermissions(" + devname + ")"); 
		boolean rc = false;
		UsbManager ums = (UsbManager)((Context)context).getSystemService(Context.USB_SERVICE);
		
		boolean found = false;
		for (UsbDevice uDevice : ums.getDeviceList().values())
		{
			if (devname.endsWith(uDevice.getDeviceName())) 
			{
				found = true;
				if (ums.hasPermission(uDevice)) 
				{
					rc = true;
					DTRACE("<== DPFPDDUsbCheckAndRequestPermissions --> " + String.valueOf(rc));
					return rc;
				}
				ums.requestPermission(uDevice, (PendingIntent)pendingIntent);
				DTRACE("<== DPFPDDUsbCheckAndRequestPermissions --> " + String.valueOf(rc));
				break;
			}
		}
		if (found) return rc;
		else {
			DTRACE("DPFPDDUsbCheckAndRequestPermissions: Device " + devname + " not found");
			throw new DPFPDDUsbException(96075807);
		}
	}

	private static Map<String,Integer> m_BcdInfo = new HashMap<String,Integer>();

	/**
	 * Builds one descriptive string per device. An exception for one device is swallowed and that
	 * device is left out, so the array can be shorter than the device list.
	 */
	public static String[] DPFPDDUsbEnumDevices(Context context) throws DPFPDDUsbException
	{
		String[] rc = null;
		DTRACE("==> DPFPDDUsbEnumDevices(" + context.getPackageName() + ")");
		UsbManager ums = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		HashMap<String,UsbDevice> DeviceList = ums.getDeviceList();
		Iterator<UsbDevice> deviceIterator = DeviceList.values().iterator();
		List<String> dev = new ArrayList<String>();
		for (UsbDevice device : DeviceList.values())
		{
			try {
				StringBuilder sb = new StringBuilder();
				String fileName = device.getDeviceName();
				final String MANUF_ERSAT_ERROR = "CROSSMATCH";
				UsbDeviceConnection connection;
				byte[] desc = new byte[0];
				int vid,pid,rev;
				String manufStr = device.getManufacturerName();
				String productStr = device.getProductName();
				String serialStr = device.getSerialNumber();
				// The device is opened only when permission is held. Otherwise the ids come from
				// UsbDevice and no raw descriptor is read.
				if (ums.hasPermission(device)) connection = ums.openDevice(device); else connection = null;
				if (null != connection) {
					desc = connection.getRawDescriptors();
					serialStr = connection.getSerial();
					connection.close();
					vid = pid = rev = 0;
					// Raw descriptors begin with the device descriptor, whose bytes 8-9, 10-11 and
					// 12-13 are little-endian vendor id, product id and device release. For
					// example, desc[8]=0x0B and desc[9]=0x08 give 0x080B. Short arrays leave the
					// value at 0.
					if (10 <= desc.length) vid = (desc[8] & 0xFF) + 256 * (desc[9] & 0xFF);
					if (12 <= desc.length) pid = (desc[10] & 0xFF) + 256 * (desc[11] & 0xFF);
					if (14 <= desc.length) rev = (desc[12] & 0xFF) + 256 * (desc[13] & 0xFF);
				} else {
					vid = device.getVendorId();
					pid = device.getProductId();
					rev = 0;
					// When the manufacturer equals the constant, ignoring case, and the vendor id
					// is not 0x080B, both ids are replaced by the fixed pair.
					if (MANUF_ERSAT_ERROR.equalsIgnoreCase(manufStr)) {
						if (0x080B != vid) {
							vid = 0x080B;
							pid = 0x0109;
						}
					}
				}
				sb.append("file:"); sb.append(fileName); sb.append(';');
				sb.append("vid:"); sb.append(vid); sb.append(';');
				sb.append("pid:"); sb.append(pid); sb.append(';');
				sb.append("rev:"); sb.append(rev); sb.append(';');
				// A null serial leaves an empty value, giving "serial:;".
				sb.append("serial:"); if (null != serialStr) sb.append(serialStr); sb.append(';');
				sb.append("manufacturer:"); sb.append(device.getManufacturerName()); sb.append(';');
				sb.append("product:"); sb.append(productStr); sb.append(';');
				boolean cf = false;
				// cf tells DescriptorParser2 whether configval was already written, so it is not
				// added twice.
				try {
					sb.append("configval:"); 
					sb.append(device.getConfiguration(0).getId());
					sb.append(';');
					cf = true;
				} catch (Exception ex) { }
				// Without a connection desc is empty, so this appends just "interface_cnt:0;".
				String descrstr = DescriptorParser2(desc,';',cf);
				sb.append(descrstr);
				DTRACE("Device found: " + sb.toString());
				dev.add(sb.toString());
			} catch (Exception e) { }
		}
		rc = dev.toArray(new String[dev.size()]);
		DTRACE("<== DPFPDDUsbEnumDevices()");
		return rc;
	}

	/**
	 * Builds the same interface and endpoint layout from UsbInterface and UsbEndpoint objects
	 * instead of raw bytes. Interfaces are numbered by their position i and counted only when
	 * non-null.
	 */
	private static String DescriptorParser(UsbDevice device, char sep)
	{
		int interface_cnt = 0;
		StringBuilder stb = new StringBuilder();
		for (int i = 0; i < device.getInterfaceCount(); i++)
		{
			UsbInterface intf = device.getInterface(i);
			if (null != intf)
			{
				++interface_cnt;
				stb.append("interface:"); 
				stb.append(i); 
				stb.append(sep);

				stb.append("id:"); 
				stb.append(intf.getId()); 
				stb.append(sep);
				stb.append("altsettings:"); 
				stb.append(intf.getAlternateSetting()); 
				stb.append(sep);
				stb.append("class:"); 
				stb.append(intf.getInterfaceClass()); 
				stb.append(sep);
				stb.append("subcl:"); 
				stb.append(intf.getInterfaceSubclass()); 
				stb.append(sep);
				stb.append("proto:"); 
				stb.append(intf.getInterfaceProtocol()); 
				stb.append(sep);
				stb.append("endp_cnt:"); 
				stb.append(intf.getEndpointCount()); 
				stb.append(sep);
				for (int j = 0; j < intf.getEndpointCount(); ++j)
				{
					UsbEndpoint endp = intf.getEndpoint(j);
					if (null == endp) continue;
					stb.append("endp:"); 
					stb.append(j); 
					stb.append(sep);

					stb.append("addr:"); stb.append(endp.getAddress()); stb.append(sep);
					stb.append("attrs:"); stb.append(endp.getAttributes()); stb.append(sep);
					stb.append("interval:"); stb.append(endp.getInterval()); stb.append(sep);
					stb.append("maxpacksize:"); stb.append(endp.getMaxPacketSize()); stb.append(sep);
				}
			}
		}
		return "interface_cnt:" + interface_cnt + sep + stb.toString();
	}

	/**
	 * Walks concatenated descriptors, where byte 0 is the length and byte 1 the type, moving ahead
	 * by that length each step. Interfaces, including alternate settings, are numbered in the
	 * order they appear. Endpoints are numbered again from 0 under the latest interface.
	 */
	private static String DescriptorParser2(byte[] desc, char sep, boolean cf)
	{
		StringBuilder stb = new StringBuilder();
		int i, desc_length;
		int interface_cnt, endpt_cnt, endpt_idx;
		boolean configurationFound = cf;

		interface_cnt = endpt_cnt = endpt_idx = 0;

		for (i = 0; i+1 < desc.length; i += desc_length)
		{
			desc_length = desc[i]&0xFF;
			int desc_type = desc[i+1]&0xFF;

			// configuration descriptor
			if (2 == desc_type)
			{
				if (!configurationFound) 
				{
					stb.append("configval:"); 
					// Byte 5 of a configuration descriptor is its configuration value.
					stb.append(desc[i+5]&0xFF); 
					stb.append(sep);
					configurationFound = true;
				}
				continue;
			}

			// interface descriptor
			if (4 == desc_type)
			{
				// Parsing stops entirely if the interface descriptor's last needed byte, i+7, lies
				// past the end.
				if (i + 7 >= desc.length) break;
				stb.append("interface:"); stb.append(interface_cnt); stb.append(sep); ++interface_cnt;
				stb.append("id:"); stb.append(desc[i+2]&0xFF); stb.append(sep);
				stb.append("altsettings:"); stb.append(desc[i+3]&0xFF); stb.append(sep);

				endpt_cnt = desc[i+4]&0xFF;

				stb.append("class:"); stb.append(desc[i+5]&0xFF); stb.append(sep);
				stb.append("subcl:"); stb.append(desc[i+6]&0xFF); stb.append(sep);
				stb.append("proto:"); stb.append(desc[i+7]&0xFF); stb.append(sep);
				stb.append("endp_cnt:"); stb.append(endpt_cnt); stb.append(sep);

				// reset endpoint index
				endpt_idx = 0;
				continue;
			}

			// endpoint descriptor
			if (5 == desc_type && endpt_cnt > 0)
			{
				if (i + 6 >= desc.length) break;
				stb.append("endp:"); stb.append(endpt_idx); stb.append(sep); 
				++endpt_idx;

				stb.append("addr:"); stb.append(desc[i+2]&0xFF); stb.append(sep);
				stb.append("attrs:"); stb.append(desc[i+3]&0xFF); stb.append(sep);
				stb.append("interval:"); stb.append(desc[i+6]&0xFF); stb.append(sep);
				// Little-endian: bytes 0x40,0x00 give 64.
				int maxpacksize = (desc[i+4] & 0xFF) + ((desc[i+5] & 0xFF) << 8);
				stb.append("maxpacksize:"); stb.append(maxpacksize); stb.append(sep);
			}
		}
		// The count is only known after the walk, so it is put in front of the body here.
		return "interface_cnt:" + interface_cnt + sep + stb.toString();
	}

	/**
	 * Needs an exact name match, unlike the endsWith match in the permission check. It throws when
	 * the device is missing, when permission is not held, or when openDevice returns null. The
	 * caller owns the connection and must close it.
	 */
	public static DPFPDDUsbHandle DPFPDDUsbOpenDevice(Context context, String devname) throws DPFPDDUsbException
	{
		DTRACE("==> DPFPDDUsbOpenDevice(" + devname + ")");
		DPFPDDUsbHandle rc = new DPFPDDUsbHandle();
		UsbManager ums = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		boolean found = false;
		UsbDevice uDevice = null;

		// uDevice keeps the last device iterated, and the found flag ensures only a match is
		// opened.
		for (Iterator<UsbDevice> it = ums.getDeviceList().values().iterator(); it.hasNext(); )
		{
			uDevice = it.next();
			if (devname.equals(uDevice.getDeviceName())) 
			{
				DTRACE("Device found");
				if (ums.hasPermission(uDevice)) {
					found = true;
					break;
				} else {
					DTRACE("DPFPDDUsbOpenDevice: Device " + devname + " - no access right");
					throw new DPFPDDUsbException(96075807);
				}
			}
		}
		if (!found) {
			DTRACE("DPFPDDUsbOpenDevice: Device " + devname + " - no device");
			throw new DPFPDDUsbException(96075807);
		}
		DTRACE("openDevice()");
		rc.hConn = ums.openDevice(uDevice);
		if (null == rc.hConn) {
			DTRACE("openDevice() --> null");
			throw new DPFPDDUsbException(96075807);
		}
		DTRACE("<== DPFPDDUsbOpenDevice() --> <handle>");
		return rc;
	}

	/**
	 * Setting hConn to null makes a second close do nothing. The handle itself must not be null.
	 */
	public static void DPFPDDUsbCloseDevice(DPFPDDUsbHandle handle)
	{
		if (null != handle.hConn) {
			handle.hConn.close();
			handle.hConn = null;
		}
	}

	/**
	 * A closed handle has a null hConn, so calling this after close throws NullPointerException.
	 */
	public static int DPFPDDUsbGetFD(DPFPDDUsbHandle handle)
	{
		return handle.hConn.getFileDescriptor();
	}

	/**
	 * Native initialization, implemented in the native library.
	 * @param context caller's context
	 */
	static public native int DPFPDDUsbInit(Object context);
}
