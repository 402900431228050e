/*
 * Drives a secondary display through SecondaryDisplayInterface, using one lazily created instance.
 * open must succeed first, because every other operation begins with the inherited checkNotOpened
 * guard. Each native call returns an int, and any negative value is turned into an exception by
 * throwsExceptionByErrorResult. The open flag and current id are kept in the isOpened and
 * currentID fields inherited from AbstractDevice.
 */
package com.meltatia.sdk.secondarydisplay.impl;

import android.graphics.Bitmap;

import com.meltatia.DeviceException;
import com.meltatia.jniinterface.SecondaryDisplayInterface;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.util.Debug;
import com.meltatia.secondarydisplay.SecondaryDisplayDevice;

import java.nio.ByteBuffer;

public class SecondaryDisplayDeviceImpl extends AbstractDevice implements SecondaryDisplayDevice{
	
	private static SecondaryDisplayDevice instance;

	protected SecondaryDisplayDeviceImpl(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SecondaryDisplayDevice getInstance(){
		if(instance==null){
			instance = new SecondaryDisplayDeviceImpl();
		}
		return instance;
	}
	
	@Override
	public void open() throws DeviceException {
		this.open(0);
	}

	@Override
	public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<secondarydisplay close");
		checkNotOpened();
		int returnCode = SecondaryDisplayInterface.close();
		// isOpened is cleared before the native return code is checked, so a failed close still
		// leaves this object marked as closed.
		isOpened = false;
		if(returnCode<0){
			throwsExceptionByErrorResult(returnCode);
		}
		Debug.debug("secondarydisplay close>>>>>");
	}

	/**
	 * Always throws code -2, without checking whether the device is open.
	 */
	@Override
	public void cancelRequest() throws DeviceException {
		// not supported
		throw new DeviceException(-2);	
	}

	@Override
	public synchronized void open(int id) throws DeviceException {
		Debug.debug("<<<<<secondarydisplay open:"+id);
		checkOpened();
		// The id is validated by the inherited checkDefaultID before the native open, so a
		// rejected id never reaches the hardware.
		checkDefaultID(id);
		
		int i = SecondaryDisplayInterface.open();
		if(i<0){
			throwsExceptionByErrorResult(i);
		}else{
			// Open state and id are recorded only when the native open returns zero or more.
			isOpened = true;
			currentID = id;
		}
		
		Debug.debug("secondarydisplay open>>>>>");
		
	}

	@Override
	public void setBackgroundColor(int backgroundcolor) throws DeviceException {
		Debug.debug("<<<<<secondarydisplay setBackgroundColor");
		checkNotOpened();
		int i = SecondaryDisplayInterface.setBackground(backgroundcolor);
		if(i<0){
			throwsExceptionByErrorResult(i);
		}
		Debug.debug("secondarydisplay setBackgroundColor>>>>>");
	}

	@Override
	public void display(Bitmap bitmap, int x, int y) throws DeviceException {
		Debug.debug("<<<<<secondarydisplay display");
		checkNotOpened();
		// Coordinates are checked before the bitmap, so a negative x or y is reported even when
		// the bitmap is null.
		checkIntLess0(y);
		checkIntLess0(x);
		checkNull(bitmap);
		byte[] data = Bitmap2Bytes(bitmap);
	
		// Width and height are passed alongside the raw pixel bytes; data.length is width times
		// height times 4.
		int i=SecondaryDisplayInterface.writePicture(x, y, bitmap.getWidth(), bitmap.getHeight(), data, data.length);
		if(i<0){
			throwsExceptionByErrorResult(i);
		}
		Debug.debug("secondarydisplay display>>>>>");
	}

	@Override
	public void display(Bitmap bitmap) throws DeviceException {
		// Draws the bitmap with its top-left corner at the display origin.
		this.display(bitmap,0,0);
	}

	// 在这里实现一个 把Bitmap转换成byte[] 的方法
	public static byte[] Bitmap2Bytes(Bitmap bm) {

		// 创建一个数组， 数组不能分块， 一块存储完整的图片信息 , alpha & r & g & b = 1 &2 & 3 & 4 ,4个字节
		int size = bm.getWidth() * bm.getHeight() * 4;
		// 创建一个大小为size的缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(size);
		// 设置位图的像素点数据到buffer中
		bm.copyPixelsToBuffer(buffer);
		// flip only moves the position and limit. array() returns the full backing array of size
		// bytes either way, so a 10x5 bitmap always yields 200 bytes.
		buffer.flip();
		// 返回buffer的底层字节数组
		byte[] results = buffer.array();

		return results;

	}
	
	@Override
	public void beep() throws DeviceException {
		Debug.debug("<<<<<secondarydisplay beep");
		checkNotOpened();
		int i = SecondaryDisplayInterface.buzzerBeep();
		if(i<0){
			throwsExceptionByErrorResult(i);
		}
		Debug.debug("secondarydisplay beep>>>>>");
	}
	
	@Override
	public void resetDisplay() throws DeviceException {
		Debug.debug("<<<<<secondarydisplay resetDisplay");
	    checkNotOpened();
		// Returns the panel to its default screen through the native call; local open state is
		// unchanged.
		int i = SecondaryDisplayInterface.displayDefaultScreen();
		if(i<0){
			throwsExceptionByErrorResult(i);
		}
		Debug.debug("secondarydisplay resetDisplay>>>>>");
	}
	
}
