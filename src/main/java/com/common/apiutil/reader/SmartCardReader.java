/*
 * Sends APDUs to a smart card or PSAM slot and sets the slot's mode and PPS through one of two
 * backends chosen at construction. The main constructor uses a same-named class loaded through the
 * service context's class loader when the service package is installed, persist.icsdk.type is not
 * "1" and the internal model is not "S104"; otherwise it builds a local ICCardReader for the given
 * slot. Each operation checks icCardReader first and otherwise invokes the method of the same name
 * and signature on owner through clazz. The deprecated constructors may set up the local reader
 * and then still attempt the reflective load, so both backends can exist; every method but
 * getProtocol(int) then prefers icCardReader.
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

public class SmartCardReader extends CardReader {
    /**
     * Slot numbers for the slot argument: 0 is the ICC slot and 1 to 8 the PSAM slots; the local
     * backend keeps the chosen value in mSlot.
     */
    public static final int SLOT_ICC = 0;
    public static final int SLOT_PSAM1 = 1;
    public static final int SLOT_PSAM2 = 2;
    public static final int SLOT_PSAM3 = 3;
    public static final int SLOT_PSAM4 = 4;
    public static final int SLOT_PSAM5 = 5;
    public static final int SLOT_PSAM6 = 6;
    public static final int SLOT_PSAM7 = 7;
    public static final int SLOT_PSAM8 = 8;

    /**
     * Protocol codes named after T=0 and T=1; getProtocol returns -1 on failure, which is none of
     * these values.
     */
    public static final int PROTOCOL_T0 = 0;
    public static final int PROTOCOL_T1 = 1;
    public static final int PROTOCOL_NA = 2;
    /**
     *
     * @param context
     * @param slot
     */
    public SmartCardReader(Context context,int slot) {
		SystemUtil.releaseReflectionLimit();
		// All three conditions must hold for the service backend; if any fails, the local reader
		// is used and no class is loaded.
		if (SystemUtil.isInstallServiceApk() && !SystemUtil.getProperty("persist.icsdk.type", "").equals("1")
				&& !SystemUtil.getInternalModel().equals("S104")) {
			try {
				Context otherContext = SystemUtil.createServiceContext(context);
				ClassLoader loader = otherContext.getClassLoader();
				clazz = loader.loadClass("com.telpo.tps550.api.reader.SmartCardReader");
				Constructor constructor = null;
				Constructor[] constructors = clazz.getDeclaredConstructors();
				// Keeps the first declared constructor with two parameters, matching the (context,
				// slot) call below.
				for(int i = 0;i<constructors.length;i++){
					constructor = constructors[i];
					Type [] params = constructor.getGenericParameterTypes();
					if(params.length == 2){
						break;
					}
				}
				owner = constructor.newInstance(context,slot);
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
			}
		} else {
			// slot becomes mSlot, the slot that transmit and getProtocol() use on the local path.
			icCardReader = new ICCardReader(context);
			mSlot = slot;
		}
    }

    /**
     *
     * @param commands
     * @return byte[]
     */
	@SuppressWarnings("static-access")
	public synchronized byte [] transmit(byte[] commands)throws NullPointerException{
		if (icCardReader != null) {
			try {
				// commands.length is the count sent, so a null array throws NullPointerException
				// before the reader is called; a CommonException yields null.
				return icCardReader.transmit(mSlot, commands, commands.length);
			} catch (CommonException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			Method method;
			try {
				method = clazz.getMethod("transmit",new Class []{byte[] .class});
				return (byte[]) method.invoke(owner,new Object[]{commands});
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// Only InvalidParameterException and NullPointerException raised by the service
				// reach the caller; other failures end in null.
				throwException(e);
			} catch (NullPointerException e) {
				new NoClassObjectsException().printStackTrace();
			}
		}
		return null;
	}

	/**
	 *
	 * @return
	 */
	public synchronized int getProtocol(){
		if (icCardReader != null) {
			try {
				// Returns the protocol reported for mSlot, or -1 when ICCardReader throws
				// CommonException; the reflective path also gives -1 on any failure.
				return icCardReader.getProtocol(mSlot);
			} catch (CommonException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			Method method;
			try {
				method = clazz.getMethod("getProtocol",new Class []{});
				return (Integer) method.invoke(owner,new Object[]{});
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
		return -1; 
	}

	/**
	 *
	 * @param slot
	 * @param voltage
	 * @return
	 */
	public synchronized int set_mode(int slot,int voltage){
		if (icCardReader != null) {
			try {
				// Uses its own slot argument rather than mSlot, so it can address a slot other
				// than the one this reader was built for.
				return icCardReader.set_mode(slot, voltage);
			} catch (CommonException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			Method method;
			try {
				method = clazz.getMethod("set_mode",new Class []{int.class,int.class});
				return (Integer) method.invoke(owner,slot, voltage);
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
		return -1; 
	}

	/**
	 *
	 * @param slot
	 * @param protocol
	 * @return
	 */
	public synchronized int set_pps(int slot,int protocol){
		if (icCardReader != null) {
			// No exception handling on the local path, so its result is returned as is; only the
			// reflective path maps failures to -1.
			return icCardReader.set_pps(slot, protocol);
		} else {
			Method method;
			try {
				method = clazz.getMethod("set_pps",new Class []{int.class,int.class});
				return (Integer) method.invoke(owner,slot, protocol);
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
		return -1;
	}

	/**
	 * Recognizes the target exception by its toString text and rethrows a new
	 * InvalidParameterException or NullPointerException; for any other target exception it prints
	 * that exception's own stack trace and returns, leaving the caller to return null.
	 */
	private void throwException(InvocationTargetException e) throws InvalidParameterException, NullPointerException {
		if (e.getTargetException().toString().contains("InvalidParameterException")) {
			throw new InvalidParameterException();
		} else if (e.getTargetException().toString().contains("NullPointerException")) {
			throw new NullPointerException();
		} else {
			e.getTargetException().printStackTrace();
		}
	}

	/**
	 * @hide
	 * @param context
	 */
	@Deprecated
	public SmartCardReader(Context context){
		SystemUtil.releaseReflectionLimit();
		// The local reader on slot 0 is set up here, but the try block below still runs, so when
		// the service class also loads both backends exist.
		if (!SystemUtil.isInstallServiceApk() || SystemUtil.getProperty("persist.icsdk.type", "").equals("1")) {
			icCardReader = new ICCardReader(context);
			mSlot = 0;
		}
		try {
			Context otherContext = SystemUtil.createServiceContext(context);
			ClassLoader loader = otherContext.getClassLoader();
			clazz = loader.loadClass("com.telpo.tps550.api.reader.SmartCardReader");
			Constructor constructor = null;
			Constructor[] constructors = clazz.getDeclaredConstructors();
			for(int i = 0;i<constructors.length;i++){
				constructor = constructors[i];
				Type [] params = constructor.getGenericParameterTypes();
				// Matches the service constructor that takes only a context.
				if(params.length == 1){
					break;
				}
			}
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
	}

	/**
	 * @hide
	 * @param context
	 * @param type
	 * @param flag
	 */
	@Deprecated
	public SmartCardReader(Context context,int type,int flag){
		SystemUtil.releaseReflectionLimit();
		// type doubles as the local slot number; flag is only passed to the service constructor.
		if (!SystemUtil.isInstallServiceApk() || SystemUtil.getProperty("persist.icsdk.type", "").equals("1")) {
			icCardReader = new ICCardReader(context);
			mSlot = type;
		}
		try {
			Context otherContext = SystemUtil.createServiceContext(context);
			ClassLoader loader = otherContext.getClassLoader();
			clazz = loader.loadClass("com.telpo.tps550.api.reader.SmartCardReader");
			Constructor constructor = null;
			Constructor[] constructors = clazz.getDeclaredConstructors();
			for(int i = 0;i<constructors.length;i++){
				constructor = constructors[i];
				Type [] params = constructor.getGenericParameterTypes();
				// Three parameters match the (context, type, flag) call below.
				if(params.length == 3){
					break;
				}
			}
			owner = constructor.newInstance(context,type,flag);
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
		}
	}

	/**
	 * @hide
	 * @param commands
	 * @param dataLength
	 * @return byte[]
	 */
	@SuppressWarnings("static-access")
	@Deprecated
	public synchronized byte [] transmit(byte[] commands,int dataLength)throws NullPointerException{
		if (icCardReader != null) {
			try {
				// dataLength, not commands.length, is the count passed; e.g. a 10-byte array with
				// dataLength 5 hands 5 to ICCardReader.transmit.
				return icCardReader.transmit(mSlot, commands, dataLength);
			} catch (CommonException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			Method method;
			try {
				method = clazz.getMethod("transmit",new Class []{byte[] .class,int.class});
				return (byte[]) method.invoke(owner,commands,dataLength);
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
		return null;
	}


	/**
	 * @hide
	 * @param channelNo
	 * @return int
	 */
	@Deprecated
	public synchronized int getProtocol(int channelNo){
		// The local reader is used only when no service class was loaded; if clazz is set, the
		// reflective call runs even when icCardReader exists. channelNo replaces mSlot on both
		// paths.
		if (clazz == null && icCardReader != null) {
			try {
				return icCardReader.getProtocol(channelNo);
			} catch (CommonException e) {
				e.printStackTrace();
				return -1;
			}
		}
		Method method;
		try {
			method = clazz.getMethod("getProtocol",new Class []{int.class});
			return (Integer) method.invoke(owner,channelNo);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return -1; 
	}
}
