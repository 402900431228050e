/*
 * Drives a decoder class loaded from the service package through reflection. getInstance keeps one
 * shared DecoderUtils, whose constructor loads the decoder class and an instance of it. Each
 * method then looks its target up by name and invokes it. The host context stored by getInstance
 * is passed to get_feature, generate_license and decoder_iOpen, while the service context loads
 * the Result class and gives the library path. Failures inside the target become CommonException;
 * lookup, access and null-state failures are printed and yield null, -1 or "" instead.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DecoderUtils {

	private final static String TAG = "DecoderUtils";
	private static DecoderUtils mInstance = null;

	/**
	 * Per instance, although getInstance keeps only one instance.
	 */
	private Class clazz;
	private Object owner;
	
	/**
	 * Static, so each construction replaces it for every instance; it stays null if
	 * createServiceContext fails.
	 */
	private static Context mClazzContext;	// 包context
	/**
	 * Set only by getInstance, on every call, so an instance built directly with the constructor
	 * passes whatever getInstance last stored, or null, to the target methods.
	 */
	private static Context mContext;		// 宿主context

	public DecoderUtils(Context clazzContext) {
		Class c;
		Object o;
		
		SystemUtil.releaseReflectionLimit();
		try {
			Context otherContext = SystemUtil.createServiceContext(clazzContext);
			mClazzContext = otherContext;
			// There is no isInstallServiceApk check here, so a missing package, or one that is not
			// of the system image, leaves clazz, owner and mClazzContext null.
			c = otherContext.getClassLoader().loadClass("com.hd.decoder.Decoder_jni");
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

	/**
	 * Records the given context on every call but builds the instance only on the first, so later
	 * contexts replace mContext without reloading the decoder class.
	 */
	public static DecoderUtils getInstance(Context context) {
		mContext = context;
		if(mInstance == null) {
			mInstance = new DecoderUtils(context);
		}
		return mInstance;
	}

	public DecoderResult decode(byte[] data, int mPreviewWidth2, int mPreviewHeight2) throws CommonException{
		Method method;
		try {
			method = clazz.getMethod("decoder_iDecode",byte[].class, int.class, int.class);
			// Allows the invocation even when Java access checks on the member would refuse it.
			method.setAccessible(true);
			Object result = method.invoke(owner, data, mPreviewWidth2, mPreviewHeight2);
			
			// 通过包的classLoader加载Result类
			Class<?> resultClass = mClazzContext.getClassLoader().loadClass("com.hd.decoder.Result");
			Method getRetVal = resultClass.getMethod("getRetVal");
			Method getCodeType = resultClass.getMethod("getCodeType");
			Method getData = resultClass.getMethod("getData");
			Method getLength = resultClass.getMethod("getLength");
			// 取得返回结果
			byte[] mData = (byte[]) getData.invoke(result);
			// The (int) casts unbox the Integer values that invoke returns.
			int codeType = (int) getCodeType.invoke(result);
			int length = (int) getLength.invoke(result);
			int retVal = (int) getRetVal.invoke(result);
			// 生成返回结果实例
			DecoderResult decoderResult = new DecoderResult(mData, codeType, length, retVal);
			
			return decoderResult;
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {  
			// Any failure inside the target surfaces as CommonException, with no detail attached.
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		} catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		// Reached when lookup, access or class loading fails, or the loaded state is null.
		return null;
	}
	
	public int getFeature(String feature_path1) throws CommonException{
		int result;
			Method method;
			try {
				method = clazz.getMethod("get_feature",Context.class, String.class);
				// Passes the host context stored by getInstance, not the service context.
				result = (Integer) method.invoke(owner, mContext, feature_path1);
				return result;
			} catch (IllegalAccessException e) {
				e.printStackTrace(); 	
			} catch (InvocationTargetException e) {  
				throw new CommonException();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		return -1;
	}

	public int generateLicense(String licensePath, String ipAddress, int portNum, String userName, String password) throws CommonException{
		int result;
		Method method;
		try {
			method = clazz.getMethod("generate_license",Context.class, String.class, String.class, int.class, String.class, String.class);
			result = (Integer) method.invoke(owner, mContext, licensePath, ipAddress, portNum, userName, password);
			return result;
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return -1;
	}
	
	public int open(String feature_path2) throws CommonException{
		int result;
		Method method;
		// These logging calls sit outside the try, so a null mClazzContext throws
		// NullPointerException out of open instead of returning -1; the same holds for
		// get_Arm64lib_path.
		Log.d(TAG, "PackageCodePath="+ mClazzContext.getPackageCodePath());
		Log.d(TAG, "CacheDir="+ mClazzContext.getCacheDir());
		Log.d(TAG, "FilesDir="+ mClazzContext.getFilesDir());
		Log.d(TAG, "PackageResourcePath="+ mClazzContext.getPackageResourcePath());
        String decodeLib = get_Arm64lib_path();

		try {
			method = clazz.getMethod("decoder_iOpen",Context.class, String.class, String.class);
			result = (Integer) method.invoke(owner, mContext, decodeLib, feature_path2);
			return result;
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {  
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return -1;
	}
	
	public int close(int close_param) throws CommonException{
		int result;
		Method method;
		try {
			// close_param is passed to the target unchanged.
			method = clazz.getMethod("decoder_iClose",int.class);
			result = (Integer) method.invoke(owner, close_param);
			return result;
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {  
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return -1;
	}
	
	public String getDecoderVer() throws CommonException{
		String decoderVer;
		Method method;
		try {
			method = clazz.getMethod("decoder_iGetDecoderVer");
			decoderVer = (String) method.invoke(owner);
			return decoderVer;
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 	
		} catch (InvocationTargetException e) {  
			throw new CommonException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		// Returned when lookup, access or the loaded state fails.
		return "";
	}

	/**
	 * 解码动态库路径
	 * */
	private String get_Arm64lib_path(){
		String s1 = "";
		String libPath = "";
		String s2 = "";

		//软件包路径
		s1 = mClazzContext.getPackageCodePath();
		Log.d(TAG, "PackageCodePath="+ s1);
		int i = s1.length();
		// Drops the last eight characters of the package code path and appends
		// lib/arm64/libHDSD.so. For example, /data/app/x/base.apk gives s2 = /data/app/x/ and
		// libPath = /data/app/x/lib/arm64/libHDSD.so. A path shorter than eight characters throws
		// StringIndexOutOfBoundsException, which open does not catch.
		s2 = s1.substring(0, i - 8);
		Log.d(TAG, "s2="+ s2);
		libPath = s2 + "lib/arm64/libHDSD.so";
		Log.d(TAG, "libPath="+ libPath);
		return libPath;
	}
}
