/*
 * Forwards hard reader operations to a reader class loaded through the service package's class
 * loader. Either constructor loads that class and creates an instance: one passes a Handler to a
 * one-parameter constructor, the other uses the no-argument constructor. Both store the class, the
 * instance and the service context in static fields. Every HardReader, and the static powerOn and
 * powerOff, therefore use whatever the latest construction stored. open and close raise
 * CommonException when the target fails, while get, powerOn and powerOff return -1 or false on any
 * caught failure.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IDecodeReaderListener;
import com.common.callback.IDecodeReaderListenerHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Forwards hard reader operations to the HardReader class of the service package.
 */
@SuppressWarnings("unused")
public class HardReader {
	
	/**
	 * Null until a constructor loads the class; replaced by each later construction.
	 */
	private static Class clazz;
	private static Object owner;
	/**
	 * The service context, whose class loader also resolves the listener interface in
	 * setHardReaderListener.
	 */
	private static Context mContext;

	/**
	 * Neither constructor checks isInstallServiceApk. A failure is printed; fields assigned before
	 * it keep their new values, and the rest keep earlier values or null.
	 */
	@SuppressWarnings("unchecked")
	public HardReader(Context clazzContext, Handler hd) {
		Class c;
		Object o;
		Constructor constructor = null;
		SystemUtil.releaseReflectionLimit();
		try {
			Context otherContext = SystemUtil.createServiceContext(clazzContext);
			mContext = otherContext;
			c = otherContext.getClassLoader().loadClass("com.telpo.tps550.api.hardreader.HardReader");
			clazz = c;
	        Constructor[] constructors = c.getDeclaredConstructors();  
	        // Uses the first declared constructor with exactly one parameter, which receives hd.
	        // With no constructors at all, constructor stays null and newInstance raises the
	        // NullPointerException caught below.
	        for (int i = 0; i < constructors.length; i++) {  
	            constructor = constructors[i];
	            if (constructor.getGenericParameterTypes().length == 1){  
	                break;  
	            }  
	        } 
	        o = constructor.newInstance(hd);  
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
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public HardReader(Context clazzContext) {
		Class c;
		Object o;
		SystemUtil.releaseReflectionLimit();
		try {
			Context otherContext = SystemUtil.createServiceContext(clazzContext);
			mContext = otherContext;
			c = otherContext.getClassLoader().loadClass("com.telpo.tps550.api.hardreader.HardReader");
			clazz = c;
			// Requires a no-argument constructor on the service class; otherwise
			// InstantiationException is printed and owner keeps its earlier value.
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
		
	/**
	 * Opens the reader.
	 * @param baud baud rate
	 * @throws CommonException
	 */
	public void open(int baud) throws CommonException {
		Method method;
		try {
			method = clazz.getMethod("open",int.class);
			// The target's return value is ignored; only a failure inside the target is raised, as
			// CommonException.
			method.invoke(owner,baud);
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {  
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
	}
	
	
	/**
	 * Closes the reader.
	 * @throws CommonException
	 */
	public void close() throws CommonException{
		Method method;
	    try {  
	    	method = clazz.getMethod("close");
	        method.invoke(owner);
	    }  catch (IllegalAccessException e) {    
	        e.printStackTrace(); 	
	    } catch (InvocationTargetException e) {  
	    	throw new CommonException();
	    } catch (NoSuchMethodException e) {   
	       e.printStackTrace();   
	    } catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} 
	}
	

	/**
	 * Reads data into the buffer.
	 * @param buff buffer
	 * @return int length, or -1 on failure
	 */
	public int  get(byte[] buff){
        Method method;
        try {  
        	method = clazz.getMethod("get",byte[].class);
            // The buffer goes in an Object array so it is passed as one argument; the service's
            // int comes back unchanged, or -1 if any step fails.
            int result = (Integer)method.invoke(owner,new Object[]{buff});  
            return result;
        } catch (IllegalAccessException e) {    
            e.printStackTrace(); 
        } catch (InvocationTargetException e) {  
			e.printStackTrace(); 
        } catch (NoSuchMethodException e) {   
           e.printStackTrace();   
        } catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} 
		return -1;
	}
	
	/**
	 * Powers the reader on.
	 * @return the service's result, or false on failure
	 */
	public static boolean powerOn(){
        Method method;
        try {  
        	method = clazz.getMethod("powerOn");
            // A null Boolean from the service fails unboxing here and lands in the
            // NullPointerException catch, giving false, just as a missing instance does.
            Boolean result = (Boolean)method.invoke(owner);  
            return result;
        } catch (IllegalAccessException e) {    
            e.printStackTrace();    
        } catch (InvocationTargetException e) {  
			e.printStackTrace();   
        } catch (NoSuchMethodException e) {   
           e.printStackTrace();   
        } catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} 
		return false;
	}
	
	/**
	 * Powers the reader off.
	 * @return the service's result, or false on failure
	 */
	public static boolean powerOff(){
        Method method;
        try {  
        	method = clazz.getMethod("powerOff");
            // Same unboxing rule as powerOn: a null result gives false.
            Boolean result = (Boolean)method.invoke(owner);  
            return result;
        } catch (IllegalAccessException e) {    
            e.printStackTrace();   
        } catch (InvocationTargetException e) {  
			e.printStackTrace();    
        } catch (NoSuchMethodException e) {   
           e.printStackTrace();   
        } catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} 
		return false;
	}
	
	public void setHardReaderListener(final IDecodeReaderListener ll){
		try {
			// The proxy must implement the service loader's HardReaderListener, since the
			// reflected setter accepts only that type. Each call on the proxy goes to an
			// IDecodeReaderListenerHandler built from the caller's listener. Unlike open, this
			// method only prints failures and never throws.
			Class<?> LisenerClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.hardreader.HardReaderListener");
			Method method = clazz.getMethod("setHardReaderListener", LisenerClass);
			IDecodeReaderListenerHandler lListener = new IDecodeReaderListenerHandler(ll);
			Object proxy = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{LisenerClass}, lListener);
			method.invoke(owner, proxy);
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();  
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} catch(ClassNotFoundException e){
			e.printStackTrace();
		}
	}

}
