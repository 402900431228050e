/*
 * Drives board pins, a serial command channel and module updates by calling a PowerManager class
 * from the service package through reflection. The service class is loaded and instantiated only
 * when the service APK is reported as installed. Otherwise clazz, owner and mContext stay null and
 * no alternative is tried. isSupport records a successful construction: open and both pin methods
 * check it first, while the other methods rely on their NullPointerException handlers. Peripheral
 * values are translated to service pin numbers before being forwarded.
 */
package com.common.apiutil.powercontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IUpdateCallBack;
import com.common.callback.IUpdateCallBackHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class PowerManager {
    private static final int RESULT_NOT_SUPPORTED_FUNCTION = 61447;
    private static final int RESULT_RUNTIME_EXCEPTION = 61448;

    private Object owner;
    private Class clazz;
    /**
     * Set to true only after newInstance returns, so any exception in the constructor leaves it
     * false.
     */
    private boolean isSupport = false;
    /**
     * Service package context, whose class loader moduleUpdate reuses to load the service's
     * callback interface. It is null when the service APK is absent.
     */
    private Context mContext = null;

    public PowerManager(Context context) {
        SystemUtil.releaseReflectionLimit();
        if (SystemUtil.isInstallServiceApk()) {
            try {
                mContext = SystemUtil.createServiceContext(context);

                ClassLoader loader = mContext.getClassLoader();
                clazz = loader.loadClass("com.common.service.power.PowerManager");

                // Use the single-argument (Context) constructor of the service class
                Constructor constructor = null;
                Constructor[] constructors = clazz.getDeclaredConstructors();
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    Type[] types = constructor.getGenericParameterTypes();
                    if (types.length == 1) {
                        break;
                    }
                }

                // The service object receives the caller's context, while mContext keeps the
                // service context.
                owner = constructor.newInstance(context);
                isSupport = true;

            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized int open() {
        // Returns before any reflection when construction did not succeed.
        if (!isSupport) return RESULT_NOT_SUPPORTED_FUNCTION;

        try {
            Method method = clazz.getMethod("open");
            return (int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * There is no isSupport check here. After a failed construction clazz is null, so the call
     * ends quietly in the NullPointerException handler.
     */
    public synchronized void close() {
        try {
            Method method = clazz.getMethod("close");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getVersion() {
        try {
            Method method = clazz.getMethod("getVersion");
            return (String) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Fallback for every caught failure, so callers get an empty string rather than null.
        return "";
    }

    /**
     * Declaration order is not used for pin numbers; setPinLevel and getPinLevel map the values
     * explicitly.
     */
    public enum Peripheral {
        USB1, USB2, USB3, USB4, USB5, USB6, MPOS1, MPOS2, MONEYBOX_IN, MONEYBOX_OUT, LAN,
        RED_LED, GREEN_LED, YELLOW_LED;
    }

    public synchronized int getPinLevel(Peripheral peripheral) {
        if (!isSupport) return RESULT_NOT_SUPPORTED_FUNCTION;

        try {
            // Only MONEYBOX_IN is read, as pin 8. Any other peripheral skips the try body and
            // returns RESULT_NOT_SUPPORTED_FUNCTION.
            if (peripheral == Peripheral.MONEYBOX_IN) {
                Method method = clazz.getMethod("getPinLevel", int.class);
                return (int) method.invoke(owner, 8);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Converts peripheral to pin numbers and forwards them together with level, which is passed on
     * as given.
     */
    public synchronized int setPinLevel(Peripheral[] peripheral, int[] level) {
        if (!isSupport) return RESULT_NOT_SUPPORTED_FUNCTION;

        // A null peripheral array throws at its length and ends in the NullPointerException
        // handler.
        try {

            // Map each peripheral to its pin number in the service
            int[] pinValue = new int[peripheral.length];
            // i indexes pinValue in step with the for-each over peripheral, so pinValue keeps the
            // input order. For example, {USB2, LAN} becomes {1, 10}.
            int i = 0;

            for (Peripheral peri : peripheral) {
                if (peri == Peripheral.USB1) {
                    pinValue[i] = 0;
                } else if (peri == Peripheral.USB2) {
                    pinValue[i] = 1;
                } else if (peri == Peripheral.USB3) {
                    pinValue[i] = 2;
                } else if (peri == Peripheral.USB4) {
                    pinValue[i] = 3;
                } else if (peri == Peripheral.USB5) {
                    pinValue[i] = 4;
                } else if (peri == Peripheral.USB6) {
                    pinValue[i] = 5;
                } else if (peri == Peripheral.MPOS1) {
                    pinValue[i] = 6;
                } else if (peri == Peripheral.MPOS2) {
                    pinValue[i] = 7;
                } else if (peri == Peripheral.MONEYBOX_OUT) {
                    pinValue[i] = 9;
                } else if (peri == Peripheral.LAN) {
                    pinValue[i] = 10;
                } else if (peri == Peripheral.RED_LED) {
                    pinValue[i] = 11;
                } else if (peri == Peripheral.GREEN_LED) {
                    pinValue[i] = 12;
                } else if (peri == Peripheral.YELLOW_LED) {
                    pinValue[i] = 13;
                } else {
                    // MONEYBOX_IN and null elements both reach this branch, so a single such entry
                    // rejects the whole call before the service is invoked.
                    return RESULT_NOT_SUPPORTED_FUNCTION;
                }
                i++;
            }

            Method method = clazz.getMethod("setPinLevel", new Class[]{int[].class, int[].class});
            return (int) method.invoke(owner, pinValue, level);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Returns the service's reply bytes, or null on any caught failure, including when
     * construction failed.
     */
    public synchronized byte[] serialCommand(int serialPortNo, byte[] cmd) {
        try {
            Method method = clazz.getMethod("serialCommand", new Class[]{int.class, byte[].class});
            return (byte[]) method.invoke(owner, serialPortNo, cmd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When the service APK is absent, mContext is null, so the loader call throws
     * NullPointerException and the service's moduleUpdate is never invoked.
     */
    public synchronized void moduleUpdate(String tag, IUpdateCallBack updateCallBack) {
        try {
            // The service expects its own IUpdateCallBack type, so wrap ours in a proxy
            Class callBackClazz = mContext.getClassLoader().loadClass("com.common.callback.IUpdateCallBack");
            // The lookup must use the interface class from the service loader. The same-named
            // interface from another loader is a different Class and would not match the parameter
            // type.
            Method method = clazz.getMethod("moduleUpdate", new Class[]{String.class, callBackClazz});
            IUpdateCallBackHandler callBackHandler = new IUpdateCallBackHandler(updateCallBack);

            // The proxy implements the service's interface and passes each call made on it to
            // callBackHandler, which was built from updateCallBack.
            Object callback = Proxy.newProxyInstance(mContext.getClassLoader(),
                    new Class[]{callBackClazz}, callBackHandler);

            method.invoke(owner, tag, callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
