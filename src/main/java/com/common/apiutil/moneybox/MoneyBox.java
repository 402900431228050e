/*
 * Drives a cash drawer through reflection on one of two backends, chosen on every call by
 * SystemUtil.isInstallServiceApk(). init must run first, because it fills the shared static clazz
 * and owner that every other method uses: each looks up a method on clazz by name and invokes it
 * on owner. Without the service package, calls go to the "PowerControl" system service's
 * moneyBoxPower and getMoneyBoxState; with it, they go to open, close and getState on an object
 * built from a class loaded through the service package's class loader. Failures are printed and
 * turned into -1 or 0xF007 rather than thrown, and a skipped init surfaces as a caught
 * NullPointerException, reported as NoClassObjectsException.
 */
package com.common.apiutil.moneybox;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MoneyBox {
    /**
     * Receiver of every reflective invoke, set only by init; it stays null if init fails before
     * assigning it.
     */
    private static Object owner;
    /**
     * Class whose methods are looked up by name; the looked-up methods are invoked on owner, so
     * the two must match.
     */
    private static Class clazz;

    public static void init(Context context) {
        SystemUtil.releaseReflectionLimit();
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                clazz = Class.forName("com.common.sdk.power.PowerControlServiceManager");
                owner = context.getSystemService("PowerControl");
            } catch (ClassNotFoundException classNotFoundException) {
                return;
            }
        } else {
            try {
                Context serviceContext = SystemUtil.createServiceContext(context);
                try {
                    clazz = serviceContext.getClassLoader().loadClass("com.common.service.power.MoneyBox");
                    // Use the constructor taking a single argument (the context)
                    Constructor constructor = null;
                    // After the loop, constructor is the first one with exactly one parameter. If
                    // none has one, it is the last constructor and newInstance(context) throws; if
                    // the array is empty, it stays null and newInstance throws
                    // NullPointerException. Both cases land in the fallback catch below.
                    Constructor[] constructors = clazz.getDeclaredConstructors();
                    for (int i = 0; i < constructors.length; i++) {
                        constructor = constructors[i];
                        if (constructor.getGenericParameterTypes().length == 1)
                            break;
                    }
                    owner = constructor.newInstance(context);
                    // Returning here skips the fallback class.
                    return;
                } catch (Exception e) {
                    // Fall back to the legacy implementation
                    clazz = serviceContext.getClassLoader().loadClass("com.telpo.tps550.api.moneybox.MoneyBox");
                    owner = clazz.newInstance();
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                // After this path, clazz may still hold the first class while owner is unset, so
                // later invokes throw NullPointerException and return the error code.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
        }
    }

    @Deprecated()
    public static int open() {
        // Locking on MoneyBox.class uses the same monitor as the static synchronized methods, so
        // all six drawer operations run one at a time.
        synchronized (MoneyBox.class) {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("moneyBoxPower", int.class);
                    // Argument 1 switches power on and leaves it on; close() sends 0. The service
                    // path calls the no-argument open() instead.
                    return (int) method.invoke(owner, 1);
                }
                Method method = clazz.getMethod("open");
                return (int) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            // Failure code here is -1, while the newer overloads return 0xF007.
            return -1;
        }
    }

    @Deprecated()
    public static int close() {
        synchronized (MoneyBox.class) {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("moneyBoxPower", int.class);
                    return (int) method.invoke(owner, 0);
                }
                Method method = clazz.getMethod("close");
                return (int) method.invoke(owner);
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
    }

    /**
     * On the legacy path, which is ignored and the drawer gets a fixed 450 ms pulse. On the
     * service path, which and 450 are passed to open(int, int).
     */
    public static synchronized int open(int which) {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                // Power on, hold for the pulse length, then power off
                Method method = clazz.getMethod("moneyBoxPower", int.class);
                // If power-on returns nonzero, the result is not returned: control falls through
                // to the open(int, int) lookup below on the same clazz.
                if ((int) method.invoke(owner, 1) == 0) {
                    try {
                        Thread.sleep(450);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return (int) method.invoke(owner, 0);
                }
            }
            Method method = clazz.getMethod("open", int.class, int.class);
            return (int) method.invoke(owner, which, 450);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return 0xF007;
    }

    /**
     * Same as open(which), with the pulse length in milliseconds taken from duration, which
     * Thread.sleep requires to be non-negative.
     */
    public static synchronized int open(int which, int duration) {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                // Power on, hold for the given duration, then power off
                Method method = clazz.getMethod("moneyBoxPower", int.class);
                if ((int) method.invoke(owner, 1) == 0) {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return (int) method.invoke(owner, 0);
                }
            }
            Method method = clazz.getMethod("open", int.class, int.class);
            return (int) method.invoke(owner, which, duration);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return 0xF007;
    }

    /**
     * The service path always queries drawer 1, and the legacy path has no drawer argument. Unlike
     * open() and close(), failure returns 0xF007.
     */
    @Deprecated
    public static int getState() {
        synchronized (MoneyBox.class) {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("getMoneyBoxState");
                    return (int) method.invoke(owner);
                }
                Method method = clazz.getMethod("getState", int.class);
                return (int) method.invoke(owner, 1);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return 0xF007;
        }
    }

    public static synchronized int getState(int which) {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                // On the legacy path, which is ignored and the single drawer state is returned.
                Method method = clazz.getMethod("getMoneyBoxState");
                return (int) method.invoke(owner);
            }
            Method method = clazz.getMethod("getState", int.class);
            return (int) method.invoke(owner, which);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return 0xF007;
    }
}
