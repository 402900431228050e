/*
 * Drives a serial device file through a SerialPort object with the same
 * open/close/read/write/clear contract as the Bluetooth transport. The port is static, so all
 * instances share one open port; openDevice creates and opens it only when none is open, and
 * closeDevice closes it and clears the reference. Writes go out one byte per write call under an
 * elapsed-time limit that is on by default, reads return data only when the requested count is
 * already buffered, and getStatus combines clear, a 12-byte write and repeated reads into one
 * status query.
 */
package com.briletro.print.io;

import com.icod.serial.SerialPort;
import com.briletro.print.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SerialAPI implements InterfaceAPI {
	/**
	 * Static, so isOpen is true for every instance once any instance has opened the port.
	 */
	private static SerialPort mSerialPort;
	private File mFile;
	private static final int WRITEBYTEMAX = 1;// 写缓存，一个字节一个字节传
	private int mBaudRate;
	private int mFlowContorl;
	/**
	 * Passed to SerialPort.open, so it takes effect only if set before openDevice.
	 */
	private int readMinSize = 0;// 默认读数据最小长度
	@SuppressWarnings("unused")
	private int sleepReadTime=50;// 睡眠时间
	@SuppressWarnings("unused")
	private boolean ThreadFlg=false;//是否开启读数据线程
    private boolean isNeedOutTime=true;
	public SerialAPI(File file, int baudRate, int flowContorl) {
		mFile = file;
		mBaudRate = baudRate;
		mFlowContorl = flowContorl;
	}

	@Override
	public int openDevice() {
		if (isOpen()) {
			return 0;
		}
		try {
			mSerialPort = new SerialPort(mFile, mBaudRate, mFlowContorl);
			// A false result from open, a SecurityException and an IOException all leave
			// mSerialPort null and lead to -1.
			if(!mSerialPort.open(readMinSize)){
				mSerialPort=null;
			}
		} catch (SecurityException e) {
			Logger.i("serial"+e.getMessage());
			e.printStackTrace();
			mSerialPort = null;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.i("serial"+e.getMessage());
			mSerialPort = null;
		}
		if (mSerialPort == null) {
			Logger.i("serial" + "can't open serial");
			return -1;
		}
		Logger.i("serial" + "open success    ");
        return 0;
	}

	@Override
	public int writeBuffer(byte[] buf, int offset, int len, int ms) {
		return blockSizeCustom(buf, offset, len, ms);
	}

	/**
	 * 从串口读取数据
	 * @param buf
	 * @param offset
	 * @param len
	 * @param ms
	 * @return 读取的字节数；-1 数据不足或出错；-2 参数错误或串口未打开
	 */
	@Override
	public int readBuffer(byte[] buf, int offset, int len, int ms) {

		// Takes len as an end index and needs len - offset bytes already buffered. Example: offset
		// 0, len 4 with only 3 bytes available returns -1 at once, without waiting ms.
		if (mSerialPort == null || len < 1 || len > SerialAPI.READBYTEMAX) {
			return -2;
		}
		FileInputStream in = mSerialPort.getFileInputStream();
		try {
			int available = in.available();
			boolean state = available < len - offset;
			Logger.e("readBuffer:  " + state);
			if (available < len - offset) {
				return -1;
			}
			byte[] tmp = new byte[len - offset];
			// The n bytes read are copied into buf starting at offset.
			int n = mSerialPort.read(tmp, tmp.length);
			if (n > 0) {
				System.arraycopy(tmp, 0, buf, offset, n);
			}
			return n;
	        } catch (IOException e) {
             	e.printStackTrace();
	        }
	        return -1;
	}

	@Override
	public Boolean isOpen() {
		if (mSerialPort == null) {
			return false;
		}
		Logger.i("serial opened");
		return true;
	}

	@Override
	public int closeDevice() {
		if (mSerialPort == null) {
			return -1;
		}
		try {
			mSerialPort.close();
			mSerialPort = null;
			Logger.i("serial close device");
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void setNeedOutTime(boolean isNeedOutTime) {
		this.isNeedOutTime = isNeedOutTime;
	}
	
	public void setReadMinSize(int minSize) {
        this.readMinSize = minSize;
    }
   
    public void setSleepReadTime(int sleepTime) {
        this.sleepReadTime = sleepTime;
    }

	/**
	 * Writes the first end bytes of buf in a single call and logs how far the result falls short
	 * of end - offset.
	 */
	private int blockSend(byte[] buf, int offset, int end, long timeout) {
		if (offset > end) {
			return -2;
		}
		int ret = 0;
		try {
			ret = mSerialPort.write(buf, end);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		Logger.i("transfer data:" + ret);
		if (ret != end - offset) {
			Logger.i("lost " + (end - offset - ret));
		}
		return ret;
	}
	@Override
	public void clear() {
		if (mSerialPort != null&&mSerialPort.getFileInputStream()!=null) {
			try {
				int count = mSerialPort.getFileInputStream().available();
				if(count>0){
					Logger.i("clear data ", count);
					byte[] buff = new byte[count];
					mSerialPort.read(buff, buff.length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Synchronized so concurrent queries cannot interleave their writes and reads on the shared
	 * port; clear() first drops stale input so it is not read as the reply. The loop retries every
	 * sleepReadTime ms (default 50) while readBuffer gives -1; a -2 or an interrupt ends it early.
	 */
	public synchronized int getStatus() {
		clear();
		// Four 3-byte commands (12 bytes) are sent, and 4 reply bytes are expected. The result is
		// -1 if fewer than 12 bytes go out within 500 ms, otherwise readBuffer's result after
		// waiting up to 2000 ms for the reply.
		int length = 4;
		int each = 3;
		byte[] status = new byte[length];
		byte[] command = {(byte) 0x10, (byte) 0x04, (byte) 0x01,(byte) 0x10, (byte) 0x04, (byte) 0x02,
				(byte) 0x10,(byte) 0x04, (byte) 0x03,(byte) 0x10, (byte) 0x04, (byte) 0x04, };
		if (writeBuffer(command, 0, each * length, 500) != each * length) {
			return -1;
		}
		long beginTime = System.currentTimeMillis();
		int ret = readBuffer(status, 0, length, 2000);
		while (ret == -1 && System.currentTimeMillis() - beginTime < 2000) {
			try {
				Thread.sleep(sleepReadTime);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			ret = readBuffer(status, 0, length, 2000);
		}
		return ret;
	}
	// 单次读取的最大长度
	private static final int READBYTEMAX = 1024;
	/**
	 * WRITEBYTEMAX is 1, so every byte is a separate write: offset 0, len 12 makes twelve writes.
	 * The result is the sum of what the port reports written, which getStatus compares with 12.
	 */
	private int blockSizeCustom(byte[] buf, int offset, int len, int ms) {
		if (offset > len) {
			return -2;
		}
		int byteleft = len - offset;
		int sended = 0;
		int once_len = 0;
		byte[] once = null;
		int sendsize = 0;
		long beginTime = System.currentTimeMillis();
		while (byteleft - sended > 0) {
			if (byteleft - sended < WRITEBYTEMAX) {
				once = new byte[byteleft - sended];
				once_len = byteleft - sended;
			} else {
				if (once == null) {
					once = new byte[WRITEBYTEMAX];
				}
				once_len = WRITEBYTEMAX;
			}
			System.arraycopy(buf, offset + sended, once, 0, once_len);
			sended += once_len;
			try {
				sendsize += mSerialPort.write(once, once.length);
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			long curTime = System.currentTimeMillis();
			if (isNeedOutTime && curTime - beginTime > ms) {
				Logger.e("time out");
				return -1;
			}
		}
		if (sendsize == byteleft) {
			Logger.i("transfered size " + sendsize);
		} else {
			Logger.e("transfered size" + sendsize + " all size" + byteleft);
		}
		return sendsize;
	}

}
