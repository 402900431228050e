/*
 * Wraps a barcode decoder class loaded from the service package so that callers can open it, close
 * it and read from it through static methods. The constructor finds the class through the service
 * context's class loader, creates one instance with its no-argument constructor and stores both in
 * static fields. It must therefore run before any static call, and a later construction replaces
 * what every caller uses. Each static method looks its target up by name on every call and invokes
 * it on the stored instance, and failures inside the target go through throwException.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * class Decode
 * @desc: the class provides methods to perform some operations such as open,close,readWithFormat and read string;
 */
public class Decode {
	
	/**
	 * Shared by every Decode instance and by all static methods; stays null if the constructor
	 * never ran or loading failed.
	 */
	private static Class clazz;
	private static Object owner;

	public Decode(Context clazzContext) {
		
		Class c;
		Object o;
		
		SystemUtil.releaseReflectionLimit();
		// When this is false nothing is loaded, so the static fields keep what an earlier
		// construction left, or null.
		if(SystemUtil.isInstallServiceApk()){
			try {
				Context otherContext = SystemUtil.createServiceContext(clazzContext);
				c = otherContext.getClassLoader().loadClass("com.telpo.tps550.api.decode.Decode");
		        // clazz is stored before newInstance runs, so a failed instantiation leaves clazz
		        // set but owner null, and later invoke calls on the null instance land in their
		        // NullPointerException catch.
		        clazz = c;
				o = c.newInstance();
		        owner = o;		
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch(NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}
	}
	
	/**
	 * @desc:open barcode reader;
	 * @throws Exception;
	 */
	public synchronized static void open() throws Exception  {  
	    try {  
	    	clazz.getMethod("open").invoke(owner);
	    }  catch (IllegalAccessException e) {    
	        e.printStackTrace();   
	    } catch (InvocationTargetException e) {  
			throwException(e);
	    } catch (NoSuchMethodException e) {   
	       e.printStackTrace();   
	    } catch(NullPointerException e){
			// A missing class or instance surfaces here as NoClassObjectsException; close only
			// prints it.
			throw new NoClassObjectsException();
		}
	}  
	
	/**
	 * @desc:close barcode reader;
	 */
	public synchronized static void close() {  
	    try {  
	    	clazz.getMethod("close").invoke(owner);
	    } catch (IllegalAccessException e) {    
	        e.printStackTrace();   
	    } catch (InvocationTargetException e) {  
	  		e.printStackTrace();
	    } catch (NoSuchMethodException e) {   
	       e.printStackTrace();   
	    } catch(NullPointerException e){
			e.printStackTrace();
		}
	}  

	/**
	 * @desc:read barcode reader with overtime,return byte[],if failed,return null;
	 * @return byte[], or null on failure;
	 * @throws Exception
	 */	
	public synchronized static byte[] readWithFormat(int timeout) throws Exception {

		// Stays null and is returned when the lookup or the access fails, because those cases are
		// only printed.
		byte[] result = null;
		Method method;
	    try {  
	    	method = clazz.getMethod("readWithFormat",int.class);
	        result = (byte[])method.invoke(owner,timeout);
	    } catch (IllegalAccessException e) {    
	        e.printStackTrace();   
	    } catch (InvocationTargetException e) {  
			throwException(e);
	    } catch (NoSuchMethodException e) {   
	       e.printStackTrace();   
	    } catch(NullPointerException e){
			throw new NoClassObjectsException();
		}
		return result;
	}  
	
	/**
	 * @desc: read barcode reader with overtime,return String;
	 * @return String
	 * @throws Exception;
	 */
	public synchronized static String read(int timeout) throws Exception  {
		String result1 = null;
		Method method;
	    try {  
	    	method = clazz.getMethod("read",int.class);
	        result1 = (String)method.invoke(owner,timeout);
	    } catch (IllegalAccessException e) {    
	        e.printStackTrace();   
	    } catch (InvocationTargetException e) {  
			throwException(e);
	    } catch (NoSuchMethodException e) {   
	       e.printStackTrace();   
	    } catch(NullPointerException e){
			throw new NoClassObjectsException();
		}
		return result1;
	}
	
	/**
	 * Throws Exception if the target's description mentions "Exception", otherwise CommonException.
	 */
	private static void throwException(InvocationTargetException e) throws Exception {
		// Picks the thrown type from the target's string form. A target java.io.IOException prints
		// with "Exception" in it, so a plain Exception is thrown; a java.lang.OutOfMemoryError
		// does not, so CommonException is thrown. The target exception itself is not passed on.
		if (e.getTargetException().toString().contains("Exception")) {
			throw new Exception();
		}
		throw new CommonException();
	}
	
}
