/*
 * Reads a scale attached through a USB-serial adapter. After the base class finds and opens the
 * USB device, the constructor picks the matching usb-serial driver, opens its first port with the
 * scale's serial settings and starts a SerialInputOutputManager. That manager hands incoming bytes
 * to onNewData, which appends them to lastResponse, while recieveByteSequence sends a "P" request
 * and polls the same buffer for a byte 13. When no matching driver exists, the object is built
 * with serialPort left null, and send and receive then throw CONNECTION_FAILED.
 */
package icg.android.device.connections;

import android.content.Context;
import android.hardware.usb.UsbManager;

import icg.android.device.connections.usbserial.UsbSerialDriver;
import icg.android.device.connections.usbserial.UsbSerialPort;
import icg.android.device.connections.usbserial.UsbSerialProber;
import icg.android.device.connections.usbserial.util.SerialInputOutputManager;
import icg.devices.connections.DeviceException;
import icg.tpv.entities.devices.ScaleDevice;

import java.io.IOException;
import java.util.List;

public class TorreyUSBSerialConnection extends USBConnection implements SerialInputOutputManager.Listener {
	private UsbSerialPort serialPort;
	
	
	private static final int LENGTH = 100;
	/**
	 * Reply buffer filled by the reader thread and read by recieveByteSequence; it is replaced
	 * rather than cleared whenever a new reply starts.
	 */
	private volatile byte [] lastResponse = new byte[LENGTH];
	/**
	 * Next free slot in lastResponse; it is reset together with the buffer.
	 */
	private int currentIndex = 0;
	   
	public TorreyUSBSerialConnection (Context act, ScaleDevice torreyScale) throws DeviceException, IOException 
	{
		// The scale's ids are parsed as decimal strings, so a non-numeric id throws
		// NumberFormatException here.
		super(act, Integer.parseInt(torreyScale.vendorId), Integer.parseInt(torreyScale.productId));
		
		try 
		{
			// Find the available drivers.
	        UsbManager manager = (UsbManager) act.getSystemService(Context.USB_SERVICE);
	        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
	        
	        if (drivers.isEmpty())
	            return;
	
	        // Takes the driver of the configured device and its first port.
	        UsbSerialDriver driver = null;
	        // Only the first driver whose device matches both ids is kept.
	        for (UsbSerialDriver d : drivers)
	            if (driver == null && d.getDevice().getVendorId() == Integer.parseInt(torreyScale.vendorId) && d.getDevice().getProductId() == Integer.parseInt(torreyScale.productId))
	                driver = d;
	        if (driver == null)
	            return;
	        List<UsbSerialPort> portList = driver.getPorts();
	        serialPort = portList.get(0);
	        
	        serialPort.open(connection);
			serialPort.setParameters(torreyScale.comBauds, torreyScale.dataBits, torreyScale.stopBits, torreyScale.comParity);
			
			SerialInputOutputManager serialIOM = new SerialInputOutputManager(serialPort, this);
			serialIOM.start();		
		}
		catch(IOException e)
		{
			if (serialPort != null)
			{
				try { serialPort.close(); } catch (IOException ignored) { }
			}
			// The port is closed before the rethrow so that a half-configured port is not left
			// open.
			throw new IOException(e.getMessage());
		}	
	}
	
	@Override
	public void sendByteSequence(byte[] cmd) throws DeviceException 
	{
		if (connection == null || serialPort == null)
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		
		if (cmd != null && cmd.length > 0)
		{
			try 
			{
				serialPort.write(cmd, 2000);
			}	
			catch (IOException e)
			{
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			}
		}
	}
	
	
	@Override
    public byte[] recieveByteSequence() throws DeviceException
    {
		if (serialPort == null)
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		
		try 
		{
			String cmd = "P"; 
			
	    	// Sends the request on an empty lastResponse and waits, polling every 50 ms up to 40
	    	// times (about 2 s), until onNewData has collected the reply up to byte 13. Without
	    	// that byte in time, whatever has arrived is returned.
	    	currentIndex = 0;
	    	lastResponse = new byte[LENGTH];
	    	serialPort.write(cmd.getBytes(), 2000);
			boolean endWord = false;
			int count = 0;
			while (!endWord && count < 40)
			{
				try
				{
					Thread.sleep(50);
					count++;
				}
			    catch (InterruptedException e) {} //if interrupted, continue
				for (byte b : lastResponse)
					if (b == 13)
						endWord = true;
			}
				
		}
		catch (IOException e)
		{
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
		
		// The returned array always has LENGTH entries, with zeros after the reply, and after a
		// timeout it may lack byte 13.
		return lastResponse;
    }

	@Override
	public void onNewData(byte[] data) 
	{
		for (byte b : data)
			processByte(b);
	}
	
	private void processByte(byte b)
	{
		boolean endWord = false;
		
		for (byte ratio : lastResponse)
		{
			if (ratio == 13) //end
			{
				endWord = true;
				break;
			}
		}
		
		// A new reply starts when the buffer already holds byte 13 or all 100 slots are used; for
		// example, after a reply ending in 13, the next byte lands at index 0 of a fresh array.
		if (currentIndex == lastResponse.length || endWord)
		{
			currentIndex = 0;
			lastResponse = new byte[LENGTH];
		}
        
		lastResponse[currentIndex] = b;
		currentIndex++;
	}

	@Override
	public void onRunError(Exception e) 
	{
		
	}

}
