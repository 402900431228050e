/*
 * Wraps the default Bluetooth adapter to find, pair with and exchange bytes with one remote device
 * over an RFCOMM socket, through the shared open/close/read/write/clear contract. The adapter,
 * selected device, socket and its two streams are static, so all instances share one connection.
 * The usual order is openBluetooth (registers the broadcast receiver and enables the radio),
 * optionally startDiscovery, then checkDevice to select an address, openDevice to connect,
 * writeBuffer/readBuffer, and closeDevice, which also unregisters the receiver. The inner receiver
 * forwards system broadcasts to an optional BluetoothListener, requests bonds and supplies the pin
 * for devices named in pairStrings, and closes the connection when the radio turns off, the
 * selected device loses its bond or its link drops.
 */
package com.briletro.print.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.briletro.print.log.Logger;
import com.briletro.print.utils.BluetoothUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothAPI implements InterfaceAPI {
	private static final int READBYTEMAX = 1024;// 读缓存
	private static final int WRITEBYTEMAX = 4096;// 写缓存

	/**
	 * Service UUID passed to createInsecureRfcommSocketToServiceRecord in openDevice.
	 */
	private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Static, so the constructor of each new instance reassigns the adapter every instance uses.
	 */
	private static BluetoothAdapter btAdapter;
	private static BluetoothDevice btDevice;
	private static BluetoothSocket btSocket;

	/**
	 * Set by openDevice from btSocket and reset to null by closeDevice; writeBuffer writes to os,
	 * while readBuffer and clear read from is.
	 */
	private static OutputStream os = null;
	private static InputStream is = null;

	private BluetoothReceiver mBluetoothReceiver;//蓝牙广播
	/**
	 * Handed to BluetoothUtils.setPin when a PAIRING_REQUEST arrives for a device whose name is in
	 * pairStrings.
	 */
	private String pin = "0000";//配对密码
	/**
	 * Compared case-insensitively with the names of discovered and pairing devices.
	 */
	private String[] pairStrings = { "BTPrinter" };
    private Context mContext;
	private boolean isRegisterReveiver = false;//是否注册广播
	/**
	 * When true, blockSizeCustom gives up with -1 once the elapsed time exceeds its ms argument.
	 */
	private boolean isNeedOutTime=false;//是否需要超时
	private Context context;
	private BluetoothListener mBluetoothListener;

	public void setPairStrings(String[] pairStrings) {
		this.pairStrings = pairStrings;
	}
	
	public BluetoothAPI(Context context) {
		mContext=context;
		btAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public void setNeedOutTime(boolean isNeedOutTime) {
		this.isNeedOutTime = isNeedOutTime;
	}

	/**
	 * 是否支持蓝牙
	 * */
	public boolean isBTSupport() {
		if (btAdapter == null) {
			return false;
		}
		Logger.i("支持蓝牙");
		return true;
	}

	/**
	 * 获取本地蓝牙地址
	 * */
	public String getAddress() {
		if (btAdapter != null) {
			return btAdapter.getAddress();
		}
		return null;
	}

	
	/**
	 * 获取本地蓝牙名称
	 * */
	public String getName() {
		if(btAdapter==null) {
			return "";
		}
		return btAdapter.getName();
	}

	/**
	 * 获取本地蓝牙是否可用
	 * */
	public int getState() {
		if(btAdapter!=null)
		   return btAdapter.getState();
		return BluetoothAdapter.STATE_OFF;
	}

	/**
	 * No socket yet means false; otherwise the socket's own connected flag decides.
	 */
	public Boolean isConnected() {
		if (btSocket == null) {
			return false;
		}
		Boolean isConnected = btSocket.isConnected();
		if (isConnected) {
			Logger.i("bluetooth 已经连接");
		} else {
			Logger.i("bluetooth 没有连接");
		}
		return isConnected;
	}

	@Override
	public Boolean isOpen() {
		// Needs both a selected device and a connected socket; openDevice returns 0 at once when
		// this holds.
		if (btDevice != null&&isConnected()) {
			Logger.i("bluetooth 已经开启");
			return true;
		}
		return false;
	}
	/**
	 * 打开蓝牙,开启通信
	 * */
	public boolean openBluetooth() {
		if(btAdapter!=null){
			//进行广播监听
			unRegister();
			IntentFilter intentFilter = new IntentFilter();  
			intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");   
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);   
	        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
	        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
	        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			// The receiver calls abortBroadcast on matching pairing requests, so it is given a
			// high priority to come before lower-priority receivers.
			intentFilter.setPriority(1000);
			mBluetoothReceiver = new BluetoothReceiver();
			mContext.registerReceiver(mBluetoothReceiver, intentFilter);  
			// When enable() fails the receiver is unregistered again, so a false result never
			// leaves a registration behind.
			boolean flag = btAdapter.enable();
			isRegisterReveiver = true;
			if(!flag){
				isRegisterReveiver = false;
				mContext.unregisterReceiver(mBluetoothReceiver);
				mBluetoothReceiver = null;
			}
			return flag;
		}
		return false;
	}
	/**
	 * 蓝牙是否被打开
	 * */
	public boolean isEnabledBluetooth(){
		//返回当前开启状态
		return btAdapter.isEnabled();
	}
	/**
	 * 关闭蓝牙,关闭通信
	 * */
	public boolean closeBluetooth() {
		try {
			// Returns true whether the radio was disabled, was already off or no adapter exists;
			// false only if disable throws.
			if(btAdapter!=null&&isEnabledBluetooth())
				btAdapter.disable();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 开始搜索
	 * */
	public boolean startDiscovery() {
		// Discovery starts only with the radio fully on, and a running discovery is cancelled
		// first so a fresh one begins.
		if(btAdapter!=null&&btAdapter.getState()==BluetoothAdapter.STATE_ON){
			if(btAdapter.isDiscovering())
				btAdapter.cancelDiscovery();
			return btAdapter.startDiscovery();
		}
		return false;
	}
	/**
	 * 是否正在搜索中
	 * */
	public boolean isDiscovery() {
		return btAdapter.isDiscovering();
	}
	/**
	 * 取消搜索设备
	 * */
	public boolean cancelDiscovery(){
		if(btAdapter.isDiscovering())
			return btAdapter.cancelDiscovery();
		return false;
	}

	/**
	 * 已经绑定过了的设备
	 * */
	public Set<BluetoothDevice> getBondedDevices() {
		if(btAdapter!=null)
           return btAdapter.getBondedDevices();
		return null;
	}

	/**
	 * Returns -1 without an adapter and 0 otherwise; an invalid address also gives 0 but leaves
	 * btDevice unchanged.
	 */
	public int checkDevice(String target) {
		if (btAdapter == null) {
			return -1;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(target)) {
			return 0;
		}
		// Selects the device openDevice will connect to.
		btDevice = btAdapter.getRemoteDevice(target);
		return 0;
	}
	/**
	 * 根据地址锁定蓝牙
	 * */
    public BluetoothDevice getDevice(String address){
    	// Looks up a device without changing the selection held in btDevice.
    	return btAdapter.getRemoteDevice(address);
    }

	@Override
	public int openDevice() {
		if (isOpen()) {
			return 0;
		}
		if (btDevice == null) {
			return -1;
		}
		try {
			// Closes any socket from an earlier attempt before a new one replaces it in btSocket.
			closeSocketQuietly();
			btSocket = btDevice.createInsecureRfcommSocketToServiceRecord(uuid);
			// connect() blocks until connected or throws; any exception closes the socket and
			// returns -1.
			btSocket.connect();
			os = btSocket.getOutputStream();
			is = btSocket.getInputStream();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			closeSocketQuietly();
			return -1;
		}
	}

	/**
	 * Swallows IOException so the cleanup paths in openDevice can always continue.
	 */
	private static void closeSocketQuietly() {
		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int closeDevice() {
		try {
			// If a close throws, -1 is returned before btDevice and the streams are reset, but the
			// finally block still unregisters the receiver.
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			if (btSocket != null) {
				btSocket.close();
			}
			// Clearing the selection makes isOpen false, so checkDevice must run again before the
			// next openDevice.
			btDevice = null;
			is = null;
			os = null;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}finally{
			unRegister();
		}
		return 0;
	}

	@Override
	public int writeBuffer(byte[] buf, int offset, int len, int ms) {
		return blockSizeCustom(buf, offset, len, ms);
	}

	/*
	 * 丢弃输入流中残留的数据
	 */
	@Override
	public void clear() {
		// Does nothing without a socket or while the radio is not fully on.
		if (btSocket == null || btAdapter.getState() != BluetoothAdapter.STATE_ON) {
			return;
		}
		try {
			if (is != null) {
				// Drains only what available() reports right now; bytes arriving afterwards stay
				// in the stream.
				int count = is.available();
				if (count > 0) {
					byte[] buff = new byte[count];
					is.read(buff);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats len as an end index: it sends buf[offset..len) in chunks of at most 4096 bytes and
	 * returns the count sent, -2 when offset > len, and -1 on a write error or timeout. Example:
	 * offset 0, len 10000 gives chunks of 4096, 4096 and 1808 and returns 10000.
	 */
	private int blockSizeCustom(byte[] buf, int offset, int len, int ms) {
		if (offset > len) {
			return -2;
		}
		int byteleft = len - offset;
		int sended = 0;
		int once_len = 0;
		byte[] once = null;
		long beginTime = System.currentTimeMillis();
		while (byteleft - sended > 0) {
			// The final partial chunk gets an array of exactly its size, because the write sends
			// once.length bytes; full chunks reuse one 4096-byte array.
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

			// 实际发送
			try {
				os.write(once, 0, once.length);
			} catch (IOException ex) {
				ex.printStackTrace();
				return -1;
			}
			long curTime=System.currentTimeMillis();
			// Checked only after each write, so one blocking write can run past ms before the
			// timeout is noticed.
			if(isNeedOutTime&&curTime-beginTime>ms){
				Logger.i("已经超时");
				return -1;
			}
		}
		if (sended == byteleft) {
			Logger.i("已经全部传输完成 " + sended);
		} else {
			Logger.i("blue 数据传输缺失 " + "已经传输" + sended + " 传输总数" + byteleft);
		}
		//返回已发送的字节数
		return sended;
	}

	/*
	 * error:-1 time out:-1 otherwise the number of bytes read
	 */
	@Override
	public int readBuffer(byte[] buf, int offset, int len, int ms) {
		// Here len is a byte count: data is read at once if present, else available() is polled
		// every 100 ms until data arrives or the waited time exceeds ms. Returns the bytes read,
		// or -1 on timeout, on IOException or with no stream. Example: ms 250 polls after 100, 200
		// and 300 ms, then returns -1 since 300 > 250.
		int ret = -1;

		if (is != null) {
			try {
				int count = is.available();
				if (count > 0) {
					// With data already waiting, count > 0 also skips the polling loop.
					ret = is.read(buf, offset, len);
				}
				int timeFlag = 0;
				while (count <= 0) {
					SystemClock.sleep(100);
					timeFlag += 100;
					count = is.available();
					if (count > 0) {
						ret = is.read(buf, offset, len);
						break;
					}
					if (timeFlag > ms) {
						Logger.i("时间超时");
						ret = -1;
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.e(e.getMessage());
			}
		}
		return ret;
	}
	
	//设置配对密码
	public void setPin(String pin) {
		this.pin = pin;
	}
	/**
	 * 蓝牙监听器
	 *	*/
	public interface BluetoothListener{
	/********************************广播监听******************************/
	public  void onStateChanged(Intent intent);
	public  void onDiscoveryStart();
	public  void onFound(BluetoothDevice device);
	public  void onDiscoveryFinished();
	public  void onBondStateChanged(Intent device);
	public  void onParingSuccess(BluetoothDevice device);
	public  void onDisconnected(BluetoothDevice device);
	}
	
	public void setBluetoothListener(BluetoothListener mBluetoothListener){
			this.mBluetoothListener=mBluetoothListener;
	}
	
	/**
	 * The flag lets this run repeatedly, as openBluetooth and closeDevice do, without
	 * unregistering the same receiver twice.
	 */
	public void unRegister(){
		if(isRegisterReveiver&&mBluetoothReceiver!=null&&mContext!=null){
			mContext.unregisterReceiver(mBluetoothReceiver);
			isRegisterReveiver = false;
	   }
	}
	/**
	 * 系统自带的广播
	 * 
	 *	*/
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			Logger.i("action :", action);
			if (!TextUtils.isEmpty(action)) {
				//开始搜索
				if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
					Logger.i("蓝牙开始搜索");
					if(mBluetoothListener!=null)
					  mBluetoothListener.onDiscoveryStart();
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					Logger.i("蓝牙搜索结束");
					if(mBluetoothListener!=null)
					   mBluetoothListener.onDiscoveryFinished();
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					Logger.i("蓝牙状态");
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
					// The connection is closed only if the selected device is still connected; the
					// listener is notified in either case.
					if (state == BluetoothAdapter.STATE_OFF) {
						// 蓝牙关闭时，若仍与外设连接则关闭连接
						if(btDevice != null && BluetoothUtils.isConnected(btDevice)) {  
							cancelDiscovery();
							closeDevice();
				         }
					}
					if(mBluetoothListener!=null)
					   mBluetoothListener.onStateChanged(intent);
				} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					Logger.i("找到蓝牙");
					synchronized (this) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						Logger.i("name :",
								device.getName(), " address  :",
								device.getAddress());
						if(mBluetoothListener!=null)
							mBluetoothListener.onFound(device);
						// A bond is requested only for unbonded devices whose name matches; a null
						// device name never matches, since equalsIgnoreCase(null) is false.
						if (device.getBondState() == BluetoothDevice.BOND_NONE) {
							//如果符合自动配对条件则直接配对
							for (String dname : pairStrings) {
								if (dname.equalsIgnoreCase(device.getName())) {
									BluetoothUtils.createBond(device);
								}
							}
						}
					}
					}
				}else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					Logger.i("配对状态");
					int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
					BluetoothDevice device =intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                //如果当前设备的配对被解除，则做关闭操作
					if (state == BluetoothDevice.BOND_NONE&&btDevice != null&&btDevice.equals(device)) {
					   if(BluetoothUtils.isConnected(btDevice)){
						Logger.i("关闭连接");
							cancelDiscovery();
							closeDevice();
					}
				  }
					if(mBluetoothListener!=null)
						   mBluetoothListener.onBondStateChanged(intent);
				} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
					//获取设备
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// For a matching name the broadcast is aborted so it goes no further, and the
					// listener hears of success only when setPin reports it.
					for (String dname : pairStrings) {
						//是否是要配对的设备
						if(dname.equalsIgnoreCase(device.getName())){
							//把系统广播拦截掉，配对广播不在传递
							abortBroadcast();
							//配对是否成功
							boolean pairSuccess=BluetoothUtils.setPin(device, pin);
							if(pairSuccess&&mBluetoothListener!=null)
								mBluetoothListener.onParingSuccess(device);
						}
					}
				}else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){	
					//系统拔出设备或则断开设备广播，直接关闭设备
					//如果是断开同一个设备，则进行关闭
					 BluetoothDevice device =intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					 // Addresses are compared so a disconnect of any other device is ignored.
					 if(btDevice != null&&btDevice.getAddress().equals(device.getAddress())) {
						cancelDiscovery();
						closeDevice();
						if(mBluetoothListener!=null)
							mBluetoothListener.onDisconnected(device);
					}
				}
			}
		}
	}
}
