/*
 * Reads and writes an SLE4442 card's main memory and verifies or changes its PSC, with one of two
 * backends chosen at construction. When SystemUtil reports the service package installed and the
 * property persist.icsdk.type is not "1", the constructor loads a same-named class through the
 * service context's class loader and keeps an instance in owner and the class in clazz. Otherwise
 * it creates a local ICCardReader on slot 0. Most operations test icCardReader first and fall back
 * to invoking the same-named method on owner. All public operations are synchronized, so calls on
 * one reader never overlap.
 */
package com.common.apiutil.reader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.InvalidParameterException;

public class SLE4442Reader2 extends CardReader2{	
	
	/**
	 * 
	 * @param context
	 */
	public SLE4442Reader2(Context context) {
		// Called before any reflective lookup in this constructor.
		SystemUtil.releaseReflectionLimit();
		if (SystemUtil.isInstallServiceApk() && !SystemUtil.getProperty("persist.icsdk.type", "").equals("1")) {
			try {
				Context otherContext = SystemUtil.createServiceContext(context);
				ClassLoader loader = otherContext.getClassLoader();
				clazz = loader.loadClass("com.telpo.tps550.api.reader.SLE4442Reader2");
				Constructor constructor = null;
				Constructor[] constructors = clazz.getDeclaredConstructors();
				// Keeps the first declared constructor with exactly one parameter, which is then
				// called with the context alone.
				for(int i = 0;i<constructors.length;i++){
					constructor = constructors[i];
					Type [] params = constructor.getGenericParameterTypes();
					if(params.length == 1){
						break;
					}
				}
				// The caller's context, not otherContext, is passed to the loaded class.
				owner = constructor.newInstance(context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		} else {
			// With the local backend, later calls take the icCardReader branch on slot 0.
			icCardReader = new ICCardReader(context);
			mSlot = 0;
		}
	}
	
	@Override
	public synchronized boolean open() {
		boolean flag;
		if (icCardReader != null) {
			try {
				// Opens through ICCardReader with the constant 2 and the stored slot; a
				// CommonException is printed and becomes false.
				icCardReader.open(2, mSlot);
				flag = true;
			} catch (CommonException e) {
				e.printStackTrace();
				flag = false;
			}
		} else {
			// Without a local reader, the parent's open handles the reflected backend.
			flag = super.open();
		}
		return flag; 
	}
	
	/**
	 * 
	 * @param address 
	 * @param length  
	 * @return resultBuffer
	 */
	public synchronized byte [] readMainMemory(int address, int length) {
		if (icCardReader != null) {
			// respData holds exactly length bytes and sw one int per byte; e.g. address 32, length
			// 16 gives a 16-byte buffer, returned only when readmMinMemory returns 0, otherwise
			// null.
			byte [] respData = new byte[length];  
			int [] sw = new int[length];
			int ret = icCardReader.readmMinMemory(mSlot, address, length, respData, sw);
			return ret == 0 ? respData : null;
		} else {
			Method method;
			try {
				// The method is looked up on every call; any reflection failure is printed and the
				// method falls through to null.
				method = clazz.getMethod("readMainMemory",new Class []{int .class,int .class});
				return (byte[]) method.invoke(owner, address,length);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param startAddress 
	 * @param data 
	 * @return boolean
	 */
	public synchronized boolean updateMainMemory(int startAddress,byte [] data)throws InvalidParameterException,NullPointerException{
		if (icCardReader != null) {
			// data.length is read first, so a null array throws NullPointerException on the local
			// path; return code 0 means success.
			int ret = icCardReader.writeMainMemory(mSlot, startAddress, data, data.length);
			return ret == 0 ? true : false;
		} else {
			Method method;
			try {
				method = clazz.getMethod("updateMainMemory",new Class []{int .class,byte[].class});
				return (Boolean)method.invoke(owner, startAddress,data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// Only target exceptions matching InvalidParameterException or
				// NullPointerException reach the caller; anything else ends in false.
				throwException(e);
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param inputKey 
	 * @return boolean
	 */
	public synchronized boolean pscVerify(byte [] inputKey)throws InvalidParameterException,NullPointerException{
		if (icCardReader != null) {
			int ret = icCardReader.verifyPsc(mSlot, inputKey);
			return ret == 0 ? true : false;
		} else {
			Method method;
			try {
				method = clazz.getMethod("pscVerify",new Class []{byte[] .class});
				// The key goes in an explicit Object array as the single byte[] argument of the
				// service's pscVerify(byte[]).
				return (Boolean)method.invoke(owner,new Object[]{inputKey});
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
			    throwException(e);
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param newKey 
	 * @return boolean
	 */
	public synchronized boolean pscModify(byte [] newKey)throws InvalidParameterException, NullPointerException{
		if (icCardReader != null) {
			// updatePsc returns 0 on success, mapped to true.
			int ret = icCardReader.updatePsc(mSlot, newKey);
			return ret == 0 ? true : false;
		} else {
			Method method;
			try {
				method = clazz.getMethod("pscModify",new Class []{byte[] .class});
				return (Boolean)method.invoke(owner, new Object[]{newKey});
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throwException(e);
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @return  byte[]
	 */
	public synchronized byte [] readProtectionMemory(){
		// There is no icCardReader branch here; the call always goes through clazz and owner, and
		// every failure, including a NullPointerException, ends in null.
		Method method;
		try {
			method = clazz.getMethod("readProtectionMemory",new Class []{});
			return (byte[]) method.invoke(owner, new Object[]{});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * @return byte[]
	 */
	public synchronized byte [] getUserCode(){
		// Like readProtectionMemory, this always uses the reflected object and returns null on any
		// failure.
		Method method;
		try {
			method = clazz.getMethod("getUserCode",new Class []{});
			return (byte[]) method.invoke(owner, new Object[]{});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Matches the target exception by its toString text and rethrows a new, message-less exception
	 * of the matched type; any other failure only prints a new CommonException's stack trace, so
	 * the caller returns its default.
	 */
	private void throwException(InvocationTargetException e) throws InvalidParameterException, NullPointerException {
		if (e.getTargetException().toString().contains("InvalidParameterException")) {
			throw new InvalidParameterException();
		} else if (e.getTargetException().toString().contains("NullPointerException")) {
			throw new NullPointerException();
		} else {
			new CommonException().printStackTrace();
		}
	}
}
