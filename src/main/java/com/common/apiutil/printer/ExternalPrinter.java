/*
 * Forwards printer operations to an Android system service registered under the name "extprint",
 * and reaches that service only through reflection on the class
 * com.common.sdk.externalPrint.ExternalPrinterServiceManager, so no compile-time reference to that
 * class exists here. Every public method takes the same path: it locks this instance, loads the
 * class by name, fetches the service object from the stored Context, looks up one public method by
 * name and exact parameter types, and invokes it on the service object. Nothing is cached between
 * calls, so each call repeats the class and method lookups from scratch. Checked reflection
 * exceptions are printed and swallowed. Value-returning methods then return their preset failure
 * value (-1 or null), while void methods return with no sign that anything failed.
 */
package com.common.apiutil.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each method mirrors one service method and adds no printer logic of its own. Most pass their
 * arguments through unchanged; getStatus and measureText are the exceptions, as noted at each of
 * them.
 */
public class ExternalPrinter {
    /**
     * The only state in the class. It is read only to call getSystemService("extprint") at the
     * start of every operation, so it must stay usable for as long as this object is used.
     */
    private Context mContext;

    /**
     * Only stores the Context; no lookup happens here. A missing class or service therefore
     * surfaces on the first operation, not at construction.
     */
    public ExternalPrinter(Context context) {
        mContext = context;
    }

    /***
     * 打开打印机驱动
     *
     * @param vid USB的vid
     * @param pid USB的pid
     * @return 服务返回值, 调用失败时为-1
     */
    public int openDevice(int vid, int pid) {
        // Locks on this instance, so calls made through one ExternalPrinter run strictly one after
        // another. Two separate ExternalPrinter objects take separate locks and can still reach
        // the service at the same time.
        synchronized(this) {
            Class cls = null;
            try {
                // Resolved at run time by fully qualified name on every call. On
                // ClassNotFoundException the trace is printed and cls stays null.
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            // The service object is the receiver for the reflective call below;
            // Context.getSystemService returns null for a name it does not know.
            Object ob = mContext.getSystemService("extprint");
            // Preset failure result, returned untouched if any of the caught exceptions below
            // occurs. A service that itself returns -1 is therefore indistinguishable from a
            // failed call.
            int res = -1;
            Method met = null;
            try {
                // getMethod only finds public methods and needs the exact parameter types, so
                // primitive int.class is required here; Integer.class would not match an int
                // parameter.
                met = cls.getMethod("openDevice", new Class[]{int.class, int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // vid and pid are auto-boxed to Integer for invoke and unboxed back to int
                // parameters by reflection. The Object result is cast to Integer and unboxed into
                // res, so openDevice(1, 2) reaches the service as openDevice(1, 2) and its int
                // result comes straight back.
                res = (Integer) (met.invoke(ob, vid, pid));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps whatever the service method itself threw. Only
                // its stack trace is printed, and the caller gets the preset -1.
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 关闭打印机驱动
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public int closeDevice() {
        // Same lock, class lookup and service fetch as openDevice, but for a service method that
        // takes no arguments.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                // An empty Class array selects the no-argument overload of closeDevice.
                met = cls.getMethod("closeDevice", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // The empty Object array matches that empty parameter list; supplying any argument
                // here would raise IllegalArgumentException and leave res at -1.
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 获取当前打印机状态
     *
     * @return 状态值, 调用失败时为-1
     */
    public int getStatus() {
        // This forwards to the service's checkStatus, the same service method that checkStatus()
        // further down calls. The two methods in this class therefore produce the same kind of
        // value, with -1 on a caught reflection failure.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                // The looked-up name differs from this method's own name, so renaming either
                // method here does not affect which service method runs.
                met = cls.getMethod("checkStatus", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 打印机升级
     *
     * @param data 升级数据
     * @return 服务返回值, 调用失败时为-1
     */
    public int upgrade(byte[] data) {
        // Forwards the upgrade payload to the service in one call. This class does no chunking,
        // size check or validation of data.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                // byte[].class matches a service parameter declared as a byte array.
                met = cls.getMethod("upgrade", new Class[]{byte[].class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // data is wrapped in an Object array so the whole byte array is passed as one
                // argument. The service receives the same array reference that the caller passed
                // in.
                res = (Integer) (met.invoke(ob, new Object[]{data}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 获取Bootloader版本
     *
     * @return 版本号, 调用失败时为null
     */
    public String getBootloaderVersion() {
        // Returns the service's String result directly, with null as the failure value instead of
        // -1.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            // null is returned if reflection fails, and also whenever the service itself returns
            // null.
            String res = null;
            Method met = null;
            try {
                met = cls.getMethod("getBootloaderVersion", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // The cast requires the service to return a String; any other type would not be
                // caught by the handlers below.
                res = (String) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 获取应用程序版本
     *
     * @return 版本号, 调用失败时为null
     */
    public String getAppVersion() {
        // Same pattern as getBootloaderVersion, but forwarding to the service's getAppVersion;
        // null marks a caught reflection failure.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            String res = null;
            Method met = null;
            try {
                met = cls.getMethod("getAppVersion", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (String) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 打印机加载内核
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public int loadKernel() {
        // No-argument call whose int result is returned as the service gives it, or -1 if
        // reflection fails.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("loadKernel", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 获取key
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public int getKey() {
        // Despite the name, the result is an int status from the service, not key material. This
        // class attaches no meaning to the value.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("getKey", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 用于清除打印机key
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public int clearKey() {
        // The service decides what clearing involves; this method only forwards the call and
        // reports its int result.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }

            // The service is fetched again on every call rather than kept in a field, so each call
            // sees whatever object getSystemService returns at that moment.
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("clearKey", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 判断key是否为空
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public int isEmptyKey() {
        // The result is an int, not a boolean. What each value means is set by the service, and -1
        // is also used here for a failed reflective call.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("isEmptyKey", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;

        }
    }

    /***
     * 设置led
     *
     * @param isOpen 是否打开
     * @return 服务返回值, 调用失败时为-1
     */
    public int setLed(int isOpen) {
        // isOpen is an int rather than a boolean, and it is passed through without any range
        // check, so any value the caller supplies reaches the service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("setLed", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // isOpen is boxed to Integer for invoke and unboxed into the service's int
                // parameter.
                res = (Integer) (met.invoke(ob, isOpen));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 设置蜂鸣器
     *
     * @param isOpen 是否打开
     * @return 服务返回值, 调用失败时为-1
     */
    public int setBeep(int isOpen) {
        // Mirrors setLed exactly, except that it forwards to the service's setBeep; the int flag
        // reaches the service unchanged.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("setBeep", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, isOpen));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 透传指令传输
     *
     * @param type   命令类型
     * @param flag   标志
     * @param inBuf  发送数据
     * @param inLen  发送长度
     * @param outBuf 接收数据
     * @param outLen 接收长度
     * @return 服务返回值, 调用失败时为-1
     */
    public int transmit(int type, int flag, byte[] inBuf, int inLen, byte[] outBuf, int[] outLen) {
        // The most general call in this class. All six arguments go to the service's transmit in
        // their original order, with no checks on lengths or buffers.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                // The six parameter types must line up exactly, in this order, with the service's
                // transmit signature, or the lookup fails with NoSuchMethodException.
                met = cls.getMethod("transmit", new Class[]{int.class, int.class, byte[].class, int.class, byte[].class, int[].class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // The outBuf and outLen arrays are passed as references, so values the service
                // stores into them are visible to the caller after this returns. inLen is passed
                // as given and is not compared with inBuf.length.
                res = (Integer) (met.invoke(ob, type, flag, inBuf, inLen, outBuf, outLen));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /**
     * 打印图像数据函数
     *
     * @param PictureData 图片数据
     * @return 服务返回值, 调用失败时为-1
     */
    public int drawBmp256(int x, int y, byte[] PictureData) {
        // x, y and the image bytes are forwarded as given; the doc comment does not describe x and
        // y, and this code does not interpret them.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("drawBmp256", new Class[]{int.class, int.class, byte[].class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // Two ints and a byte array match the int, int, byte[] signature looked up above;
                // PictureData reaches the service as the same array reference.
                res = (Integer) (met.invoke(ob, x, y, PictureData));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /**
     * 将图像数据转换为256格式
     *
     * @return 服务返回值, 调用失败时为-1
     */
    public long bmpConvertTo256(byte[] InData, byte[] OutData) {
        // The only method in this class with a long result; its sentinel is -1 as a long.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            // long is used here so that the service's long return value is not narrowed.
            long res = -1;
            Method met = null;
            try {
                // InData and OutData are passed as two separate byte-array parameters. OutData is
                // a caller-owned buffer handed to the service by reference.
                met = cls.getMethod("bmpConvertTo256", new Class[]{byte[].class, byte[].class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // The result is cast to Long rather than Integer, which matches a service method
                // that returns long.
                res = (Long) (met.invoke(ob, InData, OutData));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 开始打印机
     *
     */
    public void start() {
        // A void wrapper: any value the service returns is ignored, and a caught failure leaves no
        // trace except the printed stack trace.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("start", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // The return value of invoke is discarded.
                met.invoke(ob, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 停止打印机
     *
     */
    public void stop() {
        // Same structure as start, forwarding to the service's stop with no arguments.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("stop", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 复位打印机
     *
     */
    public void reset() {
        // Same structure as start and stop, forwarding to the service's reset. The caller cannot
        // tell from the return whether the reset was attempted.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("reset", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 检测打印机状态
     *
     * @return 状态值, 调用失败时为-1
     */
    public int checkStatus() {
        // Looks up the same service method as getStatus, so the two are interchangeable from the
        // caller's side.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            int res = -1;
            Method met = null;
            try {
                met = cls.getMethod("checkStatus", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                res = (Integer) (met.invoke(ob, new Object[]{}));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /***
     * 设置额外打印效果
     *
     * @param mode 打印效果模式
     */
    public void setAlgorithm(int mode) {
        // The mode value goes to the service unchecked; which modes exist is defined by the
        // service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                // The name must match the service method exactly; no alternative names are tried.
                met = cls.getMethod("setAlgorithm", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 打印对齐设置
     *
     * @param mode 对齐模式
     */
    public void setAlgin(int mode) {
        // The method name is kept in the same spelling as the service method it looks up, because
        // getMethod matches names exactly.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                // The string passed to getMethod, not this method's name, decides which service
                // method runs.
                met = cls.getMethod("setAlgin", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置全局浓度
     *
     * @param mode 全局浓度
     */
    public void setGray(int mode) {
        // Forwards one int to the service's setGray; no bounds are applied here.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setGray", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 空吐指定行
     *
     * @param lineNum 吐纸行数
     */
    public void walkPaper(int lineNum) {
        // lineNum is passed through as given, including zero or negative values; any limits are up
        // to the service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("walkPaper", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, lineNum);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置缩进距离
     *
     * @param leftDistance 缩进距离
     */
    public void setLeftIndent(int leftDistance) {
        // Forwards the indent distance unchanged to the service's setLeftIndent.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {

                // One int parameter, looked up with primitive int.class.
                met = cls.getMethod("setLeftIndent", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, leftDistance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置行间距
     *
     * @param lineDistance 行间距离
     */
    public void setLineSpace(int lineDistance) {
        // Forwards the line distance unchanged to the service's setLineSpace.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setLineSpace", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, lineDistance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 设置加粗
     *
     * @param isBold true 加粗  false 不加粗
     */
    public void setBold(boolean isBold) {
        // Uses primitive boolean.class so it matches a service parameter declared as boolean.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setBold", new Class[]{boolean.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // isBold is boxed to Boolean for invoke and unboxed by reflection into the boolean
                // parameter.
                met.invoke(ob, isBold);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置倾斜
     *
     * @param isItalic true 倾斜  false 不倾斜
     */
    public void setItalic(boolean isItalic) {
        // Same shape as setBold, forwarding one boolean to the service's setItalic.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setItalic", new Class[]{boolean.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, isItalic);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 三倍高打印
     *
     * @param isThripleHeight true 三倍高  false 不三倍高
     */
    public void setThripleHeight(boolean isThripleHeight) {
        // The method name is kept in the same spelling as the service method, since the lookup
        // string must match exactly.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setThripleHeight", new Class[]{boolean.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, isThripleHeight);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 打印Logo
     *
     * @param image    图像
     * @param isBuffer 是否使用缓冲
     */
    public void printLogo(Bitmap image, boolean isBuffer) {
        // Passes the Bitmap object itself to the service; this class does no scaling or
        // conversion. Contrast drawBmp256, which takes raw bytes.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                // Bitmap.class and boolean.class must match the service's printLogo parameters in
                // this order.
                met = cls.getMethod("printLogo", new Class[]{Bitmap.class, boolean.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, image, isBuffer);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 连续纸寻黑标功能
     *
     * @param search_disdance 黑标位置设置
     * @param walk_disdance   寻黑标最大吐纸长度
     */
    public void searchMark(int search_disdance, int walk_disdance) {
        // Both distances go to the service in the order given; swapping them here would silently
        // change their meaning on the service side.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("searchMark", new Class[]{int.class, int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, search_disdance, walk_disdance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 密码校验
     *
     * @param pwd 密码
     */
    public void checkPrintAuth(String pwd) {
        // A void wrapper: any result of the service's checkPrintAuth is dropped, so this method
        // gives the caller no indication of whether the password was accepted.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("checkPrintAuth", new Class[]{String.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // pwd is passed to the service as the same String reference the caller supplied.
                met.invoke(ob, pwd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 以偏移的方式打印文字
     *
     * @param offset  偏移距离
     * @param content 打印内容
     */
    public void addStringOffset(int offset, String content) {
        // Forwards an offset and the text; this class keeps no buffer of its own, so whatever
        // accumulates between calls is up to the service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {

                // The int parameter comes first and the String second, matching the argument order
                // used in invoke below.
                met = cls.getMethod("addStringOffset", new Class[]{int.class, String.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, offset, content);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 结束当前行
     */
    public void endLine() {
        // A no-argument forward to the service's endLine; nothing on this side tracks whether a
        // line is open.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("endLine", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置密码和打印权限
     *
     * @param action 权限等级
     * @param pwd    密码
     */
    public void setPrintAuthLevel(int action, String pwd) {
        // Forwards the level and the password together. As with checkPrintAuth, no result reaches
        // the caller.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {

                // The int level comes before the String password in both the lookup and the call
                // below.
                met = cls.getMethod("setPrintAuthLevel", new Class[]{int.class, String.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, action, pwd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 添加打印的字符串
     *
     * @param content 打印字符串
     */
    public void addString(String content) {
        // Forwards one String to the service's addString; this object stores nothing, so any
        // sequencing with printString is decided by the service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("addString", new Class[]{String.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, content);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 打印操作
     */
    public void printString() {
        // A no-argument forward to the service's printString, run under the same lock as
        // addString. Calls made through one instance therefore do not interleave halfway through a
        // reflective call.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("printString", new Class[]{});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 使字体大一些
     *
     * @param widthMultiple  倍宽
     * @param heightMultiple 倍高
     */
    public void enlargeFontSize(int widthMultiple, int heightMultiple) {
        // Both multiples go to the service unchecked, in width-then-height order.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("enlargeFontSize", new Class[]{int.class, int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, widthMultiple, heightMultiple);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置字体样式
     *
     * @param type 字体样式
     */
    public void setFontSize(int type) {
        // Sends one int style code; which codes are valid is defined by the service.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setFontSize", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置打印字体大小
     *
     * @param size 字体大小
     */
    public void setTextSize(int size) {
        // Forwards the size unchanged to the service's setTextSize.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                met = cls.getMethod("setTextSize", new Class[]{int.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                met.invoke(ob, size);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 测量文字(服务端方法接收String参数)
     *
     * @param text 测量内容
     */
    public void measureText(int text) {
        // The only method here that changes its argument before forwarding: the int parameter is
        // turned into text, because the service's measureText takes a String.
        synchronized(this) {
            Class cls = null;
            try {
                cls = Class.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            Object ob = mContext.getSystemService("extprint");
            Method met = null;
            try {
                // The lookup uses String.class, so it finds the String overload even though this
                // method's own parameter is an int.
                met = cls.getMethod("measureText", new Class[]{String.class});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                // String.valueOf turns the int into its decimal text, so 42 is sent as "42" and -5
                // as "-5". Any measurement the service returns is discarded.
                met.invoke(ob, String.valueOf(text));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
