/*
 * Wraps a USB thermal printer behind one synchronized API that runs in one of two modes, chosen
 * once in the constructor. When the service package is installed and the internal model is not
 * "S104", a printer class is loaded from that package. Each call is then looked up on it by name
 * and parameter types and invoked on the loaded object. Otherwise calls are forwarded to a
 * NewUsbThermalPrinter. Most public methods first test newUsbThermalPrinter and delegate; the rest
 * of their body is the reflective path. Failures raised by the reflected object arrive wrapped in
 * InvocationTargetException, and throwException turns them into this package's printer exceptions
 * by matching words in their text.
 */
package com.common.apiutil.printer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceAlreadyOpenException;
import com.common.apiutil.DeviceNotFoundException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.NotSupportYetException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every public method is synchronized on the instance, so calls from several threads on one
 * wrapper run one at a time, including the reflective lookup and the call itself.
 */
public class UsbThermalPrinter {
    /**
     * Private base value kept beside the status codes; the error codes below all fall between 241
     * and 249, just above it, while CODE_PRINTER_OK is 0.
     */
    private static final int CODE_PRINTER_BASECODE = 240;
    public static final int CODE_PRINTER_COVER_OPENED = 242;
    public static final int CODE_PRINTER_CUTPAPER_ERROR = 247;
    public static final int CODE_PRINTER_DATA_COMMUNICATION_ERROR = 249;
    public static final int CODE_PRINTER_ERR_UNKNOWN = 244;
    public static final int CODE_PRINTER_NOFOUND = 246;
    public static final int CODE_PRINTER_NOPAPER = 241;
    public static final int CODE_PRINTER_OFFLINE = 245;
    /**
     * Plain int status values; checkStatus in this class returns the delegate's int as is and
     * never translates it into or checks it against these names.
     */
    public static final int CODE_PRINTER_OK = 0;
    public static final int CODE_PRINTER_OVER_HOT = 243;
    public static final int CODE_PRINTER_PAPER_WILL_OVER = 248;
    /**
     * Option values for the int setters; the wrapper forwards ints unchanged and never checks them
     * against these constants, so any value reaches the delegate as given.
     */
    public static final int ALGIN_LEFT = 0;
    public static final int ALGIN_MIDDLE = 1;
    public static final int ALGIN_RIGHT = 2;
    public static final int DIRECTION_FORWORD = 0;
    public static final int DIRECTION_BACK = 1;
    public static final int WALK_DOTLINE = 0;
    public static final int WALK_LINE = 1;

    /**
     * Object built from the loaded class on the reflective path; it stays null on the local path
     * and when construction fails. Calls to an instance method with a null owner make
     * Method.invoke throw NullPointerException, which the methods report as
     * NoClassObjectsException.
     */
    private Object owner;
    /**
     * Class loaded by name from the service package; every reflective call resolves its target
     * with getMethod on it, which finds public methods only and needs the exact parameter types,
     * primitives included.
     */
    private Class clazz;

    /**
     * Local implementation, assigned only in the constructor's else branch; each forwarding method
     * tests it for non-null first, so once set, clazz and owner are never consulted by those
     * methods.
     */
    private NewUsbThermalPrinter newUsbThermalPrinter;

    /**
     * The mode is fixed here for the life of the object, because no other method assigns
     * newUsbThermalPrinter, clazz or owner.
     */
    public UsbThermalPrinter(Context context) {
        // Runs first on both paths, before the class loading below and before any reflective
        // lookup made by later calls.
        SystemUtil.releaseReflectionLimit();

        // Both conditions are needed for the reflective path; on an "S104" model the local
        // NewUsbThermalPrinter is used even when the service package is installed.
        if (SystemUtil.isInstallServiceApk() && !SystemUtil.getInternalModel().equals("S104")) {
            try {
                // The returned context's class loader loads classes from that package; it is
                // given only for a service of the system image.
                Context packageContext = SystemUtil.createServiceContext(context);
                ClassLoader classLoader = packageContext.getClassLoader();
                // Fully qualified name looked up in the service package; if it is not found,
                // loadClass throws ClassNotFoundException, which is only printed, leaving clazz
                // null.
                String className = "com.telpo.tps550.api.printer.UsbThermalPrinter";
                //通过加载器加载Service类所在文件系统对应的类
                clazz = classLoader.loadClass(className);
                //获取只有一个参数的构造函数
                Constructor[] constructors = clazz.getDeclaredConstructors();
                Constructor constructor = null;
                //遍历所有Constructor对象
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    //获取此 Constructor 对象表示的构造方法的参数类型
                    if (constructor.getGenericParameterTypes().length == 1) {
                        break;
                    }
                }
                // Passes the caller's context to the chosen constructor, not packageContext. A
                // null constructor throws NullPointerException here, which is handled by the last
                // catch below.
                owner = constructor.newInstance(context);

            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (java.lang.NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            // Returns with newUsbThermalPrinter still null, even after a failure above, so every
            // later call takes the reflective branch.
            return;
        } else {
            // Local path: forwarding methods delegate here while clazz and owner stay null.
            newUsbThermalPrinter = new NewUsbThermalPrinter(context);
        }
    }


    /**
     * Pattern shared by most methods below: delegate when the local printer exists, otherwise
     * resolve a public "start" taking a primitive int on clazz and invoke it on owner. The lookup
     * is repeated on every call; nothing is cached between calls.
     */
    public synchronized void start(int flag) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.start(flag);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("start", int.class);
            // The int is boxed into invoke's argument array and unboxed again by reflection to fit
            // the target's int parameter.
            method.invoke(owner, flag);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The lookup names String as the parameter type, so this overload always reaches the target's
     * start(String) and never its start(int).
     */
    public synchronized void start(String password) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.start(password);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("start", String.class);
            method.invoke(owner, password);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Arguments go in the order of the lookup's types, int then String; the target must declare
     * that same order for getMethod to find it.
     */
    public synchronized void setPrintAuthLevel(int level, String password) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setPrintAuthLevel(level, password);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setPrintAuthLevel", int.class, String.class);
            method.invoke(owner, level, password);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * With only a name, getMethod matches the zero-parameter overload, and invoke receives an
     * empty argument array.
     */
    public synchronized void reset() throws CommonException {
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.reset();
            return;
        }
        try {
            Method method = clazz.getMethod("reset");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The int reaches the target unchanged; this class gives its value no meaning and does not
     * check it.
     */
    public synchronized void walkPaper(int wheatherStop) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.walkPaper(wheatherStop);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("walkPaper", int.class);
            method.invoke(owner, wheatherStop);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    public synchronized void setLableFeedOutNextGap(int element) throws CommonException {
        // Logged under tag "ThermalPrinterService" on every call, before the mode check, so the
        // line appears on both paths.
        Log.i("ThermalPrinterService", "setLableFeedOutNextGap: usbppp");
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLableFeedOutNextGap(element);
            return;
        }
        try {
            Method method =
                    clazz.getMethod("setLableFeedOutNextGap", int.class);
            method.invoke(owner, element);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * A target lacking a public setLableAdapt(int) gives NoSuchMethodException, reported to the
     * caller as InternalErrorException.
     */
    public synchronized void setLableAdapt(int val) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLableAdapt(val);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setLableAdapt", int.class);
            method.invoke(owner, val);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The mode passes through unchecked; a target failure whose text contains "NoPaper" comes back
     * as NoPaperException by way of throwException.
     */
    public synchronized void rollback(int mode) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.rollback(mode);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("rollback", int.class);
            method.invoke(owner, mode);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Unlike the other calls, stop declares and throws nothing: every failure, including one
     * raised by the target, is printed and swallowed, so callers cannot tell whether it took
     * effect.
     */
    public synchronized void stop() {
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.stop();
            return;
        }
        try {
            Method method = clazz.getMethod("stop");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (java.lang.NullPointerException e) {
            // A missing class or instance is logged as a NoClassObjectsException trace rather than
            // thrown.
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Returns the status int unmapped on both paths; the reflective path unboxes the Integer that
     * invoke returns.
     */
    public synchronized int checkStatus() throws CommonException {


        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.checkStatus();
        }

        // The starting -1 is never returned, because every catch below throws; a returned value
        // always comes from the target.
        int result = -1;
        try {
            Method method = clazz.getMethod("checkStatus");
            result = (int) method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return result;
    }

    /**
     * Both rates go in the order xRate, yRate, matching the lookup's int, int signature.
     */
    public synchronized void enlargeFontSize(int xRate, int yRate) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.enlargeFontSize(xRate, yRate);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("enlargeFontSize", int.class, int.class);
            method.invoke(owner, xRate, yRate);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Resolved under its own name, separate from setTextSize; each name must exist on the target
     * or the call ends in InternalErrorException.
     */
    public synchronized void setFontSize(int fontSize) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setFontSize(fontSize);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setFontSize", int.class);
            method.invoke(owner, fontSize);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Same forwarding as setFontSize but looks up "setTextSize"; the two are never substituted for
     * each other here.
     */
    public synchronized void setTextSize(int textSize) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setTextSize(textSize);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setTextSize", int.class);
            method.invoke(owner, textSize);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * boolean.class in the lookup matches a primitive boolean parameter only; a target declaring a
     * Boolean parameter would not be found.
     */
    public synchronized void setUnderline(boolean underline) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setUnderline(underline);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setUnderline", boolean.class);
            method.invoke(owner, underline);


        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }


    /**
     * The flag is boxed for invoke and unboxed by reflection into the target's boolean parameter.
     */
    public synchronized void setMonoSpace(boolean monoSpace) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setMonoSpace(monoSpace);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setMonoSpace", boolean.class);
            method.invoke(owner, monoSpace);


        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards the flag unchanged; errors raised by the target are translated by throwException
     * like every other call.
     */
    public synchronized void setHighlight(boolean flag) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setHighlight(flag);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setHighlight", boolean.class);
            method.invoke(owner, flag);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The gray value is passed through without range checking on either path.
     */
    public synchronized void setGray(int gray) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setGray(gray);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setGray", int.class);
            method.invoke(owner, gray);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The alignment int is forwarded as given; ALGIN_LEFT, ALGIN_MIDDLE and ALGIN_RIGHT are not
     * checked against here.
     */
    public synchronized void setAlgin(int algin) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAlgin(algin);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setAlgin", int.class);
            method.invoke(owner, algin);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    @Deprecated
    public synchronized void addSringOneLine(String text) throws CommonException {


        // This method has no local branch: on the NewUsbThermalPrinter path clazz is null, so
        // getMethod throws NullPointerException and the call ends in NoClassObjectsException.
        try {
            Method method =
                    clazz.getMethod("addSringOneLine", String.class);
            method.invoke(owner, text);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Body matches addSringOneLine and looks up the target's "addSringOneLine" by that spelling,
     * so both public names reach one target method; it too works only on the reflective path.
     */
    public synchronized void addStringOneLine(String text) throws CommonException {
        try {
            Method method =
                    clazz.getMethod("addSringOneLine", String.class);
            method.invoke(owner, text);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Passes the text reference to the delegate or target; this class does not itself check it for
     * null or empty.
     */
    public synchronized void addString(String text) throws CommonException

    {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addString(text);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("addString", String.class);
            method.invoke(owner, text);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * offsetX comes first, matching the lookup order of int then String.
     */
    public synchronized void addStringOffset(int offsetX, String text) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addStringOffset(offsetX, text);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("addStringOffset", int.class, String.class);
            method.invoke(owner, offsetX, text);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Zero-argument call resolved by name alone; order relative to addString and printString is
     * left to the delegate.
     */
    public synchronized void endLine() throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.endLine();
            return;
        }

        try {
            Method method =
                    clazz.getMethod("endLine");
            method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards with no arguments; any state being cleared lives in the delegate or target, not in
     * this wrapper.
     */
    public synchronized void clearString() throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.clearString();
            return;
        }

        try {
            Method method =
                    clazz.getMethod("clearString");
            method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards with no arguments; a print failure surfaces through throwException as the matching
     * printer exception.
     */
    public synchronized void printString() throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printString();
            return;
        }

        try {
            Method method =
                    clazz.getMethod("printString");
            method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The three ints go in the order direction, walk_step, step_number, matching the int, int, int
     * lookup; none is range-checked here.
     */
    public synchronized void printStringAndWalk(int direction, int walk_step, int step_number) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printStringAndWalk(direction, walk_step, step_number);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("printStringAndWalk", int.class, int.class, int.class);
            method.invoke(owner, direction, walk_step, step_number);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The line spacing value is forwarded unchanged on both paths.
     */
    public synchronized void setLineSpace(int line_space) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLineSpace(line_space);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setLineSpace", int.class);
            method.invoke(owner, line_space);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }


    /**
     * The indent size is forwarded unchanged on both paths.
     */
    public synchronized void setLeftIndent(int size) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLeftIndent(size);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setLeftIndent", int.class);
            method.invoke(owner, size);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }


    /**
     * The Bitmap reference itself is passed on both paths; this method makes no copy and does no
     * scaling.
     */
    public synchronized void printLogo(Bitmap bmp, boolean isBuffer) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogo(bmp, isBuffer);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("printLogo", Bitmap.class, boolean.class);
            method.invoke(owner, bmp, isBuffer);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    public synchronized String getVersion() throws CommonException {

        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.getVersion();
        }

        // Starts null; on success it holds whatever the target returned, which may itself be null.
        String version = null;
        try {
            Method method = clazz.getMethod("getVersion");
            version = (String) method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return version;
    }

    /**
     * mode and freq go in that order to match the int, int lookup.
     */
    public synchronized void searchMark(int mode, int freq) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.searchMark(mode, freq);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("searchMark", int.class, int.class);
            method.invoke(owner, mode, freq);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Zero-argument call; a failure raised by the target goes through throwException.
     */
    public synchronized void paperCut() throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.paperCut();
            return;
        }

        try {
            Method method =
                    clazz.getMethod("paperCut");
            method.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards the flag; boolean.class matches only a primitive boolean parameter on the target.
     */
    public synchronized void setBold(boolean bold) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setBold(bold);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setBold", boolean.class);
            method.invoke(owner, bold);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    // We will get the string`s width in the area.
    public synchronized int measureText(String text) throws CommonException {

        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.measureText(text);
        }
        // The starting 0 is never returned, since every catch throws; the width always comes from
        // the target's boxed Integer.
        int width = 0;
        try {
            Method method = clazz.getMethod("measureText", String.class);
            width = (int) method.invoke(owner, text);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return width;
    }

    /**
     * Forwards the flag unchanged; the wrapper keeps no copy of this setting.
     */
    public synchronized void autoBreakSet(boolean ifbreak) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.autoBreakSet(ifbreak);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("autoBreakSet", boolean.class);
            method.invoke(owner, ifbreak);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards the flag under the target's "setThripleHeight" name, spelled exactly as here.
     */
    public synchronized void setThripleHeight(boolean set) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setThripleHeight(set);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setThripleHeight", boolean.class);
            method.invoke(owner, set);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Overloads differ only by a trailing boolean; this lookup lists three parameters, so it never
     * reaches the four-parameter target method.
     */
    public synchronized void printLogoRaw(byte[] logo, int width, int height) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogoRaw(logo, width, height);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("printLogoRaw", byte[].class, int.class, int.class);
            method.invoke(owner, logo, width, height);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Adding boolean.class to the lookup selects the four-parameter target overload.
     */
    public synchronized void printLogoRaw(byte[] logo, int width, int height, boolean isBuffer) throws CommonException {


        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogoRaw(logo, width, height, isBuffer);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("printLogoRaw", byte[].class, int.class, int.class, boolean.class);
            method.invoke(owner, logo, width, height, isBuffer);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Sends the raw bytes and returns one byte; on the reflective path the cast unboxes the Byte
     * returned by invoke.
     */
    public synchronized byte EscPosCommandExe(byte[] cmd) throws CommonException {
        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.EscPosCommandExe(cmd);
        }

        try {
            Method method =
                    clazz.getMethod("EscPosCommandExe", byte[].class);
            return (byte) method.invoke(owner, cmd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
        // Reached only if throwException returned, which it never does.
        return 0;
    }

    /**
     * Forwards the flag; isAutoAdjGray asks the delegate or target for the value rather than
     * reading state kept here.
     */
    public synchronized void setAutoAdjGray(boolean isOpen) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAutoAdjGray(isOpen);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setAutoAdjGray", boolean.class);
            method.invoke(owner, isOpen);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Boolean getter: the delegate answers directly, otherwise the Boolean from invoke is unboxed.
     */
    public synchronized boolean isAutoAdjGray() throws CommonException {

        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.isAutoAdjGray();
        }

        try {
            Method method =
                    clazz.getMethod("isAutoAdjGray");
            return (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
        // Reached only if throwException returned, which it never does.
        return false;
    }


    /**
     * set text italic
     *
     * @param isItalic
     * @throws CommonException
     */
    public synchronized void setItalic(boolean isItalic) throws CommonException {

        // Forwards the flag on either path; failures are translated like the other setters.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setItalic(isItalic);
            return;
        }

        try {
            Method method =
                    clazz.getMethod("setItalic", boolean.class);
            method.invoke(owner, isItalic);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    public synchronized void setAlgorithm(int algorithm) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAlgorithm(algorithm);
            return;
        }

        try {
            // Declares then assigns the Method; this behaves the same as the single-statement
            // lookups elsewhere.
            Method method;
            method = clazz.getMethod("setAlgorithm", int.class);
            method.invoke(owner, algorithm);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }


    /**
     * print columns
     *
     * @throws CommonException
     */
    public synchronized void printColumnsString(String texts[], int widths[], int aligns[], int isBold) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printColumnsString(texts, widths, aligns, isBold);
            return;
        }

        try {
            // Each array is one element of invoke's argument array and is not spread, because
            // further arguments follow; isBold is an int here, matching int.class, not a boolean.
            Method method = clazz.getMethod("printColumnsString", String[].class, int[].class, int[].class, int.class);
            method.invoke(owner, texts, widths, aligns, isBold);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The line value is forwarded unchanged on both paths.
     */
    public synchronized void addBox(int line) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addBox(line);
            return;
        }

        try {
            Method method = clazz.getMethod("addBox", int.class);
            method.invoke(owner, line);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * add columns
     *
     * @param texts
     * @param widths
     * @param aligns the align corresponding to each column
     * @throws CommonException
     */
    public synchronized void addColumnsString(String texts[], int widths[], int aligns[], int isBold) throws CommonException {

        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addColumnsString(texts, widths, aligns, isBold);
            return;
        }

        try {
            // Same parameter list as printColumnsString but resolves the target's
            // "addColumnsString"; arrays are passed as single arguments, not spread.
            Method method = clazz.getMethod("addColumnsString", String[].class, int[].class, int[].class, int.class);
            method.invoke(owner, texts, widths, aligns, isBold);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (java.lang.NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    //统一处理异常
    private void throwException(InvocationTargetException e) throws CommonException {

        // Maps a target failure by searching the wrapped exception's toString, which holds its
        // class name and message, for fixed words. Tests run top to bottom and the first match
        // wins: text such as "SomeNoPaperException: out" becomes NoPaperException. Text matching
        // no word ends in a plain CommonException, so this method never returns normally.
        if (e.getTargetException().toString().contains("NoPaper")) {
            throw new NoPaperException();
        }

        if (e.getTargetException().toString().contains("OverHeat")) {
            throw new OverHeatException();
        }
        if (e.getTargetException().toString().contains("BlackBlock")) {
            throw new BlackBlockNotFoundException();
        }

        if (e.getTargetException().toString().contains("LowPower")) {
            throw new LowPowerException();
        }

        // TimeoutException is not imported, so it resolves to the class of that name in this
        // package.
        if (e.getTargetException().toString().contains("Timeout")) {
            throw new TimeoutException();
        }

        // Maps to java.lang.IllegalArgumentException, which is unchecked and not a
        // CommonException, so callers that catch only CommonException will not catch it.
        if (e.getTargetException().toString().contains("InvalidParameter")) {
            throw new IllegalArgumentException();
        }

        // The three Device words are distinct, so their order among themselves does not affect a
        // text holding only one of them.
        if (e.getTargetException().toString().contains("DeviceNotFound")) {
            throw new DeviceNotFoundException();
        }

        if (e.getTargetException().toString().contains("DeviceNotOpen")) {
            throw new DeviceNotOpenException();
        }

        if (e.getTargetException().toString().contains("DeviceAlreadyOpen")) {
            throw new DeviceAlreadyOpenException();
        }

        if (e.getTargetException().toString().contains("NotSupportYet")) {
            throw new NotSupportYetException();
        }

        if (e.getTargetException().toString().contains("InternalError")) {
            throw new InternalErrorException();
        }

        if (e.getTargetException().toString().contains("DeviceTransmitData")) {
            throw new DeviceTransmitDataException();
        }

        if (e.getTargetException().toString().contains("FontError")) {
            throw new FontErrorException();
        }
        // Fallback for any target exception text that matches none of the words above.
        throw new CommonException();
    }
}
