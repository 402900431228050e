/*
 * Exposes one serial port through the native SerialPortInterface, using a lazily created single
 * instance. open turns a logical id and the terminal type into a port name. The configuration
 * methods validate their arguments and push them to the native layer, and cache the baud rate and
 * flow control mode because the getters report only those cached values. Reads run either inline
 * (waitForRead) or on a background thread (listenForRead). Both go through waitForReadBody, which
 * writes its outcome into the shared operationResult field. The inherited isRun and isWaiting
 * flags mark a pending read, and the isCancel flag set by cancelRequest turns that read's result
 * into code 2.
 */
package com.meltatia.sdk.serialport.impl;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.jniinterface.SerialPortInterface;
import com.meltatia.sdk.helper.TerminalHelper;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;
import com.meltatia.serialport.SerialPortDevice;
import com.meltatia.serialport.SerialPortOperationResult;

public class SerialPortDeviceImpl extends AbstractDevice implements SerialPortDevice {
 
	private static SerialPortDevice instance;
	
	/**
	 * A baud rate of 0 and a flow mode of -1 mean "not set yet"; the matching getters throw code
	 * -1 while these values stand.
	 */
	protected SerialPortDeviceImpl(){
		baudrate = BAUDRATE_NONE;
		flowControlMode = -1;
		isCancel = false;
	}

	public static SerialPortDevice getInstance(){
		if(instance==null){
			instance = new SerialPortDeviceImpl();
		}
		return instance;
	}
	
	private static final String PORT_NAME_DEFAULT = "DB9";
	private static final String PORT_NAME_USB_CDC = "USB_CDC";
	private static final String PORT_NAME_Q1_DEFAULT = "WIZARHANDQ1";
	private static final String PORT_NAME_Q1_USB_1 = "Q1_USB_SERIAL";
	private static final String PORT_NAME_W1_USB_1 = "GS0_Q1";
	private static final String PORT_NAME_W1_USB_2 = "PRINTER_WARNING_2";
	private static final String PORT_NAME_SERIAL_EXT = "SERIAL_EXT";

	private static final String PORT_NAME_Q2_HOST = "USB_HOST_SERIAL";
    private static final String PORT_NAME_Q2_SLAVE = "USB_SLAVE_SERIAL";
    
	private static final int USB_1 = 1;
    private static final int USB_2 = 2;

	private static final int BAUDRATE_NONE = 0;
	
	private int baudrate;
	private int flowControlMode;
	private boolean isCancel;
	
	SerialPortOperationResultImpl operationResult;
	
	// terminal type 1 and 0 select their own port names, all others use the Q2 names
	private String getSerialPortName(int id) {
		// For example, id 1 on terminal type 0 gives GS0_Q1, and id 2 on type 1 gives SERIAL_EXT.
		int type = TerminalHelper.getTerminalType();
		switch (id) {
		case 0:
			if (type == 1)
				return PORT_NAME_Q1_DEFAULT;
			else if (type == 0)
				return PORT_NAME_DEFAULT;
			else
				return PORT_NAME_Q2_SLAVE;
		case 1:
			if (type == 1)
				return PORT_NAME_Q1_USB_1;
			else if (type == 0)
				return PORT_NAME_W1_USB_1;
			else
				return PORT_NAME_Q2_HOST;
		case 2:
			if (type == 0) {
				return PORT_NAME_W1_USB_2;
			} else {
				return PORT_NAME_SERIAL_EXT;
			}
		case 3:
			return PORT_NAME_USB_CDC;
		default:
			return PORT_NAME_DEFAULT;
		}
	}

	@Override
	public void open() throws DeviceException {
		this.open(0);
	}

	@Override
	public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<serial close");
		checkNotOpened();
		// If a read is pending, close requests cancellation and pauses 200 ms before clearing the
		// flags and closing the native port.
		if(isWaiting){
			cancelRequest();
			sleep(200);
		}
		isOpened = false;
		isRun = false;
		isWaiting = false;
		int result = SerialPortInterface.close();
		if(result<0){
			throwsExceptionByErrorResult(result);
		}
		Debug.debug("serial close>>>>>");
	}

	@Override
	public void cancelRequest() throws DeviceException {
		Debug.debug("<<<<<serial cancelRequest");
		checkNotOpened();
		checkNotRun();
		checkNotWaiting();
		// Only sets a flag and does not interrupt the native read; waitForReadBody checks the flag
		// after the read returns.
		isCancel = true;
		Debug.debug("serial cancelRequest>>>>>");
	}

	@Override
	public synchronized void open(int id) throws DeviceException {
		Debug.debug("<<<<<serial open:" + id);
		checkOpened();
		checkLogicalID(id);
		String name = getSerialPortName(id);
		int i = SerialPortInterface.open(name);
		if (i < 0) {
			throwsExceptionByErrorResult(i);
		} else {
			isOpened = true;
			currentID = id;
			// Reopening clears any old cancel request and forgets the baud rate, but keeps
			// flowControlMode from before.
			isCancel = false;
			baudrate = BAUDRATE_NONE;
		}
		Debug.debug("serial open>>>>>");
	}

	@Override
	public int getBaudRate() throws DeviceException {
		Debug.debug("<<<<<serial getBaudRate");
		checkNotOpened();
		checkPending();
		// Zero means changeSerialPortParams has not succeeded since the last open.
		if(baudrate == 0){
			throw new DeviceException(-1);
		}
		Debug.debug("serial getBaudRate>>>>>");
		return baudrate;
	}
	
	@Override
	public int getDataBits() throws DeviceException {
		checkNotOpened();
		checkPending();
		// These values are fixed. They are the only data bits, stop bits and parity codes that
		// changeSerialPortParams accepts.
		return 3;
	}

	@Override
	public int getStopBits() throws DeviceException {
		checkNotOpened();
		checkPending();
		return 0;
	}

	@Override
	public int getParity() throws DeviceException {
		checkNotOpened();
		checkPending();
		return 0;
	}

	@Override
	public void changeRTS(boolean isRTS) throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public boolean retrieveRTS() throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public boolean retrieveCTS() throws DeviceException {
		throw new DeviceException(-2);	
	}
	
	@Override
	public void changeFlowControlMode(int mode) throws DeviceException {
		Debug.debug("<<<<<serial changeFlowControlMode");
		checkNotOpened();
		checkPending();
		// Only modes 0 and 3 are accepted. Mode 3 is sent to the native layer as 1 and stored as
		// 1, so after changeFlowControlMode(3), getFlowControlMode returns 1.
		if(mode != 0 && mode != 3){
			throw new DeviceException(-7);
		}
		if(mode == 3){
			mode = 1;
		}
		int i = SerialPortInterface.setFlowControl(mode);
		if(i<0){
			throwsExceptionByErrorResult(i);
		}else{
			flowControlMode = mode;
		}
		Debug.debug("serial changeFlowControlMode>>>>>");
	}

	@Override
	public int getFlowControlMode() throws DeviceException {
		Debug.debug("<<<<<serial getFlowControlMode");
		checkNotOpened();
		checkPending();
		if(flowControlMode == -1){
			throw new DeviceException(-1);
		}
		Debug.debug("serial getFlowControlMode>>>>>");
		return flowControlMode;
	}

	@Override
	public void changeSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws DeviceException {
		Debug.debug("<<<<<serial changeSerialPortParams");
		checkNotOpened();
		checkPending();
		checkIntLess0(baudRate);

		// A code out of range throws -7, while a valid but unsupported code throws -2; for
		// example, dataBits 5 gives -7 and dataBits 2 gives -2.
		if (dataBits != 0 && dataBits != 1 && dataBits != 2 && dataBits != 3) {
			throw new DeviceException(-7);
		} else {
			if (dataBits != 3) {
				throw new DeviceException(-2);
			}
		}

		if (stopBits != 0 && stopBits != 2 && stopBits != 1) {
			throw new DeviceException(-7);
		} else {
			if (stopBits != 0) {
				throw new DeviceException(-2);
			}
		}

		if (parity != 2 && parity != 1 && parity != 0) {
			throw new DeviceException(-7);
		} else {
			if (parity != 0) {
				throw new DeviceException(-2);
			}
		}

		// Only the baud rate reaches the native layer; the other parameters are validated and
		// never stored.
		int r = SerialPortInterface.setBaudrate(baudRate);
		if (r < 0) {
			throwsExceptionByErrorResult(r);
		} else {
			baudrate = baudRate;
		}

		Debug.debug("serial changeSerialPortParams>>>>>");
	}

	@Override
	public void write(byte[] data, int offset, int length) throws DeviceException {
		Debug.debug("<<<<<serial write");
		checkNotOpened();
		checkNull(data);
		checkIntLess0(offset);
		checkIntLess0(length);
		// offset must be less than length, so offset 0 with length 0 is rejected with -7.
		if(offset>=length){
			throw new DeviceException(-7);
		}
		int i = SerialPortInterface.write(data, offset, length);
		if(i<0){
			throwsExceptionByErrorResult(i);
		}
		Debug.debug("serial write>>>>>");
	}

	@Override
	public synchronized void listenForRead(int length, OperationListener listener, int timeoutMillis)
			throws DeviceException {
		Debug.debug("<<<<<serial listenForRead");
		checkNotOpened();
		checkPending();
		checkIntLessFrom0(length);
		checkNull(listener);
		int timeout = checkAndTransferTimeout(timeoutMillis);
		// The flags are set before the thread starts, so calls made while the listener is pending
		// see the read as in progress.
		isRun = true;
		isWaiting = true;
		ListenForReadThread thread = new ListenForReadThread(length, listener, timeout);
		thread.start();
		Debug.debug("serial listenForRead>>>>>");
	}

	@Override
	public SerialPortOperationResult waitForRead(int length, int timeoutMillis) throws DeviceException {
		Debug.debug("<<<<<serial waitForRead");
		int timeout;
		// Only the checks and flag setup are synchronized; the blocking read itself runs outside
		// the lock.
		synchronized (this) {
			checkNotOpened();
			checkPending();
			checkIntLessFrom0(length);
			timeout = checkAndTransferTimeout(timeoutMillis);
			isRun = true;
			isWaiting = true;
		}
		waitForReadBody(length, timeout);
		isWaiting = false;
		isRun = false;
		Debug.debug("serial waitForRead>>>>>");
		return operationResult;
	}
	
	
	private void waitForReadBody(int length, int timeout){
		Debug.debug("<<<<<serial waitForReadBody");
		// A fresh result object is made for each read. Callers read the shared field after this
		// body returns.
		operationResult = new SerialPortOperationResultImpl();
		byte[] data=null;
		try {
			checkTimeoutBefore(timeout);
			long starttime = System.currentTimeMillis();
			checkNotWaiting();
			data = read(length, timeout);
			long endtime = System.currentTimeMillis();
			checkTimeout(starttime, endtime, timeout);
			// Code 1 and the data are set only when every step in the try block succeeds.
			operationResult.setResultCode(1);
			operationResult.setData(data);
		} catch (DeviceException e) {
			e.printStackTrace();
			dealWithDeviceException(e, data);
		}
		// A cancel request overrides any code set above, even success. It is then cleared so the
		// next read is not affected.
		if(isCancel){
			operationResult.setResultCode(2);
			isCancel = false;
		}
		Debug.debug("serial waitForReadBody>>>>>");
	}

	
	private byte[] read(int length, int timeout) throws DeviceException{
		Debug.debug("<<<<<serial read");
		// The buffer has the requested length and the native call returns how many bytes it read.
		// For example, with length 16 and 5 bytes read, the result is trimmed to 5 bytes. Zero or
		// a negative count goes to throwsExceptionByErrorResult.
		byte[] data = new byte[length];	
		int i = SerialPortInterface.read(data, length, timeout);
		if(i<=0){
			throwsExceptionByErrorResult(i);
		}else{
			data = ByteConvert2.subByteArray(data, i);
		}
		Debug.debug("serial read>>>>>");
		return data;
	}
	
	
	// maps a device exception code to an operation result code
	private void dealWithDeviceException(DeviceException e,final byte[] data){
		
		// Maps -5 to -2, -9 to 2 (the same code as a cancel), -8 to -4 while keeping the data, and
		// anything else to -3. data is non-null only if the exception came after read returned,
		// such as from checkTimeout.
		switch(e.getCode()){
		case -5:
			operationResult.setResultCode(-2);
			break;

		case -9:
			operationResult.setResultCode(2);
			break;
			
		case -8:
			operationResult.setData(data);
			operationResult.setResultCode(-4);
			break;
		
		default:
			operationResult.setResultCode(-3);
		}
	}
	
	
	/**
	 * Runs one read off the caller's thread for listenForRead and carries the arguments captured
	 * when it was made.
	 */
	private class ListenForReadThread extends Thread{
		
		private OperationListener listener;
		private int length;
		private int timeout;
		
		public ListenForReadThread(int length, OperationListener listener, int timeout){
			this.length = length;
			this.timeout = timeout;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			// Passes the listener the shared result written by waitForReadBody just before.
			waitForReadBody(length, timeout);
			handleResult(listener ,operationResult);
		}
		
	}
	
	
	/**
	 * Only logical ids 0, 1 and 2 pass; any other id fails with -7 before a port name is chosen.
	 */
	private void checkLogicalID(int id) throws DeviceException {
		if(id!=0 && id!=1 && id!=2){
			throw new DeviceException(-7);
		}
	}

}
