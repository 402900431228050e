/*
 * Provides SLE4428 card operations in one of two modes, fixed once in the constructor. When the
 * service package is installed and the device checks pass, it loads a class of the same name
 * through the service package's class loader, stores an instance in owner, and forwards each call
 * to that instance by reflection. Otherwise it creates a local ICCardReader on slot 0 and calls it
 * directly. All operations except getUserCode test icCardReader first, so the field set at
 * construction picks the path for the object's lifetime.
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

public class SLE4428Reader extends CardReader{

	public SLE4428Reader(Context context) {
		SystemUtil.releaseReflectionLimit();
		// Forwarding mode needs all three conditions: the service package is installed,
		// persist.icsdk.type is not "1", and the internal model is not "S104". If any one fails,
		// the local branch below is taken.
		if (SystemUtil.isInstallServiceApk() && !SystemUtil.getProperty("persist.icsdk.type","").equals("1") && !SystemUtil.getInternalModel().equals("S104")) {
			try {
				Context sContext = SystemUtil.createServiceContext(context);
				ClassLoader classLoader = sContext.getClassLoader();
				// The class is looked up in the class loader of the context built for the service
				// package, not in this class's own loader.
				clazz = classLoader.loadClass("com.telpo.tps550.api.reader.SLE4428Reader");
	             Constructor[] ctos = clazz.getDeclaredConstructors();  		                                                      
	             Constructor ct = null;                    
	             // Picks the first declared constructor with exactly one parameter. If none has
	             // one, ct ends on the last constructor. If the class declares no constructors, ct
	             // stays null and newInstance throws a NullPointerException, which is handled
	             // below.
	             for (int i = 0; i < ctos.length; i++) 
	             {   	            
	              ct = ctos[i];   		
	              Type[] params = ct.getGenericParameterTypes();
	              if (params.length == 1) {
					break;
				  }
	              		
	             }
	             // The caller's context, not sContext, is passed on. If anything in this block
	             // fails, owner is not assigned, and forwarded calls later fail inside their own
	             // handlers.
	             owner = ct.newInstance(context);	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				// None of these failures leaves the constructor. Each is only printed, and a
				// NullPointerException is reported as NoClassObjectsException.
				new NoClassObjectsException().printStackTrace();
			}
			
		}else {
			super.icCardReader = new ICCardReader(context);
			super.mSlot = 0;
		}		
		
	}
	
	/**
	 * open SLE4428 card
	 * @return true:success, false:failed
	 */
	public synchronized boolean open() {
		if (icCardReader != null) {
			try {
				// A CommonException from the local open is printed and reported as false. In
				// forwarding mode the parent's open decides the result.
				icCardReader.open(1, mSlot);
			} catch (CommonException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return super.open();
		
	}
	/**
	 * Read main memory
	 * @param number：starting block number
	 * @param length:The length of the readable main memory length
	 * @return Read data  can not read is null
	 * @throws InvalidParameterException
	 */
	public synchronized byte[] readMainMemory(int number, int length)  throws InvalidParameterException{
		byte[] data;
		if (icCardReader != null) {
			// Both buffers are sized from length. A negative length therefore throws
			// NegativeArraySizeException before the reader is called.
			int[] len = new int[length];
				 data = new byte[length];
			    
				int ret = icCardReader.readmMinMemory(mSlot, number, length, data, len);
				
				// Only status 0 counts as success, and then the whole buffer is returned. For
				// example, number 32 and length 16 with ret 0 return 16 bytes, while any other
				// status returns null.
				return (ret == 0) ? data : null;
		}
		try {
			// If clazz was never loaded, this throws a NullPointerException. The handler below
			// catches it, prints NoClassObjectsException, and the method returns null.
			Method m = clazz.getMethod("readMainMemory", int.class,int.class); 
			data = (byte[]) m.invoke(owner, number, length);
			return data;
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			// Because the rethrow happens inside a catch block, the sibling NullPointerException
			// handler does not catch it, and it reaches the caller.
			throwException(e);	
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		
		
		return null;
	}
	/**
	 * Card user validation
	 * @param password :The card password
	 * @return true:success,false:failed
	 * @throws InvalidParameterException
	 * @throws NullPointerException
	 */
	public synchronized boolean pscVerify(byte[] password) throws InvalidParameterException,NullPointerException{
		if (icCardReader != null) {
			int ret = icCardReader.verifyPsc(mSlot, password);

			return (ret == 0);
		}
		boolean b;
		try {
			Method m = clazz.getMethod("pscVerify", byte[].class);  
			b = (boolean) m.invoke(owner, password);  
			return  b;
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}
	/**
	 * Write the main memory
	 * @param number:starting block number
	 * @param data:write data
	 * @return true:success ,false:failed
	 * @throws InvalidParameterException
	 * @throws NullPointerException
	 */
	public synchronized boolean updateMainMemory(int number, byte[] data)  throws InvalidParameterException,NullPointerException{
		if (icCardReader != null) {
			// The write size comes from data.length, so in local mode a null array throws
			// NullPointerException straight to the caller.
			int ret = icCardReader.writeMainMemory(mSlot, number, data, data.length);
			
			return (ret == 0);
		}	
		boolean b;
		try {
			Method m = clazz.getMethod("updateMainMemory", int.class,byte[].class);  
			b = (boolean) m.invoke(owner, number, data);  
			return b;
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}
	/**
	 * PSC for modifying the card
	 * @param newPassword:new password	 
	 * @return true:success false:failed
	 * @throws InvalidParameterException
	 * @throws NullPointerException
	 */
	public synchronized boolean pscModify(byte[] newPassword) throws InvalidParameterException,NullPointerException	{
		if (icCardReader != null) {
			int ret = icCardReader.updatePsc(mSlot, newPassword);

			return (ret == 0);
		}
		boolean b ;
		try {
			Method m = clazz.getMethod("pscModify", byte[].class);  
			b = (boolean) m.invoke(owner, newPassword);  
			return b;
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
			return false;
	}

	
	
	/**
	 * Read the user code
	 * 
	 * @return user code, null on failure
	 */
	public synchronized byte[] getUserCode(){
		// No local branch exists here. The call always goes through clazz and owner, and if clazz
		// is null the result is null after NoClassObjectsException is printed.
		byte[] b ;
		try {
			Method m = clazz.getMethod("getUserCode");  
		b = (byte[]) m.invoke(owner);  
		return b;
		}catch(IllegalAccessException e){
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
			return null;
	}
	private void throwException(InvocationTargetException e) throws InvalidParameterException,NullPointerException{
		// Matches on the text of the target's toString, checking InvalidParameterException first.
		// For example, "java.security.InvalidParameterException: bad block" takes the first
		// branch. The new exception carries neither the original message nor a cause.
		if (e.getTargetException().toString().contains("InvalidParameterException")) {
			throw new InvalidParameterException();
		}else if (e.getTargetException().toString().contains("NullPointerException")) {
			throw new NullPointerException();
		}else{
			// Any other failure is printed as a new CommonException instead of the original, and
			// the caller then falls through to false or null.
			new CommonException().printStackTrace();
		}
	}


}
