/*
 * Forwards hardware-control calls to one of two back ends: an object of a class loaded from a
 * separate service package, or local helpers (Led, WiegandRd2Dept) and static FaceUtil calls. The
 * constructor tries to build the service object through the service context's class loader and,
 * when SystemUtil.isInstallServiceApk() is false, also creates the local helpers. Methods that
 * check that flag again use the local helpers when it is false and otherwise look up a same-named
 * method on clazz and invoke it on owner; the rest always go through reflection. Reflection
 * failures and NullPointerException are caught rather than thrown and surface as failure results
 * such as -1, 61447, 61448 or {-1, -1}.
 */
package com.common.apiutil.pos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.led.Led;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IInputListener;
import com.common.callback.IInputListenerHandler;
import com.common.face.api.FaceUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CommonUtil {
	private Led mLed;
	/**
	 * Together with owner, set only if every reflective step in the constructor succeeds; while it
	 * is null, any getMethod call on it throws NullPointerException, which each method catches and
	 * turns into its failure result.
	 */
	private Class clazz;
	private Object owner;
	private WiegandRd2Dept mWiegandRd;
	
	/**
	 * Context of the service package; setInputListener reuses its class loader to load the
	 * listener interface and to define the proxy for it.
	 */
	private Context mContext;
	public CommonUtil(Context context) {
		
		SystemUtil.releaseReflectionLimit();
		try {

			// The returned context has a class loader for the package's code; it is given only
			// for a service of the system image. If this fails, clazz and owner stay null and the
			// reflective methods return 61447.
			mContext = SystemUtil.createServiceContext(context);
				clazz = mContext.getClassLoader().loadClass("com.common.service.common.CommonUtil");
				Constructor constructor = null;
				// Keeps the first declared constructor with exactly one parameter; if none has
				// one, the loop ends holding the last constructor, and with no constructors at all
				// it stays null and newInstance throws NullPointerException, caught below.
				Constructor[] constructors = clazz.getDeclaredConstructors();
				for (int i = 0, len = constructors.length; i < len; i++) {
					constructor = constructors[i];
					int loop = constructor.getGenericParameterTypes().length;
					if(loop == 1) {
						break;
					}
				}
				
				// The service object receives the caller's original context, not mContext.
				owner = constructor.newInstance(context); 
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// The local helpers exist only when isInstallServiceApk() is false here; on the service
		// route mWiegandRd and mLed stay null, so the local branches below depend on that flag
		// giving the same answer at construction and at each call.
		if(!SystemUtil.isInstallServiceApk()) {
			mWiegandRd = new WiegandRd2Dept(context);
			mLed = new Led(context);
		} 
		
	}
	
	public synchronized int setColorLed(int colorType, int ledno, int value) {
		// The local route returns the Led result, or -1 after a CommonException; the service route
		// returns 61448 without printing when the invoked method itself throws, and 61447 when the
		// lookup, the access or the service object fails.
		if (!SystemUtil.isInstallServiceApk()) {
			try {
				return mLed.setColorLed(colorType, ledno, value);
			} catch (CommonException e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		try {
			Method method = clazz.getMethod("setColorLed",int.class,int.class,int.class);
			return (int) method.invoke(owner, colorType, ledno, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	
	public synchronized int setRelayPower(int mRelaySwitch, int mFlagSwitch) {
		if (!SystemUtil.isInstallServiceApk()) {
			// The local route passes the constant 1 and mFlagSwitch to FaceUtil.RelaysSet;
			// mRelaySwitch reaches only the service method.
			return FaceUtil.RelaysSet(1, mFlagSwitch);
		}
		try {
			Method method = clazz.getMethod("setRelayPower",int.class, int.class);
			return (int) method.invoke(owner, mRelaySwitch, mFlagSwitch);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	public synchronized int wiegandSend(int type, byte[] wiegandData) {
		if (!SystemUtil.isInstallServiceApk()) {
			int result = -1;
			try {
				// wiegandData.length is read before the call, so the array must not be null here;
				// result stays -1 if the helper throws CommonException.
				result = mWiegandRd.wiegandSend(type, wiegandData, wiegandData.length);
			} catch (CommonException e) {
				e.printStackTrace();
			}
			return result;
		}
		try {
			// The service signature takes the array alone, without a separate length.
			Method method = clazz.getMethod("wiegandSend",int.class,byte[].class);
			return (int) method.invoke(owner, type, wiegandData);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	public synchronized int setWiegandDirection(int isOut) {
		// No local route: if the service object was never built, clazz is null, getMethod throws
		// NullPointerException and 61447 is returned. switchInput, setGPIOControl, setGPIOLevel
		// and getPriximitySensorStatus follow the same pattern.
		try {
			Method method = clazz.getMethod("setWiegandDirection",int.class);
			return (int) method.invoke(owner, isOut);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;

	}
	
	
	/**
	 * 切换IO输入状态
	 */
	@Deprecated
	public synchronized int switchInput(String on, String off, int gpio) {
		// Resolved by its three-parameter signature, so it reaches a different service method than
		// the one-argument switchInput below.
		try {
			Method method = clazz.getMethod("switchInput", String.class,String.class,int.class);
			return (int) method.invoke(owner, on, off, gpio);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
		
	}
	
	public synchronized int switchInput(String gpio) {
		try {
			Method method = clazz.getMethod("switchInput", String.class);
			return (int) method.invoke(owner, gpio);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
		
	}
	
	/**
	 * 设置IO方向
	 */
	public synchronized int setGPIOControl(int direction, int gpio) {
		try {
			Method method = clazz.getMethod("setGPIOControl", int.class, int.class);
			return (int) method.invoke(owner, direction, gpio);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	/**
	 * 获取IO状态
	 */
	public synchronized int[] getGPIOStatus(int gpio) {
		// Local route: element 0 is always -1 and element 1 maps the FaceUtil state, e.g. state 1
		// gives {-1, 20000008}, state 0 gives {-1, 20000007} and any other value gives {-1, -1}.
		if (!SystemUtil.isInstallServiceApk()) {
			int gpiostatus = FaceUtil.GetGpioState(gpio); 
			return new int[] {-1, gpiostatus == 1 ? 20000008 : (gpiostatus == 0 ? 20000007 : -1)};
		}
		
		try {
			Method method = clazz.getMethod("getGPIOStatus", int.class);
			// The service's array is returned as is; every failure, including an exception thrown
			// inside the service method, falls through to {-1, -1}, so this method has no 61448
			// path.
			return (int[]) method.invoke(owner, gpio);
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
		return new int[] {-1, -1};
	}
	
	/**
	 * 设置GPIO电平
	 */
	public synchronized int setGPIOLevel(int level, int gpio) {
		try {
			Method method = clazz.getMethod("setGPIOLevel", int.class, int.class);
			return (int) method.invoke(owner, level, gpio);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	/**
	 * 获取距离感应
	 */
	public synchronized int getPriximitySensorStatus(int type) {
		try {
			Method method = clazz.getMethod("getPriximitySensorStatus", int.class);
			return (int) method.invoke(owner, type);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 61448;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		}
		return 61447;
	}
	
	public synchronized void registerInputBroadcast(Context context) {
		
		try {
			// Returns nothing, so failures are visible only as printed stack traces;
			// unRegisterInputBroadcast acts on the same owner object.
			Method method = clazz.getMethod("registerInputBroadcast", Context.class);
			method.invoke(owner, context);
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
	}
	
	public synchronized void unRegisterInputBroadcast() {
		try {
			Method method = clazz.getMethod("unRegisterInputBroadcast");
			method.invoke(owner);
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
	}

	/**
	 * @see com.common.callback.IInputListener
	 * @param inputListener
	 */
	public synchronized void setInputListener(final IInputListener inputListener) {
		if(!SystemUtil.isInstallServiceApk()) {
			try {
				// Adds the listener to mWiegandRd, which exists only when isInstallServiceApk()
				// was false at construction; a CommonException is printed and the method returns.
				mWiegandRd.addInputListener(inputListener);
			} catch (CommonException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			// The interface is loaded through the service class loader because a class from
			// another loader is a distinct type, so the caller's IInputListener cannot be handed
			// to the service method directly.
			Class<?> inputListenerClass = mContext.getClassLoader().loadClass("com.common.pos.api.util.InputListener");
			Method method = clazz.getMethod("setInputListener", inputListenerClass);
	
			
			IInputListenerHandler handler = new IInputListenerHandler(inputListener);
			// The proxy implements the service-side interface and routes each call made on it to
			// the handler, which was built around the caller's listener.
			Object obj = Proxy.newProxyInstance(mContext.getClassLoader(), new Class<?>[]{inputListenerClass}, handler);
			method.invoke(owner, obj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			NoClassObjectsException e1 = new NoClassObjectsException();
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} 

	}
	

}
