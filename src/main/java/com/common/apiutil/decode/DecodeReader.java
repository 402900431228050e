/*
 * Gives the decode reader one interface over two back ends. When SystemUtil reports the service
 * package installed, calls go by reflection to a reader class loaded from that package; otherwise
 * they go to a local HardReader2Dept. The constructor builds only the back end chosen at that
 * moment, and every method checks isInstallServiceApk again on each call, so both checks must give
 * the same answer for a method to find its back end. open, close and cmdSend return the back end's
 * int, or -1 on any caught failure.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;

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
 * class DecodeReader
 * @desc: the class provides methods to perform some operations such as open,close,send commands and listen for the data;
 */
public class DecodeReader {
	
	/**
	 * Set only on the service path and null on the local path.
	 */
	private Class clazz;
	private Object owner;
	private Context mContext;
	
	/**
	 * Set only when the service package is not installed.
	 */
	private HardReader2Dept mReader2Dept;

	public DecodeReader(Context clazzContext) {
		Class c;
		Object o;
		SystemUtil.releaseReflectionLimit();
		if(SystemUtil.isInstallServiceApk()){
			try {
				mContext = SystemUtil.createServiceContext(clazzContext);
		        c = mContext.getClassLoader().loadClass("com.common.service.decode.DecodeReader");
		        clazz = c;
		        // Takes the first declared constructor with exactly one parameter. If none has
		        // one, the loop leaves the last constructor examined; an empty array leaves null,
		        // which the NullPointerException catch reports.
		        Constructor[] constructors = c.getDeclaredConstructors();  
		        Constructor constructor = null;  
		        for (int i = 0; i < constructors.length; i++) {  
		            constructor = constructors[i];
		            if (constructor.getGenericParameterTypes().length == 1){  
		                break;  
		            }  
		        } 
		        // The service-side reader receives the caller's context, not the service context
		        // kept in mContext.
		        o = constructor.newInstance(clazzContext);  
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
		}else{
			mReader2Dept = new HardReader2Dept(clazzContext);
		}
	}
	
	public synchronized void setDecodeReaderListener(final IDecodeReaderListener ll){
		if(!SystemUtil.isInstallServiceApk()){
			try {
				mReader2Dept.addHardReaderListener(ll);
			} catch (CommonException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			// The interface is loaded through the service class loader because the reflected
			// method accepts only that loader's type. The proxy implements that type and hands
			// each call to an IDecodeReaderListenerHandler built from the caller's listener.
			Class<?> LisenerClass = mContext.getClassLoader().loadClass("com.common.callback.IDecodeReaderListener");
			Method method = clazz.getMethod("setDecodeReaderListener",LisenerClass);
			IDecodeReaderListenerHandler lListener = new IDecodeReaderListenerHandler(ll);
			Object proxy = Proxy.newProxyInstance(mContext.getClassLoader(),new Class[]{LisenerClass} , lListener);
			method.invoke(owner, proxy);
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 
		} catch (InvocationTargetException e) {
			e.printStackTrace(); 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();  
		} catch(NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch(ClassNotFoundException e){
			e.printStackTrace();
		}
	}
	
	public synchronized int open(int baud){
		if(SystemUtil.isInstallServiceApk()){
        	Method method;
            try {  
            	method = clazz.getMethod("open",int.class);  
                // A null result from the service fails unboxing here and lands in the
                // NullPointerException catch, so open returns -1.
                int result = (Integer)method.invoke(owner,baud);  
                return result;
            } catch (IllegalAccessException e) {    
                e.printStackTrace();   
            } catch (InvocationTargetException e) {  
				e.printStackTrace();   
            } catch (NoSuchMethodException e) {   
               e.printStackTrace();   
            } catch(NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}else{
			try {
				return mReader2Dept.open(baud);
			} catch (CommonException e) {
				e.printStackTrace();
			}
		} 
		return -1;
	}
	
	public synchronized int close(){
		if(SystemUtil.isInstallServiceApk()){
        	Method method;
            try {  
            	method = clazz.getMethod("close");  
                int result = (Integer)method.invoke(owner);  
                return result;
            } catch (IllegalAccessException e) {    
                e.printStackTrace(); 
            } catch (InvocationTargetException e) {  
				e.printStackTrace();
            } catch (NoSuchMethodException e) {   
               e.printStackTrace();   
            } catch(NullPointerException e){
            	new NoClassObjectsException().printStackTrace(); 
			}
		}else{
			try {
				return mReader2Dept.close();
			} catch (CommonException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	public synchronized int cmdSend(byte[] cmd){
		if(SystemUtil.isInstallServiceApk()){
        	Method method;
            try {  
            	method = clazz.getMethod("cmdSend",byte[].class);  
                // Wrapping cmd in an Object array passes it to the target as its single argument.
                int result = (Integer)method.invoke(owner,new Object[]{cmd});  
                return result;
            } catch (IllegalAccessException e) {    
                e.printStackTrace();   
            } catch (InvocationTargetException e) {  
				e.printStackTrace();   
            } catch (NoSuchMethodException e) {   
               e.printStackTrace();  
            } catch(NullPointerException e){
            	new NoClassObjectsException().printStackTrace();
			}
		}else{
			try {
				// cmd must be non-null here, since its length is read before the call and only
				// CommonException is caught.
				return mReader2Dept.write(cmd, cmd.length);
			} catch (CommonException e) {
				e.printStackTrace();
			}	
		}
		return -1;
	}
}
