/*
 * Wraps an identity-card reader whose real implementation is a class loaded at run time. A
 * constructor loads that class through a service context's class loader, builds an instance by
 * reflection, and stores both in static fields that every later call shares. Each reader method
 * looks up the target method by name and parameter types and invokes it. Target failures are
 * either mapped through throwException or printed, with a default value returned.
 * decodeIdCardBaseInfo instead parses a raw card buffer in plain Java, sending foreign-card
 * layouts to helpers and formatting names, dates and nation codes. A constructor must run before
 * any forwarding call.
 */
package com.common.apiutil.idcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceAlreadyOpenException;
import com.common.apiutil.DeviceNotFoundException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.TimeoutException;
import com.common.apiutil.util.SystemUtil;
import com.common.entity.IdentityMsg;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证阅读器
 */
public class IdCard {
    /**
     * Target class chosen by whichever constructor ran last. It is static, so all instances and
     * all static methods share it. While it is null, every forwarding call hits a
     * NullPointerException inside getMethod, which is turned into NoClassObjectsException, either
     * thrown or printed.
     */
    private static Class clazz;
    /**
     * Receiver for every reflective invoke, created by the same constructor. A constructor that
     * loads the class but fails to instantiate it leaves the previous value here, so calls still
     * reach the earlier object.
     */
    private static Object owner;
    /**
     * Candidate values for the type argument of the (int, Context) constructor, which forwards
     * that value unchanged to the target constructor.
     */
    public static final int IDREADER_TYPE_UART = 0;
    public static final int IDREADER_TYPE_USB = 1;

    public static final int READER_VID_BIG = 0x0400;
    public static final int READER_PID_BIG = 0xC35A;

    public static final int READER_VID_SMALL = 0x0483;
    public static final int READER_PID_SMALL = 0x5750;

    public static final int READER_VID_WINDOWS = 0x28E9;
    public static final int READER_PID_WINDOWS = 0x028A;

    static {
        // Runs once when the class is initialised, before any constructor or static method, and
        // backs the native getimage. If the library cannot be found, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("idcard-lib");
    }

    /**
     * 实例化读卡器
     *
     * @param type    读卡器类型
     * @param context
     * @throws CommonException
     */
    public IdCard(int type, Context context) throws CommonException {
        // Runs before the first reflective lookup, so whatever it enables is already in place for
        // getDeclaredConstructors and newInstance below.
        SystemUtil.releaseReflectionLimit();
        try {
            // The class is loaded through the loader of this derived context, not through the
            // loader that loaded this wrapper.
            Context apiContext = SystemUtil.createServiceContext(context);
            ClassLoader loader = apiContext.getClassLoader();
            // The name equals this class's own. Loaded through apiContext's loader, it can be a
            // distinct Class object, and every forwarding method calls into that class, not back
            // into this wrapper.
            clazz = loader.loadClass("com.common.apiutil.idcard.IdCard");
            Constructor[] mConstructor;
            mConstructor = clazz.getDeclaredConstructors();
            Constructor mMethod = null;
            // Takes the first declared constructor with exactly two parameters.
            // getDeclaredConstructors has no fixed order, so if several two-parameter constructors
            // exist, which one wins is not fixed. An empty array leaves mMethod null, and the
            // NullPointerException at newInstance is reported as NoClassObjectsException.
            for (int i = 0; i < mConstructor.length; i++) {
                mMethod = mConstructor[i];
                Type[] parameterTypes = mMethod.getGenericParameterTypes();
                if (parameterTypes.length == 2)
                    break;
            }
            // Reflection boxes the int and unboxes it again, so the chosen constructor is expected
            // to take (int, Context). Only this constructor rethrows failures raised inside the
            // target constructor, through throwException; the other two just print them.
            owner = mMethod.newInstance(type, context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }


    /**
     * @param context
     * @param uart
     */
    public IdCard(Context context, String uart) {
        // Follows the same sequence as the (int, Context) constructor, but every failure is only
        // printed, including one raised inside the target constructor. The object is therefore
        // returned even when clazz or owner were not updated.
        SystemUtil.releaseReflectionLimit();
        try {
            Context apiContext = SystemUtil.createServiceContext(context);
            ClassLoader loader = apiContext.getClassLoader();
            clazz = loader.loadClass("com.common.apiutil.idcard.IdCard");
            Constructor[] mConstructor;
            mConstructor = clazz.getDeclaredConstructors();
            Constructor mMethod = null;
            for (int i = 0; i < mConstructor.length; i++) {
                mMethod = mConstructor[i];
                Type[] parameterTypes = mMethod.getGenericParameterTypes();
                // Picks the first one-parameter constructor and hands it the uart string.
                if (parameterTypes.length == 1)
                    break;
            }
            owner = mMethod.newInstance(uart);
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

    public IdCard(Context context) {
        SystemUtil.releaseReflectionLimit();
        try {
            Context apiContext = SystemUtil.createServiceContext(context);
            ClassLoader loader = apiContext.getClassLoader();
            // Unlike the other two constructors, this one loads a class under a different package
            // name. Its one-parameter constructor receives the caller's Context itself rather than
            // apiContext.
            clazz = loader.loadClass("com.telpo.tps550.api.idcard.IdCard");
            Constructor[] mConstructor;
            mConstructor = clazz.getDeclaredConstructors();
            Constructor mMethod = null;
            for (int i = 0; i < mConstructor.length; i++) {
                mMethod = mConstructor[i];
                Type[] parameterTypes = mMethod.getGenericParameterTypes();
                if (parameterTypes.length == 1) {
                    break;
                }
            }
            owner = mMethod.newInstance(context);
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
     * @throws DeviceNotFoundException
     * @throws DeviceAlreadyOpenException
     */
    public synchronized boolean isSerialReader() throws CommonException {
        try {
            // getMethod finds only public methods, inherited ones included. A missing method is
            // printed and execution falls through to false, so false means either a non-serial
            // reader or a lookup failure.
            Method toInvoke = clazz.getMethod("isSerialReader");
            return (boolean) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Reached when no constructor set clazz, or when owner is null and the target method
            // is an instance method.
            throw new NoClassObjectsException();
        }
        return false;
    }


    /**
     * 读卡器打开
     *
     * @throws DeviceNotFoundException
     * @throws DeviceAlreadyOpenException
     */
    public static synchronized void open() throws CommonException {
        try {
            // This method is static and synchronized on the IdCard class, while instance methods
            // lock on their own instance. A static call and an instance call can therefore run at
            // the same time against the shared owner.
            Method toInvoke = clazz.getMethod("open");
            toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * 读卡器打开
     *
     * @throws DeviceNotFoundException
     * @throws DeviceAlreadyOpenException
     */
    public static synchronized void open(Context context) throws CommonException {
        try {
            // Each open overload resolves the target overload by its exact parameter types. If the
            // target has no matching declaration, the lookup failure is printed and nothing is
            // opened.
            Method toInvoke = clazz.getMethod("open", Context.class);
            toInvoke.invoke(owner, context);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * 读卡器打开
     *
     * @throws DeviceNotFoundException
     * @throws DeviceAlreadyOpenException
     */
    public static synchronized void open(int serialSelect, int baudrateSelect) throws CommonException {
        try {
            // invoke boxes both ints and unboxes them to the target's int parameters.
            Method toInvoke = clazz.getMethod("open", int.class, int.class);
            toInvoke.invoke(owner, serialSelect, baudrateSelect);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * 读卡器打开
     *
     * @throws DeviceNotOpenException
     */
    public static synchronized void open(int baudrateSelect, String str) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("open", int.class, String.class);
            toInvoke.invoke(owner, baudrateSelect, str);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * @throws DeviceNotFoundException
     * @throws DeviceAlreadyOpenException
     */
    public static synchronized void open(int usbSelect) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("open", int.class);
            toInvoke.invoke(owner, usbSelect);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The only open overload that returns a status and never throws. Any failure, including one
     * inside the target, is printed and reported as -1.
     */
    public static synchronized int open(int usbSelect, Context activity) {
        try {
            Method toInvoke = clazz.getMethod("open", int.class, Context.class);
            // The cast unboxes the target's Integer result. A null result would throw
            // NullPointerException here, which the catch below reports as NoClassObjectsException.
            return (int) toInvoke.invoke(owner, usbSelect, activity);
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
     * 身份证校验
     *
     * @return
     * @throws CommonException
     */
    public static synchronized IdentityMsg checkIdCard(int delay) throws CommonException {
        try {
            // The lookup passes int.class, so the delay argument is boxed and unboxed for the
            // target.
            Method toInvoke = clazz.getMethod("checkIdCard", int.class);
            Object authMsg = toInvoke.invoke(owner, delay);
            // The target returns its own IdentityMsg, which may come from another class loader and
            // cannot be cast to this side's type. Serialising it to JSON and parsing the text back
            // copies every property whose name both classes share.
            return JSON.parseObject(JSON.toJSONString(authMsg), IdentityMsg.class);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Target failures, such as a timeout, become the matching local exception.
            // throwException throws in every branch, so the final return null is reached only
            // after a printed lookup or access failure.
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 通讯方式为USB 时使用海外居住证接口。
     *
     * @return IdentityMsg
     * @throws CommonException
     */
    public synchronized IdentityMsg checkIdCardOverseas(int delay) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("checkIdCardOverseas", int.class);
            // Uses the same JSON round trip as checkIdCard, so the target's result type only needs
            // matching property names, not a shared class.
            return JSON.parseObject(JSON.toJSONString(toInvoke.invoke(owner, delay)), IdentityMsg.class);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 无超时时常使用的海外居住证接口
     *
     * @return IdentityMsg
     * @throws CommonException
     */
    public synchronized IdentityMsg checkIdCardOverseas() throws CommonException {  // no timeout
        try {
            Method toInvoke = clazz.getMethod("checkIdCardOverseas");
            return JSON.parseObject(JSON.toJSONString(toInvoke.invoke(owner)), IdentityMsg.class);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    public synchronized String readUIDTypeA() {
        try {
            Method toInvoke = clazz.getMethod("readUIDTypeA");
            // Returns the target's string unchanged. Every failure also yields null, so callers
            // see null both for a null target result and for any failure.
            return (String) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 密码验证TYPEA卡
     *
     * @param blockNumInput
     * @param passwordInput
     * @return
     */
    public synchronized boolean passwordCheckTypeA(String blockNumInput, String passwordInput) {
        try {
            Method toInvoke = clazz.getMethod("passwordCheckTypeA", String.class, String.class);
            // A false return covers a rejected check and any reflective or target failure alike,
            // since none of these is rethrown.
            return (boolean) toInvoke.invoke(owner, blockNumInput, passwordInput);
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
     * 密码验证TYPEA卡
     *
     * @param blockNumInput
     * @param passwordInput
     * @param keyMode
     * @return
     */
    public synchronized boolean passwordCheckTypeA(String blockNumInput, String passwordInput, int keyMode) {
        try {
            // keyMode is boxed and passed as the third argument. The target must declare the
            // three-parameter overload, or false is returned.
            Method toInvoke = clazz.getMethod("passwordCheckTypeA", String.class, String.class, int.class);
            return (boolean) toInvoke.invoke(owner, blockNumInput, passwordInput, keyMode);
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
     * 读卡TYPEA
     *
     * @return
     */
    public synchronized String readDataTYPEA() {
        try {
            Method toInvoke = clazz.getMethod("readDataTYPEA");
            return (String) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 写卡TYPEA
     *
     * @param data
     * @return
     */
    public synchronized boolean writeDataTypeA(String data) {
        try {
            Method toInvoke = clazz.getMethod("writeDataTypeA", String.class);
            // false is returned after any printed failure, so it cannot be told apart from a false
            // result from the target.
            return (boolean) toInvoke.invoke(owner, data);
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
     * 身份证和IC 存在回调
     *
     * @param callBack
     */
    public synchronized void checkID_IC(final ReadCallBack callBack) {
        try {
            // The lookup uses this side's ReadCallBack class, so it succeeds only if the target
            // declares its parameter with that same Class object.
            Method toInvoke = clazz.getMethod("checkID_IC", ReadCallBack.class);

            // The adapter forwards each of the four events to callBack and drops them when
            // callBack is null, so a null listener is accepted. Each forwarding method locks the
            // adapter, which serialises the events it receives.
            toInvoke.invoke(owner, new ReadCallBack() {
                @Override
                public synchronized void checkIDSuccess(IdentityMsg identityMsg) {
                    if (callBack != null)
                        callBack.checkIDSuccess(identityMsg);
                }

                @Override
                public synchronized void checkIDfailed() {
                    if (callBack != null)
                        callBack.checkIDfailed();
                }

                @Override
                public synchronized void checkICSuccess(String serial) {
                    if (callBack != null)
                        callBack.checkICSuccess(serial);
                }

                @Override
                public synchronized void checkICfailed() {
                    if (callBack != null)
                        callBack.checkICfailed();
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    public synchronized boolean resetModule() {
        try {
            Method toInvoke = clazz.getMethod("resetModule");
            return (boolean) toInvoke.invoke(owner);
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
     * 返回身份证数据
     *
     * @return
     * @throws CommonException
     */
    public static synchronized byte[] getIdCardImage() throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getIdCardImage");
            // This method is static and uses the shared owner, so it reads from whichever reader
            // the last constructor created.
            return (byte[]) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     *  通过身份证格式化好的byte 图片
     * @param img
     * @param imagePath
     * @return
     */
    public static synchronized int saveIdCardImage(byte[] img, String imagePath) {
        try {
            Method toInvoke = clazz.getMethod("saveIdCardImage", byte[].class, String.class);
            // Returns the target's int status, or -1 on any failure; no failure is rethrown.
            return (int) toInvoke.invoke(owner, img, imagePath);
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
     * 海外居住证图片
     *
     * @return
     * @throws CommonException
     */
    public synchronized byte[] getIdCardImageOverseas(IdentityMsg pMsg) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getIdCardImageOverseas", IdentityMsg.class);
            // pMsg is passed as this side's IdentityMsg. The lookup succeeds only if the target
            // declares that exact parameter class.
            return (byte[]) toInvoke.invoke(owner, pMsg);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 获取本地指纹信息
     *
     * @return
     * @throws CommonException
     */
    public static synchronized byte[] getFringerPrint() throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getFringerPrint");
            return (byte[]) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 海外居住证指纹
     * @param pMsg
     * @return
     * @throws CommonException
     */
    public synchronized byte[] getFringerPrintOverseas(IdentityMsg pMsg) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getFringerPrintOverseas", IdentityMsg.class);
            return (byte[]) toInvoke.invoke(owner, pMsg);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * @param data
     * @return
     * @throws CommonException
     */
    public static synchronized Bitmap decodeIdCardImage(byte[] data) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("decodeIdCardImage", byte[].class);
            // The result is cast directly, because android.graphics.Bitmap is a platform class and
            // is the same class on both sides.
            return (Bitmap) toInvoke.invoke(owner, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 展示海外居住证的图片
     * @param data
     * @return
     * @throws CommonException
     */
    public synchronized Bitmap decodeIdCardImageOverseas(byte[] data) throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("decodeIdCardImageOverseas", byte[].class);
            return (Bitmap) toInvoke.invoke(owner, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * @return
     * @throws CommonException
     */
    public static synchronized String getSAM() throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getSAM");
            return (String) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * @return
     * @throws CommonException
     */
    public static synchronized String getVersion() throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getVersion");
            return (String) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 获取物理地址
     *
     * @return
     * @throws CommonException
     */
    public static synchronized byte[] getPhyAddr() throws CommonException {
        try {
            Method toInvoke = clazz.getMethod("getPhyAddr");
            return (byte[]) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * 读卡器关闭
     */
    public static synchronized int close() {
        try {
            Method toInvoke = clazz.getMethod("close");
            // close reports -1 for any failure and never throws, while open rethrows target
            // failures.
            return (int) toInvoke.invoke(owner);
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

    public synchronized void usbClose() {
        try {
            Method toInvoke = clazz.getMethod("usbClose");
            // No result is returned and failures are only printed, so the caller cannot tell
            // whether the target ran.
            toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        int ch;
        // Scans from the last character down. An empty string has no characters and returns true,
        // and a null argument throws NullPointerException. Character.isDigit also accepts
        // non-ASCII decimal digits such as fullwidth ones, so "12" and "１２" both pass, while "1a"
        // fails at 'a'.
        for (int i = str.length(); --i >= 0; ) {
            ch = str.charAt(i);
            if (!Character.isDigit(ch)) {
                return false;
            }
        }
        return true;
    }

    public synchronized void closeStream() {
        try {
            Method toInvoke = clazz.getMethod("closeStream");
            toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    public synchronized void allStep() {
        try {
            Method toInvoke = clazz.getMethod("allStep");
            // Forwards with no result; failures are only printed.
            toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    public synchronized boolean findCard() {
        try {
            Method toInvoke = clazz.getMethod("findCard");
            // findCard, selectCard and readCard each return false both for a negative target
            // answer and for any failure.
            return (boolean) toInvoke.invoke(owner);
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

    public synchronized boolean selectCard() {
        try {
            Method toInvoke = clazz.getMethod("selectCard");
            return (boolean) toInvoke.invoke(owner);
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

    public synchronized boolean readCard() {
        try {
            Method toInvoke = clazz.getMethod("readCard");
            return (boolean) toInvoke.invoke(owner);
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
     * It's a JNI interface, for internal use only.
     */
    public static native int getimage(byte[] buf, byte[] image);

    /**
     * Holds the last buffer accepted by decodeIdCardBaseInfo, replaced on each accepted call and
     * shared across all instances.
     */
    public static byte[] idcardData;
    /**
     * These three lengths are 16-bit values taken from the first six bytes after the header. Each
     * decodeIdCardBaseInfo call that reaches the parse overwrites them.
     */
    private static int contentLength;
    private static int imageDatalength;
    private static int fplength;

    /**
     * find and select report -1, and usb_idcard_read reports null, on any failure; nothing is
     * rethrown.
     */
    public synchronized int usb_idcard_find() {
        try {
            Method toInvoke = clazz.getMethod("usb_idcard_find");
            return (int) toInvoke.invoke(owner);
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

    public synchronized int usb_idcard_select() {
        try {
            Method toInvoke = clazz.getMethod("usb_idcard_select");
            return (int) toInvoke.invoke(owner);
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

    public synchronized byte[] usb_idcard_read() {
        try {
            Method toInvoke = clazz.getMethod("usb_idcard_read");
            return (byte[]) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public static synchronized double div(double v1, double v2, int scale) throws IllegalAccessException {
        try {
            Method toInvoke = clazz.getMethod("div", double.class, double.class, int.class);
            // invoke boxes the arguments, and the Double result is unboxed. -1d is returned after
            // a printed lookup or access failure.
            return (double) toInvoke.invoke(owner, v1, v2, scale);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Target failures are classified by the text of the target exception. Any mention of
            // IllegalAccessException is rethrown as a new one without a message; every other
            // failure becomes an IllegalStateException wrapping the original.
            String strException = e.getTargetException().toString();
            if (strException.contains("IllegalAccessException"))
                throw new IllegalAccessException();
            else
                throw new IllegalStateException(e.getTargetException());

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return -1d;
    }

    private String selectSerial() {
        try {
            Method toInvoke = clazz.getMethod("selectSerial");
            // Returns the target's string, or null on any failure.
            return (String) toInvoke.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }




    public static synchronized int resetModule(int powerStatus) {
        try {
            Method toInvoke = clazz.getMethod("resetModule", int.class);
            // This static overload takes a power status and returns the target's int, or -1 on
            // failure. The parameterless resetModule returns a boolean instead.
            return (int) toInvoke.invoke(owner, powerStatus);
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


    // 民族表, 下标为民族代码减一
    private static String[] nation_list = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
            "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
            "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
            "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺", "", "", "穿青人", "亻革家人",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "其他", "外国血统", "", ""};

    /**
     * 身份证解码, 返回 IdentityMsg
     * @param buf
     * @return
     */
    public static IdentityMsg decodeIdCardBaseInfo(byte[] buf) {
        // Only three buffer lengths are decoded; null or any other length returns null at the end.
        // The header is 8 bytes for the 1295-byte form and 10 for the others, and the last byte is
        // dropped in both cases. So 1297 and 1295 both give a 1286-byte data block, and 2321 gives
        // 2310.
        if (buf != null && (buf.length == 1297 || buf.length == 2321 || buf.length == 1295)) {
            // The caller's array itself is stored, not a copy, so later changes to buf are visible
            // through idcardData.
            idcardData = buf;
            byte[] data = null;
            if(buf.length == 1295){
                data = Arrays.copyOfRange(buf, 8, buf.length - 1);
            }else{
                data = Arrays.copyOfRange(buf, 10, buf.length - 1);
            }

            String strNation = null;
            byte[] bdata;
            // bdata skips the six length bytes, so a 1286-byte block leaves 1280 bytes. Every
            // offset below is relative to bdata.
            bdata = Arrays.copyOfRange(data, 6, data.length);

            try {
                // Bytes 248-249 hold one UTF-16LE character. "Y" selects the new foreign layout,
                // "I" the old one, and anything else falls through to the generic parse below. The
                // same two bytes are read again later as the card type at character index 124.
                if ("Y".equals(new String(Arrays.copyOfRange(bdata, 248, 250), "UTF16-LE"))) {
                    return newForeignCardInfo(bdata);
                } else if ("I".equals(new String(Arrays.copyOfRange(bdata, 248, 250), "UTF16-LE"))) {
                    return oldForeignCardInfo(bdata);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each length is two bytes, high byte first. Masking with 0xff stops a byte such as
            // 0x9C from sign-extending; the result is then shifted by 8 and the low byte added, so
            // 0x01, 0x00 gives 256.
            imageDatalength = data[2] & 0xff;
            imageDatalength <<= 8;
            imageDatalength += data[3] & 0xff;
            contentLength = data[0] & 0xff;
            contentLength <<= 8;
            contentLength += data[1];
            imageDatalength = data[2] & 0xff;
            imageDatalength <<= 8;
            imageDatalength += data[3];
            fplength = data[4] & 0xff;
            fplength <<= 8;
            fplength += data[5];

            IdentityMsg result = new IdentityMsg();
            try {
                // Decoding the whole block as UTF-16LE makes character index k correspond to bytes
                // 2k and 2k+1. substring(0,15) below is therefore the 30-byte name field.
                String gb2312 = new String(bdata, "UTF16-LE");
                // Encodes to UTF-8 and decodes with the default charset, which on Android is
                // UTF-8, so valid text comes back unchanged.
                gb2312 = new String(gb2312.getBytes("UTF-8"));
                // This first pass uses the same layout as oldForeignCardInfo, in character units.
                // Name 0-60 equals bytes 0-120, number 61-76 equals bytes 122-152, and period
                // 94-110 equals bytes 188-220.
                result.setName(gb2312.substring(0,60));    //姓名
                result.setSex(gb2312.substring(60,61));    //性别
                result.setNo(gb2312.substring(61,76));        //证件号码
                result.setCountry(gb2312.substring(76,79));//国籍
                result.setPeriod(gb2312.substring(94,110));    //有效期限
                result.setBorn(gb2312.substring(110,118));        //出生日期
                result.setIdcard_version(gb2312.substring(118,120)); //证件版本号
                result.setApartment(gb2312.substring(120,124)); //受理机关代码
                result.setCard_type(gb2312.substring(124,125)); //证件类型
                result.setReserve(gb2312.substring(125,128)); //预留
                result.setHead_photo(Arrays.copyOfRange(bdata, 256, bdata.length)); //照片数据
                // When bytes 248-249 read "I", the method has already returned through
                // oldForeignCardInfo. This block therefore runs for every buffer that gets here
                // unless that earlier decode threw, and it overwrites the first pass with the
                // domestic layout.
                if (!"I".equals(result.getCard_type())) {
                    result.setName(gb2312.substring(0, 15));    //名字 长度30字节(UTF-16LE)
                    result.setSex(gb2312.substring(15, 16));  //性别
                    // A nation field of two spaces is left unset and ends up as "其他" in the nation
                    // lookup below.
                    if(!gb2312.substring(16,18).equals("  ")){//民族
                        result.setNation(gb2312.substring(16,18));
                    }
                    result.setBorn(gb2312.substring(18,26));  //出生日期长度8
                    // The address is characters 26-61, that is 35 characters or 70 bytes, with
                    // padding spaces trimmed.
                    String address = gb2312.substring(26,61).trim();
                    // 地址只保留到第一个非中文、非数字的字符之前
                    result.setAddress(address);
                    // Cuts the address before its first character that is not CJK, an ASCII digit
                    // or a fullwidth digit; the inner loop finds that same index from the start.
                    // For example, "北京市1号楼A座" becomes "北京市1号楼", and an address with no such
                    // character stays whole.
                    for(int j=0;j<address.length();j++){   //地址
                        String subStr = "" +address.charAt(j);
                        if(isChinese(subStr) ||isSimpleNumber(subStr)||isAllNumber(subStr)){
                            continue;
                        }else{
                            int subIndex = address.length();
                            for(int t=0;t<address.length();t++){
                                String subStr1 = "" +address.charAt(t);
                                if(!(isChinese(subStr1) ||isSimpleNumber(subStr1)||isAllNumber(subStr1))){
                                    subIndex = t;
                                    break;
                                }
                            }
                            result.setAddress(address.substring(0,subIndex));
                            break;
                        }
                    }
                    // Number, issuing authority and period sit in fixed slots of 18, 15 and 16
                    // characters, starting at 61, 79 and 94.
                    result.setNo(gb2312.substring(61,79).trim());//身份号码
                    result.setApartment(gb2312.substring(79,94).trim());  //签发机关
                    result.setPeriod(gb2312.substring(94,110));  //有效日期长度16
                    // Optional fields are set only when their slot is not all spaces: nine
                    // characters at 110, two at 119 and one at 124. Otherwise they keep
                    // IdentityMsg's default.
                    if(!gb2312.substring(110,119).equals("         ")){
                        result.setPassNum(gb2312.substring(110,119));
                    }
                    if(!gb2312.substring(119,121).equals("  ")){
                        result.setIssuesNum(gb2312.substring(119,121));
                    }
                    if(!gb2312.substring(124,125).equals(" ")){
                        result.setCardSignal(gb2312.substring(124,125));
                    }
                    result.setHead_photo(Arrays.copyOfRange(bdata, 256, bdata.length)); //照片数据
                }
                // 名字的显示格式
                int nameLen = 14;
                StringBuilder nameBuilder = new StringBuilder();
                String nameReplaceStr = result.getName().trim();
                // A name with no CJK characters and more than 26 characters is split after the
                // last space or comma within its first 26 characters. The separator stays on the
                // first line, and a newline plus three tabs comes before the rest. A space at
                // index 21 gives a 22-character first line; with no separator, the split falls
                // after index 26.
                if(countChinese(nameReplaceStr)==0){// 英文名
                    if(nameReplaceStr.length()>26){
                        String subName = nameReplaceStr.substring(0,26);
                        int index1 = subName.lastIndexOf(" ");
                        int index2 = subName.lastIndexOf(",");
                        int theFinalIndex = -1;
                        if(index1==-1&&index2==-1){
                            theFinalIndex = 26;
                        }else if(index1>index2){
                            theFinalIndex = index1;
                        }else{
                            theFinalIndex = index2;
                        }
                        nameBuilder.append(nameReplaceStr.substring(0,theFinalIndex+1))
                                .append("\n" + "\t\t\t")
                                .append(nameReplaceStr.substring(theFinalIndex+1));
                        result.setName(nameBuilder.toString());
                    }
                }else {//中文名
                    // A CJK name of at most four characters gets a space after each character, so
                    // "张三" becomes "张 三 ".
                    if(nameReplaceStr.length()<=4){
                        char[] nameChange = nameReplaceStr.toCharArray();
                        for(char  subNamechar : nameChange){
                            nameBuilder.append(subNamechar);
                            nameBuilder.append(" ");
                        }
                    }else if(nameReplaceStr.length()>nameLen){
                        if(nameReplaceStr.length() - countChinese(nameReplaceStr) > countChinese(nameReplaceStr)){
                            int subIndex = nameReplaceStr.length();
                            for(int j=0;j<nameReplaceStr.length();j++){
                                String subStr = "" +nameReplaceStr.charAt(j);
                                if(!(isChinese(subStr)||"·".equals(subStr)|| " ".equals(subStr))){
                                    subIndex = j;
                                    break;
                                }
                            }
                            nameBuilder.append(nameReplaceStr.substring(0,subIndex));
                        }else{
                            nameBuilder.append(nameReplaceStr.substring(0,nameLen));
                            nameBuilder.append("\n" + "\t\t\t");
                            nameBuilder.append(nameReplaceStr.substring(nameLen));
                        }
                    }
                    // Names of 5 to 14 characters, and empty names, leave the builder empty, so
                    // the name keeps the value read from the card.
                    if(!nameBuilder.toString().equals("")){
                        result.setName(nameBuilder.toString());
                    }
                }

                strNation = result.getNation();
                // A nation code maps to nation_list[code - 1], so "01" gives index 0. A code of 99
                // or zero, or a non-numeric or missing code, becomes "其他". Codes that land on an
                // empty entry yield an empty nation.
                if(strNation != null && isNumeric(strNation) && (Integer.parseInt(strNation) > 0)  && (Integer.parseInt(strNation) != 99))
                    result.setNation(nation_list[Integer.parseInt(strNation) - 1]); //民族
                else
                    result.setNation("其他");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 性别格式
            String sexStr = result.getSex();
            // Sex codes other than "1" and "2" are kept as read.
            if("1".equals(sexStr)){
                result.setSex("男 / M");
            }else if("2".equals(sexStr)){
                result.setSex("女 / F");
            }

            // 日期格式
            String born = result.getBorn().trim();
            // Eight characters such as "12345678" become "1234.56.78" through formatDate; a
            // shorter value is left as it is.
            if(born.length() >= 8){
                result.setBorn(formatDate(born));
            }
            // 有效期格式
            String period = result.getPeriod().trim();
            // A 16-character period holds two eight-character halves, so "1111222233334444"
            // becomes "1111.22.22 - 3333.44.44".
            if(period.length() >= 16){
                String first = period.substring(0,8);
                first = formatDate(first);
                String second = period.substring(8);
                second = formatDate(second);
                period = first + " - " + second;
                result.setPeriod(period);
            }
            // The card type comes from character 124. For "I", the issuing authority is replaced
            // with a fixed text, as oldForeignCardInfo also does.
            if("I".equals(result.getCard_type())){
                result.setApartment("公安部/Ministry of Public Security");
            }
            return result;
        }

        return null;
    }

    /**
     * 新版外国人证件解码
     * @param dataByte
     * @return
     * @throws UnsupportedEncodingException
     */
    private static IdentityMsg newForeignCardInfo(byte[] dataByte) throws UnsupportedEncodingException {
        String str1 = "", str2 = "";
        IdentityMsg m_msg = new IdentityMsg();
        // Offsets are byte positions in bdata, and each field spans an even number of bytes
        // decoded as UTF-16LE. The name takes 70 bytes, 35 characters, from byte 52.
        m_msg.setName(new String(Arrays.copyOfRange(dataByte, 52, 122), "UTF16-LE"));
        str1 = new String(Arrays.copyOfRange(dataByte, 30, 32), "UTF16-LE");// 性别
        // Integer.valueOf parses the one-character sex field. Codes 0, 1, 2 and 9 get labels, and
        // any other number maps to null.
        int sex = Integer.valueOf(str1);
        switch (sex) {
            case 0:
                str1 = "未知";
                break;
            case 1:
                str1 = "男 / M";
                break;
            case 2:
                str1 = "女 / F";
                break;
            case 9:
                str1 = "未说明";
                break;
            default:
                str1 = null;
                break;
        }
        m_msg.setSex(str1);
        m_msg.setNo(new String(Arrays.copyOfRange(dataByte, 122, 158), "UTF16-LE"));// 证件号码
        String countryCode = new String(Arrays.copyOfRange(dataByte, 242, 248), "UTF16-LE");// 国家代码
        // The three-character country code from bytes 242-248 is shown as the name CountryMap
        // gives for it, then " / ", then the code itself.
        str2 = CountryMap.getInstance().getCountry(countryCode) + " / " + countryCode;
        m_msg.setCountry(str2);
        m_msg.setCn_name(new String(Arrays.copyOfRange(dataByte, 0, 30), "UTF16-LE"));
        str1 = new String(Arrays.copyOfRange(dataByte, 188, 204), "UTF16-LE");// 起始日期
        // Validity dates are eight-digit strings reformatted by formatTime2time. A parse failure
        // gives null, which concatenates as the text "null".
        str1 = formatTime2time(str1);
        str2 = new String(Arrays.copyOfRange(dataByte, 204, 220), "UTF16-LE");// 失效日期
        str2 = formatTime2time(str2);
        m_msg.setPeriod(str1 + " - " + str2);
        str1 = new String(Arrays.copyOfRange(dataByte, 36, 52), "UTF16-LE");// 出生日期
        str1 = formatTime2time(str1);
        m_msg.setBorn(str1);
        m_msg.setCard_type(new String(Arrays.copyOfRange(dataByte, 248, 250), "UTF16-LE"));// 证件类型
        m_msg.setHead_photo(Arrays.copyOfRange(dataByte, 256, dataByte.length));
        m_msg.setIssuesNum(new String(Arrays.copyOfRange(dataByte, 32, 36), "UTF16-LE"));//签发次数
        // Three characters from bytes 250-256 feed the derived old-style number.
        String strCodeBack = new String(Arrays.copyOfRange(dataByte, 250, 256), "UTF16-LE");
        if(strCodeBack.length() > 1){
            // Assembles 14 characters, one per weight in getCheck: the 3-character country code,
            // number characters 1-2, the first two characters of strCodeBack, number characters
            // 8-13, and strCodeBack's third character. Appending the check digit makes 15.
            String strCodeReal = countryCode + m_msg.getNo().substring(1,3)
                    + strCodeBack.substring(0,2)
                    + m_msg.getNo().substring(8,14)
                    + strCodeBack.charAt(2);
            strCodeReal = strCodeReal + getCheck(strCodeReal);
            m_msg.setOldID(strCodeReal);
        }
        return m_msg;
    }

    /**
     *  老版外国人证件解码
     * @param dataByte
     * @return
     * @throws UnsupportedEncodingException
     */
    private static IdentityMsg oldForeignCardInfo(byte[] dataByte) throws UnsupportedEncodingException{
        String str1 = "", str2 = "";
        IdentityMsg m_msg = new IdentityMsg();
        // Old layout: the name is 120 bytes, 60 characters, from byte 0. Sex, number and country
        // follow directly at bytes 120, 122 and 152.
        m_msg.setName(new String(Arrays.copyOfRange(dataByte, 0, 120), "UTF16-LE"));
        str1 = new String(Arrays.copyOfRange(dataByte, 120, 122), "UTF16-LE");// 性别
        int sex = Integer.valueOf(str1);
        switch (sex) {
            case 0:
                str1 = "未知";
                break;
            case 1:
                str1 = "男 / M";
                break;
            case 2:
                str1 = "女 / F";
                break;
            case 9:
                str1 = "未说明";
                break;
            default:
                str1 = null;
                break;
        }
        m_msg.setSex(str1);
        m_msg.setNo(new String(Arrays.copyOfRange(dataByte, 122, 152), "UTF16-LE"));// 证件号码
        str1 = new String(Arrays.copyOfRange(dataByte, 152, 158), "UTF16-LE");// 国家代码
        str2 = CountryMap.getInstance().getCountry(str1) + " / " + str1;
        m_msg.setCountry(str2);
        m_msg.setCn_name(new String(Arrays.copyOfRange(dataByte, 158, 188), "UTF16-LE"));
        str1 = new String(Arrays.copyOfRange(dataByte, 188, 204), "UTF16-LE");// 起始日期
        str1 = formatTime2time(str1);
        str2 = new String(Arrays.copyOfRange(dataByte, 204, 220), "UTF16-LE");// 失效日期
        str2 = formatTime2time(str2);
        m_msg.setPeriod(str1 + " - " + str2);
        // The birth date sits at bytes 220-236 in this layout, while the new layout keeps it at
        // 36-52.
        str1 = new String(Arrays.copyOfRange(dataByte, 220, 236), "UTF16-LE");// 出生日期
        str1 = formatTime2time(str1);
        m_msg.setBorn(str1);
        m_msg.setCard_type(new String(Arrays.copyOfRange(dataByte, 248, 250), "UTF16-LE"));// 证件类型
        m_msg.setHead_photo(Arrays.copyOfRange(dataByte, 256, dataByte.length));
        m_msg.setApartment("公安部/Ministry of Public Security");
        return m_msg;
    }

    /** 计算旧证件号码的校验位
     * @param str
     * @return
     */
    private static int getCheck(String str) {
        // Weights 7, 3, 1 repeat over 14 positions, so str must be at most 14 characters. Digits
        // count at face value, and any other character counts as its code minus 55, so 'A' is 10
        // and 'Z' is 35. The result is the weighted sum modulo 10; for example, "A1" gives 10*7 +
        // 1*3 = 73, so the check is 3.
        int sum = 0;
        int num = 0;
        int jiaquan[] = {7, 3, 1, 7, 3, 1, 7, 3, 1, 7, 3, 1, 7, 3};
        for (int i = 0; i < str.length(); i++) {
            if(!isNumeric(String.valueOf(str.charAt(i)))){
                num = str.charAt(i) - 55;
            }else{
                num = Integer.valueOf(String.valueOf(str.charAt(i)));
            }

            sum += num * jiaquan[i];
        }
        return sum % 10;
    }

    /**
     * 日期格式化 yyyyMMdd -> yyyy.MM.dd
     * @param time
     * @return
     */
    private static String formatTime2time(String time) {
        // A new SimpleDateFormat is made per call, because instances hold mutable parse state.
        // Parsing is lenient by default, so a month of 13 rolls into the following year rather
        // than failing. Unparseable input is printed and returns null.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date;
        try {
            date = format.parse(time);
            format = new SimpleDateFormat("yyyy.MM.dd");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isSimpleNumber(String str){
        // Matches ASCII digits 0-9. find() means a digit anywhere counts, though every caller
        // passes a one-character string.
        Pattern p = Pattern.compile("[\\u0030-\\u0039]");
        Matcher m = p.matcher(str);
        if(m.find()){
            return true;
        }
        return false;
    }
    /*
     * 名字 中文个数
     */
    private static int countChinese(String name){
        Matcher m;
        // Counts characters in U+4E00 to U+9FA5 only, so CJK characters outside that block and the
        // middle dot are not counted.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        m = p.matcher(name);
        int num = 0;
        while(m.find()){
            num++;
        }
        return num;
    }

    private static boolean isChinese(String str){
        // Uses the same range as countChinese; returns true if the string contains at least one
        // such character.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        if(m.find()){
            return true;
        }
        return false;
    }
    private static boolean isAllNumber(String str){
        // Matches fullwidth digits U+FF10 to U+FF19, which isSimpleNumber does not match.
        Pattern p = Pattern.compile("[\\uff10-\\uff19]");
        Matcher m = p.matcher(str);
        if(m.find()){
            return true;
        }
        return false;
    }
    private static String formatDate(String date){
        // Expects at least eight characters; otherwise substring throws
        // StringIndexOutOfBoundsException. For example, "12345678" becomes "1234.56.78".
        return date.substring(0,4) + "." + date.substring(4,6) + "." + date.substring(6,8);
    }
    private static void throwException(InvocationTargetException e) throws CommonException {
        // toString gives the class name plus the message, so a name that appears only in the
        // message also matches.
        String strException = e.getTargetException().toString();

        // Names are checked in this order, and the first one contained wins. Only
        // IdCardInitFailException keeps the original message; the others are new exceptions with
        // no message or cause. Every branch throws, so this method never returns normally, and
        // anything unmatched becomes a plain CommonException.
        if (strException.contains("IdCardInitFailException"))
            throw new IdCardInitFailException(e.getTargetException().getMessage());
        else if (strException.contains("DeviceNotFoundException"))
            throw new DeviceNotFoundException();
        else if (strException.contains("DeviceAlreadyOpenException"))
            throw new DeviceAlreadyOpenException();
        else if (strException.contains("TimeoutException"))
            throw new TimeoutException();
        else if (strException.contains("IdCardNotCheckException"))
            throw new IdCardNotCheckException();
        else if (strException.contains("DeviceNotOpenException"))
            throw new DeviceNotOpenException();
        else if (strException.contains("ImageDecodeException"))
            throw new ImageDecodeException();
        else if (strException.contains("IdCardNotReadSnException"))
            throw new IdCardNotReadSnException();
        else
            throw new CommonException();
    }
}
