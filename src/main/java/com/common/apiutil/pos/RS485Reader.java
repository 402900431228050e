/*
 * Wraps a reader with the same two reflective back ends as the RS232 wrapper, selected by
 * SystemUtil.isInstallServiceApk(). When it is false, RS485ServiceManager is used with the object
 * from context.getSystemService("RS485Reader"); when true, a no-argument instance of the service
 * package's RS485Reader class is created. Open, close, send and listener calls map to open/rsOpen,
 * close/rsDestroy, write/rsSend and addListener/setRSReaderListener. Both setMode overloads call
 * setMode on the back end, and the two-argument one passes a channel id only to the service.
 * Failures are printed and return -1, or the empty default from getSerialPath.
 */
package com.common.apiutil.pos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IRSReaderListener;
import com.common.callback.IRSReaderListenerHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RS485Reader {

	/**
	 * Both stay null if the constructor's lookups fail; each method then catches the
	 * NullPointerException from clazz.getMethod and returns its default.
	 */
	private Class clazz;
	private Object owner;
	/**
	 * Set only on the service route, where it loads the callback interface and defines the
	 * listener proxy.
	 */
	private Context mContext;
	
	public RS485Reader(Context context) {
		SystemUtil.releaseReflectionLimit();
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				clazz = Class.forName("com.common.sdk.rsreader.RS485ServiceManager");
				owner = context.getSystemService("RS485Reader");
			} else{
				mContext = SystemUtil.createServiceContext(context);
					clazz = mContext.getClassLoader().loadClass("com.common.service.common.RS485Reader");
					// Requires an accessible no-argument constructor on the service class;
					// failures are printed and owner stays null.
					owner = clazz.newInstance();
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
	}
	
	public synchronized void setRSReaderListener(IRSReaderListener listener) {
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				// The local manager is looked up with this code's own IRSReaderListener type, so
				// the listener goes in unwrapped.
				clazz.getMethod("addListener", IRSReaderListener.class).invoke(owner, listener);
			} else{
				Class<?> rsReaderCallback = mContext.getClassLoader().loadClass("com.common.callback.IRSReaderListener");
				Method method = clazz.getMethod("setRSReaderListener", rsReaderCallback);
				// The handler receives every call the service makes on the proxy, which implements
				// the interface copy from the service loader; the caller's listener cannot be
				// passed directly because that copy is a distinct type.
				IRSReaderListenerHandler handler = new IRSReaderListenerHandler(listener);
				Object obj = Proxy.newProxyInstance(mContext.getClassLoader(), new Class<?>[]{rsReaderCallback}, handler);
				method.invoke(owner, obj);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public synchronized int rsOpen(int path, int baudrate){
		int ret = -1;
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				 // Only the baud rate goes to the local open; path is used only by the service's
				 // rsOpen.
				 Method method = clazz.getMethod("open", int.class);
				 return (int) method.invoke(owner, baudrate);
			} else{
				Method method = clazz.getMethod("rsOpen", int.class,int.class);
				ret = (int) method.invoke(owner, path, baudrate);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		
		return ret;
	}
	
	public synchronized int rsDestroy(){
		int ret = -1;
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				// Calls close locally or rsDestroy on the service; -1 is also what a failed lookup
				// or invocation returns.
				Method method = clazz.getMethod("close");
				return (int) method.invoke(owner);
			} else{
				Method method = clazz.getMethod("rsDestroy");
				ret = (int) method.invoke(owner);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return ret;
	}
	
	public synchronized int rsSend(byte[] send_buffer){
		int ret = -1;
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				Method method = clazz.getMethod("write", byte[].class, int.class);
				// A null buffer fails on .length and is handled like a missing back end, returning
				// -1; the local write gets the full buffer length.
				ret = (int) method.invoke(owner, send_buffer, send_buffer.length);
			} else{
				Method method = clazz.getMethod("rsSend", byte[].class);
				ret = (int) method.invoke(owner, (Object)send_buffer);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * Both branches make the same call, setMode(int) on whichever object owner holds, so on the
	 * service route it succeeds only if that class has a one-argument setMode; otherwise
	 * NoSuchMethodException gives -1.
	 */
	@Deprecated
	public synchronized int setMode(int mode){
		int ret = -1;
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				ret = (int)clazz.getMethod("setMode", int.class).invoke(owner, mode);
			} else {
				ret = (int)clazz.getMethod("setMode", int.class).invoke(owner, mode);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 设置485 收发模式
	 * @param id 通道。
	 */
	public synchronized int setMode(int id, int mode){
		int ret = -1;
		try {
			if(!SystemUtil.isInstallServiceApk()) {
				// The local back end takes no channel, so id is dropped and only mode is sent,
				// while the service receives both; e.g. setMode(2, 1) becomes setMode(1) locally
				// and setMode(2, 1) on the service.
				ret = (int)clazz.getMethod("setMode", int.class).invoke(owner, mode);
			} else {
				ret = (int)clazz.getMethod("setMode", int.class, int.class).invoke(owner,id, mode);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * @param id 分配的serial id
	 */
	public synchronized String getSerialPath(int id){
		String ret = "";
		try {
			// Same name and signature on both back ends; the empty default remains if the call
			// fails.
			Method method = clazz.getMethod("getSerialPath",int.class);
			ret = (String) method.invoke(owner, id);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return ret;
	}
	

	
}
