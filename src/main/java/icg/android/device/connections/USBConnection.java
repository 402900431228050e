/*
 * Talks to a USB device, found by vendor and product id, through bulk transfers on one of its
 * interfaces. Each constructor looks the device up in UsbManager. If permission is already held,
 * it opens the device at once through initConnection; otherwise it asks the user and returns, and
 * a receiver on its own HandlerThread opens the device later and records the answer in
 * userResponse. hasPermission stays false until initConnection succeeds and the transfer methods
 * check it, so callers poll hasPermission() or getUserResponse() after construction. Writes are
 * split into packets of the write endpoint's size and retried, and reads loop over bulkTransfer
 * until a short or empty transfer.
 */
package icg.android.device.connections;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class USBConnection implements IConnection
{
    static public enum UserResponse {ACCEPTED, CANCELED, NO_RESPONSE}

    /**
     * Ids stored by hasUsbPrinter when it finds a permitted device; as static fields they are
     * shared by all instances.
     */
    static public class PosPrinter
    {
        static public int vendorId = 0;
        static public int productId = 0;
    }
	
    /**
     * Bulk transfer timeout in milliseconds.
     */
    protected final int TIMEOUT = 2000;

    /**
     * Action of the permission broadcast; the receiver opens the device only when the intent
     * carries this action.
     */
    private final static String intentIdentifier = "icg.android.devices.connections.USB_PERMISSION";
    protected UsbDeviceConnection connection = null;

    private UsbEndpoint writeEP = null;
    private UsbEndpoint readEP = null;

    /**
     * Volatile because the receiver thread writes it while callers read it from other threads.
     */
    private volatile UserResponse userResponse = UserResponse.NO_RESPONSE;
    private boolean hasPermission = false;
    private final int vendorId;
    private final int productId;
    
    /**
     * Leaves connection null and hasPermission false, so the transfer methods that check
     * hasPermission throw until a subclass opens a device.
     */
    public USBConnection()
    {
        vendorId = 0x0000;
        productId = 0x0000;
    }

    public USBConnection(final Context act, final int vendorId, final int productId) throws DeviceException
    {
        this.vendorId = vendorId;
        this.productId = productId;
        final UsbDevice usbDev;

        UsbManager usbManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);

        if (usbManager == null)
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<String> iterator = deviceList.keySet().iterator();

        UsbDevice device = null;

        while (iterator.hasNext())
        {
            String deviceName = iterator.next();
            UsbDevice candidate = deviceList.get(deviceName);

            // The first device matching both ids with a non-empty name is used; among several, the
            // map's iteration order decides.
            if (candidate.getVendorId() == vendorId && candidate.getProductId() == productId &&
                (!candidate.getDeviceName().isEmpty()))
            {
                device = candidate;
                break;
            }
        }

        if (device != null && usbManager.hasPermission(device))
        {
            initConnection(usbManager, device);
        }
        else if (device != null && !usbManager.hasPermission(device))
        {
            usbDev = device;

            // The intent is limited to this app's package; from API 31 a PendingIntent must state
            // its mutability, and FLAG_MUTABLE lets the system add the grant extra.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(act, 0, new Intent(intentIdentifier).setPackage(act.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

            BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Locks on the connection object so that opening the device and setting
                    // userResponse happen as one step.
                    synchronized (USBConnection.this)
                    {
                        final String action = intent.getAction();
                        final Bundle extras = intent.getExtras();
                        boolean permission = extras.getBoolean((UsbManager.EXTRA_PERMISSION_GRANTED));

                        if (action.equals(intentIdentifier) && permission)
                            initConnection(usbManager, usbDev);

                        // initConnection may already have set CANCELED when openDevice failed, and
                        // that value is kept even though permission was granted.
                        if (userResponse == UserResponse.NO_RESPONSE)
                            userResponse = permission ? UserResponse.ACCEPTED : UserResponse.CANCELED;

                        // Unregistering and quitting the looper end the handler thread after the
                        // first answer.
                        act.unregisterReceiver(this);
                        Looper.myLooper().quit();
                    }
                }
            };

            IntentFilter ifilter = new IntentFilter(intentIdentifier);
            // A dedicated thread receives the broadcast, so the answer is handled even while the
            // constructing thread is busy or waiting.
            HandlerThread handlerThread = new HandlerThread("usb-permission");
            handlerThread.setPriority(Thread.MAX_PRIORITY);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (Build.VERSION.SDK_INT >= 33)
                act.registerReceiver(usbPermissionReceiver, ifilter, null, new Handler(looper), Context.RECEIVER_NOT_EXPORTED);
            else
                act.registerReceiver(usbPermissionReceiver, ifilter, null, new Handler(looper));
            // Returns before the user answers; hasPermission() stays false until the receiver has
            // run.
            usbManager.requestPermission(device, permissionIntent);
        }
        else
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
    }

    /**
     * Used when several devices share the same VID/PID: only a device whose name ends
     * with one of the given device names is taken (any device if none is given).
     */
    public USBConnection(final Context act, final int vendorId, final int productId, String ... deviceNames) throws DeviceException
    {
        this.vendorId = vendorId;
        this.productId = productId;
        final UsbDevice usbDev;

        List<String> allowedDeviceNames = Arrays.asList(deviceNames);

        UsbManager usbManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);

        if (usbManager == null)
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<String> iterator = deviceList.keySet().iterator();

        UsbDevice device = null;

        while (iterator.hasNext())
        {
            String deviceName = iterator.next();
            UsbDevice candidate = deviceList.get(deviceName);

            if (candidate.getVendorId() == vendorId && candidate.getProductId() == productId
                    && (!candidate.getDeviceName().isEmpty()))
            {
                // Compares the last three characters of the device name for equality with the
                // allowed names, so a given name must be exactly three characters long to match; a
                // device name shorter than three characters throws
                // StringIndexOutOfBoundsException.
                String tty = candidate.getDeviceName().substring(candidate.getDeviceName().length() - 3);

                // With no names given, the first matching device is taken, as in the other
                // constructor.
                if (allowedDeviceNames.isEmpty() || allowedDeviceNames.contains(tty))
                {
                    device = candidate;
                    break;
                }
            }
        }

        if (device != null && usbManager.hasPermission(device))
        {
            initConnection(usbManager, device);
        }
        else if (device != null && !usbManager.hasPermission(device))
        {
            usbDev = device;

            PendingIntent permissionIntent = PendingIntent.getBroadcast(act, 0, new Intent(intentIdentifier).setPackage(act.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

            BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    synchronized (USBConnection.this)
                    {
                        final String action = intent.getAction();
                        final Bundle extras = intent.getExtras();
                        boolean permission = extras.getBoolean((UsbManager.EXTRA_PERMISSION_GRANTED));

                        if (action.equals(intentIdentifier) && permission)
                            initConnection(usbManager, usbDev);

                        if (userResponse == UserResponse.NO_RESPONSE)
                            userResponse = permission ? UserResponse.ACCEPTED : UserResponse.CANCELED;

                        act.unregisterReceiver(this);
                        Looper.myLooper().quit();
                    }
                }
            };

            IntentFilter ifilter = new IntentFilter(intentIdentifier);
            HandlerThread handlerThread = new HandlerThread("usb-permission");
            handlerThread.setPriority(Thread.MAX_PRIORITY);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (Build.VERSION.SDK_INT >= 33)
                act.registerReceiver(usbPermissionReceiver, ifilter, null, new Handler(looper), Context.RECEIVER_NOT_EXPORTED);
            else
                act.registerReceiver(usbPermissionReceiver, ifilter, null, new Handler(looper));
            usbManager.requestPermission(device, permissionIntent);
        }
        else
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
    }

    public byte recieveStatusResponse() throws DeviceException
    {
    	if (hasPermission == false)
    		throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		
    	int err = 0;
    	
        byte[] buffer = new byte[1];
		if (connection == null)
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			
		// count runs from 0 to 3, allowing a first read and three retries 50 ms apart, four reads
		// in all, each able to block up to TIMEOUT ms; an interrupted sleep does not raise count.
		int count = 0;
		
		do
		{
			err = connection.bulkTransfer(readEP, buffer, 1, TIMEOUT);
			
			//try 3 times before returning error
			if (err < 0 && count < 3)
			{
				try 
				{
					Thread.sleep(50);
					count++;
				}	
				catch (InterruptedException e) {}
			}
			else
				break;
		} 
		while(true);	
		
        if (err < 0)
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

        // Only one byte is read and returned.
        return buffer[0];
    }

    public byte[] recieveByteSequence() throws DeviceException
    {
    	if (hasPermission == false)
    		throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
    	
    	// Without a read endpoint the device is treated as silent, and an empty array is returned.
    	if (readEP != null)
    	{
	        final int maxPacketSize = 1024;
	        byte[] received = new byte[maxPacketSize];
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //better concatenation
	        
	        int numRecv = 0;
	        
	        do
	        {
	        	// Keeps reading until a transfer returns 0 bytes, exactly 2 bytes, or -1; bytes
	        	// from a final 2-byte transfer are kept, while -1 discards everything and throws.
	        	numRecv = connection.bulkTransfer(readEP, received, maxPacketSize, TIMEOUT);
	        	
        		for (int i = 0; i < numRecv; i++)
        			baos.write(received[i]);
	        	
	        } 
	        while(numRecv != 0 && numRecv != 0x02 && numRecv != -1);

	        if (numRecv == -1)
		        throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
	
            byte res[] = baos.toByteArray();
	        
			return res;
    	}
    	else
    		return new byte[0];
    }

    public byte[] recieveByteSequenceForDallasKey() throws DeviceException
    {
    	if (hasPermission == false)
    		throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
    	
        final int maxPacketSize = 1024;
        byte[] received = new byte[maxPacketSize];
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //better concatenation
        
        int numRecv = 0;
        
        do
        {
        	// Uses a 250 ms timeout and stops only on 0 or -1, so a failed transfer returns the
        	// bytes gathered so far instead of throwing.
        	numRecv = connection.bulkTransfer(readEP, received, maxPacketSize, 250);
        	
    		for (int i = 0; i < numRecv; i++)
    			baos.write(received[i]);
        } 
        while(numRecv != 0 && numRecv != -1);

        byte res[] = baos.toByteArray();
        
		return res;
    }

    @Override
    public byte[] recieveByteSequence(byte stopByte) throws DeviceException
    {
    	// Always returns null, never an array.
    	return null;
    }
    
    
    public void sendByteSequence(byte[] data) throws DeviceException
    {
    	if (hasPermission == false || connection == null)
    		throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		if (data != null && data.length > 0)
		{
	        // Example: with 64-byte packets and 150 bytes, full packets go out at i = 64 and i =
	        // 128, and the last 22 bytes after the loop; with 128 bytes the final send is a full
	        // 64-byte packet, because 128 % 64 is 0.
	        final int maxPacketSize = writeEP.getMaxPacketSize();
	        // The packet buffer is reused; the final send passes only its filled length, so stale
	        // bytes past it are not sent.
	        byte[] package_ = new byte[maxPacketSize];
	        int err = 0;
	        int i;
	
	        for(i = 0; i < data.length; i++)
	        {
	            //Send with max size to end up.
	            if((i != 0) && (i % maxPacketSize == 0))
	            {
		            // The packet is sent when the index wraps, before the byte at i overwrites
		            // slot 0.
		            err = sendPackage(package_, maxPacketSize);

		            //send operation fails.
		            if(err < 0)
		            	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
	
		            if (isTQ1Printer())
		            {
		            	try
		            	{
		            		//wait for 1.5 milliseconds before sending the next package
		            		Thread.sleep(1, 500000);
		            	}
		            	catch (Exception e) { }
		            }
	            }
	            
	            package_[i % maxPacketSize] = data[i];
	        }
	        
	        err = sendPackage(package_, (i % maxPacketSize == 0) ? maxPacketSize : i % maxPacketSize);

            //send operation fails.
            if(err < 0)
            	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
    }
    
    /**
     * Tries a transfer up to five times and returns the last result; each failure, including the
     * fifth, is followed by a one-second pause, so a device that never answers costs about five
     * seconds plus the timeouts.
     */
    private int sendPackage(byte[] package_, int packageSize)
    {
        int result = 0;
        
        //up to 5 attempts to send a package
        for (int i = 0; i < 5; i++)
        {
	        result = connection.bulkTransfer(writeEP, package_, packageSize, TIMEOUT);
	        if (result >= 0)
	        	break;
	        
	        try
	        {
	        	Thread.sleep(1000);
	        }
	    	catch (Exception e) { }
        }
        
        return result;
    }    

    public void close() throws DeviceException
    {
        // Closes only when the device was opened here; after a refused permission there is nothing
        // to close.
        if (connection != null && hasPermission)
            connection.close();
    }

    public boolean hasPermission()
    {
        return hasPermission;
    }

    public UserResponse getUserResponse()
    {
        return userResponse;
    }

    /**
     * Uses the first interface that has at least one endpoint and skips those without any; if none
     * qualifies, connection stays null and hasPermission false.
     */
    private void initConnection(UsbManager usbManager, UsbDevice usbDevice)
    {
        UsbInterface usbInterface;

        for (int cont = 0; cont < usbDevice.getInterfaceCount(); cont++)
        {
            usbInterface = usbDevice.getInterface(cont);

            if (usbInterface.getEndpointCount() >= 2)
            {
                // Only the first two endpoints are used, each placed by its direction; if both
                // point the same way, the second replaces the first and the other endpoint stays
                // null.
                if (usbInterface.getEndpoint(0).getDirection() == UsbConstants.USB_DIR_IN)
                    readEP = usbInterface.getEndpoint(0);
                else
                    writeEP = usbInterface.getEndpoint(0);

                if (usbInterface.getEndpoint(1).getDirection() == UsbConstants.USB_DIR_IN)
                    readEP = usbInterface.getEndpoint(1);
                else
                    writeEP = usbInterface.getEndpoint(1);

                connection = usbManager.openDevice(usbDevice);

                if (connection != null)
                {
                    // Claims the interface with force set, which detaches a kernel driver holding
                    // it, before any transfer.
                    connection.claimInterface(usbInterface, true);
                    hasPermission = true;
                }
                else
                {
                	// A null openDevice result is reported as a cancelled response.
                	hasPermission = false;
                    userResponse = UserResponse.CANCELED;
                }

                break;
            }
            else if (usbInterface.getEndpointCount() == 1)
            {
                // A single-endpoint interface yields only a read or only a write endpoint; the
                // other stays null.
                if (usbInterface.getEndpoint(0).getDirection() == UsbConstants.USB_DIR_IN)
                    readEP = usbInterface.getEndpoint(0);
                else
                    writeEP = usbInterface.getEndpoint(0);

                connection = usbManager.openDevice(usbDevice);

                if (connection != null)
                {
                    connection.claimInterface(usbInterface, true);
                    hasPermission = true;
                }
                else
                {
                	hasPermission = false;
                    userResponse = UserResponse.CANCELED;
                }

                break;

            }
        }
    }

    public void initializeInputStream()
    { 
    	//not implemented for USB communication
    }    
    
    
    @Override
    public void open() throws DeviceException
    {
    	//not implemented for USB communication
    }

    
	/**
	 * Sets the rate through vendor control transfers on the open connection; it needs a non-null
	 * connection, and a baudRate of 0 throws ArithmeticException at the division.
	 */
	public void setBaudRate(int baudRate) 
	{
		int baseBaudRate = 1532620800;
		int baudCode;
		int divisor;
		int prescaler = 3;
		
		byte[] arr = new byte[8];
		arr[0] = 0; 
		arr[1] = -62; 
		arr[2] = 1; 
		arr[3] = 0; 
		arr[4] = 0; 
		arr[5] = 0; 
		arr[6] = 8; 
	    connection.controlTransfer(192, 95, 0, 0, arr, 7, 1000); 
	    connection.controlTransfer(64, 161, 0, 0, null, 0, 1000);
	    
	    // Example for 9600: 1532620800 / 9600 = 159648, which is above 0xFFF0, so one shift by 3
	    // gives 19956 with prescaler 2; then 0x10000 - 19956 = 45580 (0xB20C), so baudCode is
	    // 0xB202 and the low byte sent afterwards is 0x0C.
	    divisor = baseBaudRate / baudRate;
	    // Each shift divides the divisor by 8 and lowers the prescaler, until the divisor is at
	    // most 0xFFF0 or the prescaler reaches 0.
	    while ((divisor > 0xFFF0) && (prescaler > 0))
	    {
	    	divisor >>= 3;
	    	prescaler--;
	    }

	    divisor = 0x10000 - divisor;
	    baudCode = ((divisor & 0xFF00) | prescaler);
	    connection.controlTransfer(64, 154, 4882, (short)baudCode, null, 0, 1000);
	    connection.controlTransfer(64, 154, 3884, (short)(divisor & 0x00FF), null, 0, 1000);
	    connection.controlTransfer(192, 149, 9496, 0, arr, 7, 1000);
	    connection.controlTransfer(64, 154, 1304, 80, null, 0, 1000);
	    connection.controlTransfer(64, 161, 20511, 55562, null, 0, 1000);
	    // The two rate transfers are repeated after the other settings, with the same values.
	    connection.controlTransfer(64, 154, 4882, (short)baudCode, null, 0, 1000);
	    connection.controlTransfer(64, 154, 3884, (short)(divisor & 0x00FF), null, 0, 1000);
	    connection.controlTransfer(64, 164, 0, 0, null, 0, 1000);	
	}
	
	
	
	private boolean isTQ1Printer()
	{
		return this.vendorId == 0x0519 && this.productId == 0x2013;
	}
	
	/**
	 * Reports whether a device with both ids is attached and already permitted, without asking for
	 * permission; on success it also stores the ids in PosPrinter.
	 */
	public static boolean hasUsbPrinter(final Context act, final int vendorId, final int productId)
	{
		UsbManager usbManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);

        if (usbManager == null)
            return false;

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();

        for (String deviceName : deviceList.keySet())
        {
            final UsbDevice device = deviceList.get(deviceName);
           
            if (device.getVendorId() == vendorId && device.getProductId() == productId && usbManager.hasPermission(device))
            {
            	PosPrinter.vendorId = vendorId;
            	PosPrinter.productId = productId;
            	return true;
            }
        }
        
		return false;
	}

	public int getDeviceConnection()
    {
    	return 3;
    }    
}
