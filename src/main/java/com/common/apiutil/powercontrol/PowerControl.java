/*
 * Switches individual hardware peripherals on and off by forwarding each call, through reflection,
 * to an object chosen once in the constructor. When SystemUtil reports the service APK as
 * installed, that object is an instance of the service package's PowerControl class, loaded
 * through the service context's class loader. Otherwise it is the system service registered as
 * "PowerControl", and methods are looked up on the SDK manager class. Each public method looks up
 * a method of the same name on clazz, invokes it on owner, and turns reflection failures into one
 * of two int codes, so callers never see a checked exception. All of these methods are
 * synchronized on this instance, so calls from different threads run one at a time.
 */
package com.common.apiutil.powercontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class PowerControl {

    /**
     * Returned when the target method cannot be reached or gives no value: clazz or owner is null,
     * the method is missing or inaccessible, or the call returned null and the unboxing cast
     * failed.
     */
    private static final int RESULT_NOT_SUPPORTED_FUNCTION = 61447;
    /**
     * Returned only when the target method was found and ran but itself threw, which reflection
     * reports as InvocationTargetException.
     */
    private static final int RESULT_RUNTIME_EXCEPTION = 61448;

    /**
     * Receiver for every reflective call. It stays null if construction failed, and each call then
     * ends in its NullPointerException handler.
     */
    private Object owner;
    /**
     * Class whose public methods are looked up by name on every call. In the system-service branch
     * it comes from Class.forName, so it is resolved by this class's own loader rather than the
     * service package's loader.
     */
    private Class clazz;

    public PowerControl(Context context) {
        SystemUtil.releaseReflectionLimit();
        // Chooses the source of clazz and owner once, at construction. nfcPower evaluates this
        // condition again on each call and does not rely on the choice made here.
        if (SystemUtil.isInstallServiceApk()) {
            try {
                // The package context has a class loader that can load the service's own
                // classes; it is given only for a service of the system image.
                Context service = SystemUtil.createServiceContext(context);

                ClassLoader loader = service.getClassLoader();
                // Loading the class by name through the service context's loader gives the
                // service's own class, which is not referenced at compile time.
                clazz = loader
                        .loadClass("com.common.service.power.PowerControl");

                // Use the single-argument (Context) constructor of the service class
                Constructor constructor = null;
                Constructor[] constructors = clazz
                        .getDeclaredConstructors();
                // Scans the declared constructors and stops at the first one whose parameter list
                // has length one.
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    Type[] types = constructor.getGenericParameterTypes();
                    if (types.length == 1) {
                        break;
                    }
                }

                // The service object receives the caller's context, not the service context
                // created above.
                owner = constructor.newInstance(context);

            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                // Any failure in this block leaves owner null, and leaves clazz null too if
                // loading failed. Later calls then report RESULT_NOT_SUPPORTED_FUNCTION instead of
                // throwing.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                // A NullPointerException here, for example from an empty constructor array that
                // leaves constructor null, is logged as a fresh NoClassObjectsException rather
                // than with its own trace.
                new NoClassObjectsException().printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only the class is resolved here. No instance is created, because the object to
                // call is the one returned by getSystemService.
                clazz = Class.forName("com.common.sdk.power.PowerControlServiceManager");
                // If no service is registered under this name, getSystemService returns null.
                // owner is then null, and each later invoke throws NullPointerException, which the
                // methods map to RESULT_NOT_SUPPORTED_FUNCTION.
                owner = context.getSystemService("PowerControl");

            } catch (ClassNotFoundException e) {
                // clazz stays null on this path, so every later getMethod call throws
                // NullPointerException.
                e.printStackTrace();
            }

        }
    }

    /**
     * All the single-int wrappers below follow this flow. which is boxed and passed unchanged, and
     * the Integer result is unboxed. A service result of 0 gives 0; a missing method gives
     * RESULT_NOT_SUPPORTED_FUNCTION.
     */
    public synchronized int fingerPrintPower(int which) {
        try {
            // getMethod finds only public methods, inherited ones included. The lookup is repeated
            // on every call rather than cached.
            Method method = clazz.getMethod("fingerPrintPower", int.class);
            // The cast unboxes the Object result. A null return raises a NullPointerException that
            // lands in the handler below.
            return (int) method.invoke(owner, which);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Only this case returns the runtime code. The other handlers fall through to the
            // final return.
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Reached after IllegalAccessException, NoSuchMethodException or NullPointerException.
        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Same flow as fingerPrintPower, aimed at the service's idcardPower. The value of which is not
     * checked on this side.
     */
    public synchronized int idcardPower(int which) {
        try {
            Method method = clazz.getMethod("idcardPower", int.class);
            return (int) method.invoke(owner, which);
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
     * The range and meaning of which are left to the service method; any int is forwarded.
     */
    public synchronized int ethernetPower(int which) {
        try {
            Method method = clazz.getMethod("ethernetPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int iccardPower(int which) {
        try {
            Method method = clazz.getMethod("iccardPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int psamcardPower(int which) {
        try {
            Method method = clazz.getMethod("psamcardPower", int.class);
            return (int) method.invoke(owner, which);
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
     * getMethod matches parameter types exactly. A service uhfPower declared with Integer or long
     * instead of int would not be found, and the call would give RESULT_NOT_SUPPORTED_FUNCTION.
     */
    public synchronized int uhfPower(int which) {
        try {
            Method method = clazz.getMethod("uhfPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int decodePower(int which) {
        try {
            Method method = clazz.getMethod("decodePower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int irisPower(int which) {
        try {
            Method method = clazz.getMethod("irisPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int printerPower(int which) {
        try {
            Method method = clazz.getMethod("printerPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int pspPower(int which) {
        try {
            Method method = clazz.getMethod("pspPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int usbCameraPower(int which) {
        try {
            Method method = clazz.getMethod("usbCameraPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int zinkPower(int which) {
        try {
            Method method = clazz.getMethod("zinkPower", int.class);
            return (int) method.invoke(owner, which);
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
     * Single-argument overload. The two-argument usbPower further down looks up a different
     * service signature with two int parameters.
     */
    public synchronized int usbPower(int which) {
        try {
            Method method = clazz.getMethod("usbPower", int.class);
            return (int) method.invoke(owner, which);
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
     * Calls the service's usbNfcPower in either branch, whereas nfcPower picks the method name
     * according to the branch.
     */
    @Deprecated
    public synchronized int usbNfcPower(int which) {
        try {
            Method method = clazz.getMethod("usbNfcPower", int.class);
            return (int) method.invoke(owner, which);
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

    public synchronized int nfcPower(int which) {
        try {
            // Checked at call time. Without the service APK, the system-service manager is asked
            // for usbNfcPower; with it, the service class is asked for nfcPower.
            if (!SystemUtil.isInstallServiceApk()) {
                Method method = clazz.getMethod("usbNfcPower", int.class);
                return (int) method.invoke(owner, which);
            } else {
                Method method = clazz.getMethod("nfcPower", int.class);
                return (int) method.invoke(owner, which);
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
     * Both parameter types must match the service method exactly, String then int. A null extra is
     * passed through as an argument rather than rejected here.
     */
    public synchronized int miscPower(String extra, int which) {
        try {
            Method method = clazz.getMethod("miscPower", new Class[]{String.class, int.class});
            return (int) method.invoke(owner, extra, which);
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

    public synchronized int beepPower(int which) {
        try {
            Method method = clazz.getMethod("beepPower", int.class);
            return (int) method.invoke(owner, which);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // From here on, a NullPointerException is logged as a new NoClassObjectsException, so
            // the printed trace points at this handler rather than at where the null was
            // dereferenced.
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Looks up the no-argument getDialSwitchStatus and returns its int result unchanged.
     */
    public synchronized int getDialSwitchStatus() {
        try {
            Method method = clazz.getMethod("getDialSwitchStatus");
            return (int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    public synchronized int getCaseSwitchStatus(int which) {
        try {
            Method method = clazz.getMethod("getCaseSwitchStatus", int.class);
            return (int) method.invoke(owner, which);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Forwards both ints in order, which then status, to a service method that takes two int
     * parameters.
     */
    public synchronized int usbPower(int which, int status) {
        try {
            Method method = clazz.getMethod("usbPower", new Class[]{int.class, int.class});
            return (int) method.invoke(owner, which, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    public synchronized int mposPower(int which, int status) {
        try {
            Method method = clazz.getMethod("mposPower", new Class[]{int.class, int.class});
            return (int) method.invoke(owner, which, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    public synchronized int lanPower(int which, int status) {
        try {
            Method method = clazz.getMethod("lanPower", new Class[]{int.class, int.class});
            return (int) method.invoke(owner, which, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    public synchronized int hdmiPower(int which, int status) {
        try {
            Method method = clazz.getMethod("hdmiPower", int.class);
            return (int) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Takes only a status value and looks up the service method with a single int parameter.
     */
    public synchronized int cryptoCardPower(int status) {
        try {
            Method method = clazz.getMethod("cryptoCardPower", int.class);
            return (int) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

    /**
     * Same single-int flow as cryptoCardPower. It falls back to RESULT_NOT_SUPPORTED_FUNCTION when
     * the service class has no public externalUsbPower(int).
     */
    public synchronized int externalUsbPower(int status) {
        try {
            Method method = clazz.getMethod("externalUsbPower", int.class);
            return (int) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return RESULT_RUNTIME_EXCEPTION;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return RESULT_NOT_SUPPORTED_FUNCTION;
    }

}
