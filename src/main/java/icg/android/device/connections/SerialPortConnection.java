/*
 * Opens a serial device file through the hiopos SerialPort class and exchanges raw bytes with it
 * through the port's input and output streams. Each constructor first checks that the device path
 * exists, and turns any IOException or SecurityException into a CONNECTION_FAILED DeviceException,
 * so a bad port is reported before any I/O. The receive methods poll available() in 50 ms steps
 * until a first byte arrives and then drain what is buffered. sendByteSequence writes in chunks
 * and paces them with a byte counter kept across calls. close() closes both streams and then
 * always closes the port itself.
 */
package icg.android.device.connections;

import hiopos_serialport_api.SerialPort;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SerialPortConnection implements IConnection
{
	/**
	 * Port created by whichever constructor ran; the other methods use it without a null check.
	 */
	private hiopos_serialport_api.SerialPort sPort;
	/**
	 * Largest chunk written at once, and also the running byte total at which sending pauses.
	 */
	private int MAX_PACKET_SIZE = 1024;
	private int SENDING_WAIT_TIME = 300; //milliseconds
	/**
	 * Bytes written since the last pause; it survives between calls, so pacing spans consecutive
	 * sendByteSequence calls.
	 */
	private int totalSendBytes = 0;

	public SerialPortConnection(String comName, int baudRate) throws DeviceException
	{
		try
		{
			File mDev = null;
			mDev = new File(comName);
			// A missing device path is raised as an IOException so that the catch below reports it
			// as CONNECTION_FAILED, the same way as a failure to open.
			boolean failed = mDev.exists() == false;
			if (failed)
				throw new IOException();

			sPort = new SerialPort(mDev, baudRate, 0);
		}	
        catch (IOException e)
        {
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
        catch (SecurityException e2)
        {
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
	}

	public SerialPortConnection(String comName, int baudRate, int numDataBits, int parity, int numStopBits, int flowControl) throws DeviceException
	{
		try
		{
			File mDev = null;
			mDev = new File(comName);
			boolean failed = mDev.exists() == false;
			if (failed )
				throw new IOException();


			// Each setting is mapped to the code SerialPort expects: 7 data bits give 102 and any
			// other count 103, 2 stop bits give 301 and anything else 300, parity 1 gives 202,
			// parity 2 gives 201 and any other value 200.
			int bits = 103;
			if (numDataBits == 7)
				bits = 102;

			int stopBits = 300;
			if (numStopBits == 2)
				stopBits = 301;

            int parityMode = 200;
            switch (parity)
            {
            case 1: parityMode = 202; break;
            case 2: parityMode = 201; break;
            }

            int flowControlMode = flowControl; //unknown values are passed through unchanged
            // Flow control 0, 1 and 2 become 400, 401 and 402.
            switch (flowControl)
            {
            case 0: flowControlMode = 400; break;
            case 1: flowControlMode = 401; break;
            case 2: flowControlMode = 402; break;
            }

            sPort = new SerialPort(mDev, baudRate, 0, bits, parityMode, stopBits, flowControlMode);
		}	
        catch (IOException e)
        {
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
        catch (SecurityException e2)
        {
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
	}	
	
	public void open() throws DeviceException
	{
		sPort.open();
	}

	public byte recieveStatusResponse() throws DeviceException
	{
		byte ret = 0;

		try 
		{

			//read data from port and return
			//first, wait for first byte. Max 1 second
			int count = 0;
			int available;
			while ((available = sPort.getInputStream().available()) == 0 && count < 20)
			{
				try
				{
					// An interrupted sleep skips count++, so it does not use up one of the 20
					// waits.
					Thread.sleep(50);
					count++;
				}	
			    catch (InterruptedException e) {} //if interrupted, continue
			}

			// When nothing arrived the method returns 0, which a caller cannot tell apart from a
			// received zero byte; only one byte is consumed and the rest stays buffered.
			if (available > 0)
            	ret = (byte)sPort.getInputStream().read();
		}
		catch (IOException e) 
		{
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
        
		return ret;
	}

	public byte[] recieveByteSequence() throws DeviceException
	{
		byte ret[] = null;

		try 
		{
			//read data from port and return
			//first, wait for first byte. Max 1 second
			int count = 0;
			int available;
			while ((available = sPort.getInputStream().available()) == 0 && count < 20)
			{
				try
				{	
					Thread.sleep(50);
					count++;
				}	
			    catch (InterruptedException e) {} //if interrupted, continue
			}
			
			
			ByteArrayOutputStream baos = null;
			byte[] buffer = null;
			
			//if it has received, read all the available bytes
			if (available > 0)
			{
				baos = new ByteArrayOutputStream();
				
				buffer = new byte[1024];

				// Reads only while available() is non-zero, so the sequence ends the first time
				// the buffer is empty; bytes that arrive later stay for the next read.
				while (sPort.getInputStream().available() != 0)
				{
				    int numRead = sPort.getInputStream().read(buffer);
				    baos.write(buffer, 0, numRead);
				}
				
	            ret = baos.toByteArray();
            }
            else
            	ret = new byte[0]; //return empty array
		}
		catch (IOException e)
		{
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}

		return ret;
	}

	/**
	 * Reads until the stop byte has been received and no more bytes are available,
	 * or until 1 second has passed.
	 * @param stopByte
	 */
	public byte[] recieveByteSequence(byte stopByte) throws DeviceException
	{
		byte ret[] = null;

		try 
		{
			// Becomes true once the stop byte has been seen anywhere in the collected data.
			boolean test = false;
			
			//read data from port and return
			//first, wait for first byte. Max 2 seconds
			int count = 0;
			int available;
			while ((available = sPort.getInputStream().available()) == 0 && count < 40)
			{
				try
				{	
					Thread.sleep(50);
					count++;
				}	
			    catch (InterruptedException e) {} //if interrupted, continue
			}
			
			
			ByteArrayOutputStream baos = null;
			byte[] buffer = null;
			
			//if it has received, wait for all bytes to be received
			if (available > 0)
			{
				baos = new ByteArrayOutputStream();
				
				buffer = new byte[1024];

				// The one-second limit counts from the first byte, on top of the up to two seconds
				// spent waiting for it, so one call can take about three seconds.
				long initialTime = System.currentTimeMillis();
				long actualTime = 0;
				long elapsedTime = 0;
				test = false;

				while (true)
				{
					// After the stop byte has been seen, the loop ends as soon as no more bytes
					// are waiting; before that it keeps looping even while the buffer is empty.
					if (sPort.getInputStream().available() == 0 && test) //read till stop byte
					{
						if (test)
							break;
					}
					
					if (sPort.getInputStream().available() != 0)
					{
					    int numRead = sPort.getInputStream().read(buffer);
					    baos.write(buffer, 0, numRead);

						if (test == false)
						{
							// Rescans every byte collected so far, not only the new chunk; once
							// the stop byte is found this scan is skipped.
							byte[] tmp = baos.toByteArray();

							for (byte b:tmp)
								if (b == stopByte)
									test = true;
						}	
					}

					actualTime = System.currentTimeMillis();
					elapsedTime = actualTime - initialTime;
					// Ends the read even without the stop byte, and the bytes collected so far are
					// returned.
					if (elapsedTime > 1000) //1 second
						break;
				}

	            ret = baos.toByteArray();
            }
            else
            	ret = new byte[0]; //return empty array
		}
		catch (IOException e)
		{
			System.out.println("HIOPOS > Exception reading byte sequence answer. "+ e.getMessage());
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}

		return ret;
	}

	/**
	 * Discards whatever input is already buffered, so the next receive sees only fresh data; any
	 * exception is ignored.
	 */
	public void initializeInputStream()
	{
		try
		{
			//if there's any remaining characters in input stream, clear it
			if (sPort.getInputStream().available() > 0)
				sPort.getInputStream().skip(sPort.getInputStream().available());
		}	
        catch (Exception e)
        {
        	
        }
		
	}

 	
	public void sendByteSequence(byte[] cmd) throws DeviceException
	{
        try
        {
			// A null or empty command writes nothing and leaves the running total unchanged.
			if (cmd != null && cmd.length > 0)
			{
				// Example: starting from a total of 0, a 600-byte call is sent at once and leaves
				// 600; a following 500-byte call gives 600 + 500 >= 1024, so it sleeps 300 ms,
				// resets and leaves 500. A 2500-byte call sends 1024, 1024 and 452 bytes and
				// sleeps before each chunk, because a full chunk reaches the threshold on its own.
				int offset = 0;
				while (offset < cmd.length) 
		        {
		        	//the amount of data to be sent in this chunk (in bytes)
		        	int messageSize = Math.min(MAX_PACKET_SIZE, cmd.length - offset);
		        	
		        	//once MAX_PACKET_SIZE bytes would be reached, restart the total
		        	if (totalSendBytes + messageSize >=  MAX_PACKET_SIZE) {
		        		totalSendBytes = 0; 
		        		try
		        		{
		        			//short delay before sending more data
		        			Thread.sleep(SENDING_WAIT_TIME);
		        		}
		        		catch (Exception e) {}
		        	}

		        	sPort.getOutputStream().write(cmd, offset, messageSize);
		        	sPort.getOutputStream().flush();
		
		            totalSendBytes += messageSize;
		            // Stepping by MAX_PACKET_SIZE is enough because only the last chunk can be
		            // shorter, and that chunk ends the loop.
		            offset += MAX_PACKET_SIZE;
		        }
			}
        }
        catch (IOException e)
        {
        	System.out.println("Exception sending byte sequence");
        	throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
	}
	

	public void close() throws DeviceException
	{
		try
		{
			// The port is closed in finally, so it is released even when closing a stream throws.
			sPort.getInputStream().close();
			sPort.getOutputStream().flush();
			sPort.getOutputStream().close();
		}
		catch (IOException e)
		{			
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
        finally
        {
        	sPort.close();
        }
	}

	public boolean hasPermission()
	{
		return true;
	}

	
	public int getDeviceConnection()
	{
    	return 4;
    }

}
