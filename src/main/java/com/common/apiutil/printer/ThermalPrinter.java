/*
 * Exposes a static facade over a printer implementation that lives in a separately installed
 * service package. init loads that class through the service package's class loader and creates
 * one instance; every other method looks up the public method with the same name and parameter
 * types and invokes it on that shared instance. init must run first, because until it succeeds the
 * shared class and instance are null. Most methods are synchronized on the class, so concurrent
 * callers run one at a time. Failures raised inside the implementation arrive wrapped and are
 * translated by throwException into this library's exception types; a smaller group of methods
 * only prints failures and returns a fallback value.
 */
package com.common.apiutil.printer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceAlreadyOpenException;
import com.common.apiutil.DeviceNotFoundException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.NotSupportYetException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;

public class ThermalPrinter {

	/**
	 * Alignment codes for setAlgin, whose own documentation gives 0 as left, 1 as middle and 2 as
	 * right.
	 */
	public static final int ALGIN_LEFT = 0;
	public static final int ALGIN_MIDDLE = 1;
	public static final int ALGIN_RIGHT = 2;

	/**
	 * Named status codes; the values are not contiguous (0 to 6, then 26, 10001 and 10002), so
	 * checks should compare against the constants rather than test a numeric range.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_NO_PAPER = 1;
	public static final int STATUS_OVER_HEAT = 2;
	public static final int STATUS_OVER_FLOW = 3;
	public static final int STATUS_UNKNOWN = 4;
	public static final int STATUS_BOX_OPEN = 5;
	public static final int STATUS_CUT_WRONG = 6;
	public static final int STATUS_HARDWARE_ALARM = 10002;
	public static final int STATUS_PAPER_ALREADY = 26;
	public static final int STATUS_RESET = 10001;

	public static final int DIRECTION_FORWORD = 0;
	public static final int DIRECTION_BACK = 1;

	public static final int WALK_DOTLINE = 0;
	public static final int WALK_LINE = 1;

	/**
	 * Barcode type codes, one per symbology, running consecutively from 65 for UPCA to 73 for
	 * CODE128.
	 */
	public static final int BARCODE_TYPE_UPCA = 65;
	public static final int BARCODE_TYPE_UPCE = 66;
	public static final int BARCODE_TYPE_EAN13 = 67;
	public static final int BARCODE_TYPE_EAN8 = 68;
	public static final int BARCODE_TYPE_CODE39 = 69;
	public static final int BARCODE_TYPE_ITF = 70;
	public static final int BARCODE_TYPE_CODABAR = 71;
	public static final int BARCODE_TYPE_CODE93 = 72;
	public static final int BARCODE_TYPE_CODE128 = 73;

	/**
	 * Encoding names suitable for the encode argument of printString(String), which passes them to
	 * the implementation unchanged.
	 */
	public static final String ENGLISH = "ASCII";
	public static final String CHINESE = "gb2312";
	public static final String JAPANESE = "Shift-JIS";
	public static final String KOREAN = "KSC5601";
	public static final String THAILAND = "UTF-16BE_Thailand";
	/**
	 * PORTUGUESE, HONGKONG_CHINA, CAMBODIA, GERMAN, ITALIAN and SPANISH all hold the same string,
	 * so the implementation receives an identical value for each of them and cannot tell them
	 * apart.
	 */
	public static final String PORTUGUESE = "UTF-16BE_Cambodia";

	public static final String HONGKONG_CHINA = "UTF-16BE_Cambodia";
	public static final String RUSSIAN = "UTF-16BE_RUSSIAN";
	public static final String PERSIAN = "UTF-16BE_PERSIAN";
	public static final String CAMBODIA = "UTF-16BE_Cambodia";
	public static final String FRENCH = "UTF-16BE_FRENCH";
	public static final String LAOS = "LAOS";
	public static final String GERMAN = "UTF-16BE_Cambodia";
	public static final String ITALIAN = "UTF-16BE_Cambodia";
	public static final String SPANISH = "UTF-16BE_Cambodia";
	/**
	 * common ThermalPrinter tag
	 */
	private final static String TAG = "ThermalPrinter";
	/**
	 * Implementation class loaded by init and used by every method for its method lookups; it
	 * stays null until init loads it, and any lookup on null throws NullPointerException, which
	 * the wrappers map to NoClassObjectsException.
	 */
	private static Class clazz;
	/**
	 * Single implementation instance shared by all static methods. A repeated init replaces it
	 * with a fresh instance. If loadClass succeeds but instantiation fails, clazz is set while
	 * this stays null, and Method.invoke on a null receiver then throws NullPointerException.
	 */
	private static Object owner;

	/**
	 * Loads the printer implementation from the service package. Call it with your app's context
	 * before any other method.
	 *
	 * @param context go to {@link SystemUtil#createServiceContext(Context)}
	 */
	public static void init(Context context) {
		// Runs before the installation check, so it takes effect even when the service package is
		// absent.
		SystemUtil.releaseReflectionLimit();
		// When the service package is not installed, nothing is loaded and clazz and owner keep
		// their previous values, which are null on a first call.
		if (SystemUtil.isInstallServiceApk()) {
			try {
				Context ctxt = SystemUtil.createServiceContext(context);
				// The class must be resolved through the service context's class loader; the
				// implementation's class name is fixed here.
				clazz = ctxt.getClassLoader().loadClass("com.telpo.tps550.api.printer.ThermalPrinter");
				// newInstance calls the public no-argument constructor.
				owner = clazz.newInstance();
			} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				(new NoClassObjectsException()).printStackTrace();
			}
		}
	}

	/**
	 * Each call resolves start with no arguments again, because nothing is cached, and invokes it
	 * on owner. IllegalAccessException and NoSuchMethodException both become
	 * InternalErrorException, so a service package that lacks this overload looks like an internal
	 * error. A null clazz or owner becomes NoClassObjectsException. The other throwing wrappers
	 * below follow this same pattern.
	 */
	synchronized public static void start() throws CommonException {
		// start driver
		try {
			clazz.getMethod("start").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			// throwException returns normally when the failure text contains NotEnoughBuffer;
			// start then returns as if it had succeeded.
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * boolean.class matches only a primitive boolean parameter; invoke unboxes the autoboxed
	 * argument.
	 */
	synchronized public static void start(boolean autoPowerOn) throws CommonException {
		// start driver
		try {
			clazz.getMethod("start", boolean.class).invoke(owner, autoPowerOn);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Chooses the implementation overload that takes a Context; a null context is forwarded
	 * unchanged.
	 */
	synchronized public static void start(Context context) throws CommonException {
		// start driver
		try {
			clazz.getMethod("start", Context.class).invoke(owner, context);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Chooses the Context-plus-boolean overload, so both types must match the implementation's
	 * signature exactly.
	 */
	synchronized public static void start(Context context, boolean autoPowerOn) throws CommonException {
		// start driver
		try {
			clazz.getMethod("start", Context.class, boolean.class).invoke(owner, context, autoPowerOn);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Open printer power
	 */
	synchronized public static void printerPowerOn() throws CommonException {
		// Takes no arguments; any device failure is translated by throwException just as in start.
		try {
			clazz.getMethod("printerPowerOn").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}


	/** reset printer */
	synchronized public static void reset() throws CommonException {
		try {
			// Wrapper for the implementation's parameterless reset, with the same exception
			// translation as start.
			clazz.getMethod("reset").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void clearSerialSY581() throws CommonException {
		try {
			// Forwards to the implementation method of the same name, which takes no arguments.
			clazz.getMethod("clearSerialSY581").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Walk paper some steps
	 * @param paperSteps steps to walk
	 *
	 * @throws CommonException			ALL device exceptions throws here if they happen
	 */
	synchronized public static void walkPaper(int paperSteps) throws CommonException {
		try {
			// paperSteps is not range-checked here. If the implementation rejects it with text
			// containing InvalidParameter, the caller gets IllegalArgumentException, which is
			// unchecked and not a CommonException.
			clazz.getMethod("walkPaper", int.class).invoke(owner, paperSteps);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Walk paper some steps
	 * @param paperSteps steps to walk
	 *
	 * @throws CommonException			ALL device exceptions throws here if they happen
	 */
	synchronized public static void walkPaper681(int paperSteps) throws CommonException {
		try {
			// Same forwarding as walkPaper, but to walkPaper681.
			clazz.getMethod("walkPaper681", int.class).invoke(owner, paperSteps);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/** stop print */
	synchronized public static void stop() {
		try {
			// Unlike the throwing wrappers, this one only prints every failure, including the
			// printer's own errors, so stop never throws and the caller cannot tell whether the
			// call reached the device.
			clazz.getMethod("stop").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			(new NoClassObjectsException()).printStackTrace();
		}
	}

	synchronized public static void stop(boolean autoPowerOff) {
		try {
			// Same silent handling as stop(); autoPowerOff selects the implementation's boolean
			// overload.
			clazz.getMethod("stop", boolean.class).invoke(owner, autoPowerOff);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			(new NoClassObjectsException()).printStackTrace();
		}
	}

	/** stop print */
	synchronized public static void stop(Context context) {
		try {
			// Same silent handling as stop(); selects the implementation's Context overload.
			clazz.getMethod("stop", Context.class).invoke(owner, context);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			(new NoClassObjectsException()).printStackTrace();
		}
	}

	synchronized public static void stop(Context context, boolean autoPowerOff) throws CommonException {
		try {
			// The only stop overload that translates failures and throws, which matches the
			// behavior of start rather than that of the other stop overloads.
			clazz.getMethod("stop", Context.class, boolean.class).invoke(owner, context, autoPowerOff);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Close printer power
	 */
	synchronized public static void printerPowerOff() throws CommonException {
		try {
			// Translates device failures through throwException, unlike the silent stop overloads.
			clazz.getMethod("printerPowerOff").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static int checkStatus() throws CommonException {
		// get printer status
		try {
			// The (int) cast unboxes the Integer returned by invoke, so a status value passes
			// through unchanged.
			return (int) clazz.getMethod("checkStatus").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
			// Reached only when throwException returns, which happens only for NotEnoughBuffer
			// text; -1 then signals that case and is not a status code.
			return -1;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * @param widthMultiple
	 *            width multiple
	 * @param heightMultiple
	 *            height multiple
	 */
	synchronized public static void enlargeFontSize(int widthMultiple, int heightMultiple) throws CommonException {
		try {
			// Both multiples are forwarded unchecked in a single call.
			clazz.getMethod("enlargeFontSize", int.class, int.class).invoke(owner, widthMultiple, heightMultiple);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void setFontSize(int type) throws CommonException {
		try {
			// type is forwarded as is; this class defines no constants for it.
			clazz.getMethod("setFontSize", int.class).invoke(owner, type);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void setTem(int tem) throws CommonException {
		try {
			// tem is forwarded unchecked.
			clazz.getMethod("setTem", int.class).invoke(owner, tem);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void setHighlight(boolean enable) throws CommonException {
		try {
			// enable selects the implementation's boolean parameter exactly.
			clazz.getMethod("setHighlight", boolean.class).invoke(owner, enable);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}

	}

	synchronized public static void setGray(int gray) throws CommonException {
		try {
			// gray is forwarded unchecked; any limits are enforced, if at all, by the
			// implementation.
			clazz.getMethod("setGray", int.class).invoke(owner, gray);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * 
	 * @param location
	 *            0 - left, 1 - middle, 2 - right
	 */
	synchronized public static void setAlgin(int location) throws CommonException {
		try {
			// location is forwarded as is; ALGIN_LEFT, ALGIN_MIDDLE and ALGIN_RIGHT hold 0, 1 and
			// 2.
			clazz.getMethod("setAlgin", int.class).invoke(owner, location);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void addString(String data) throws CommonException {

		// add string to printer buffer

		try {
			// Null data is passed through. If the implementation throws NullPointerException for
			// it, the wrapped text matches none of the keywords in throwException, so the caller
			// receives a plain CommonException rather than NoClassObjectsException.
			clazz.getMethod("addString", String.class).invoke(owner, data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void addBarcode(String text) throws CommonException {
		try {
			// text is forwarded unchanged; this method has no parameter for choosing a barcode
			// type.
			clazz.getMethod("addBarcode", String.class).invoke(owner, text);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void clearString() throws CommonException {
		try {
			// Takes no arguments; the same translation applies.
			clazz.getMethod("clearString").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void printString() throws CommonException {
		try {
			// Uses the implementation's parameterless overload, so no encoding name is supplied.
			clazz.getMethod("printString").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void printString(String encode) throws CommonException {

		try {
			// encode takes an encoding name such as one of the ENGLISH to SPANISH constants; the
			// String.class lookup selects this overload.
			clazz.getMethod("printString", String.class).invoke(owner, encode);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}

	}

	synchronized public static void printStringPersian() throws CommonException {
		try {
			// A separate implementation method with no arguments, distinct from the printString
			// overloads.
			clazz.getMethod("printStringPersian").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void printStringAndWalk(int direction, int mode, int lines) throws CommonException {
		try {
			// The three ints are forwarded in order, so swapping direction, mode or lines would
			// silently change the request.
			clazz.getMethod("printStringAndWalk", int.class, int.class, int.class).invoke(owner, direction, mode, lines);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Set the line spacing size
	 * @param unit line spacing
	 */
	synchronized public static void setLineSpace(int unit) throws CommonException {
		try {
			// unit is forwarded unchecked.
			clazz.getMethod("setLineSpace", int.class).invoke(owner, unit);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * Set the left indent
	 * @param space left indent
	 */
	synchronized public static void setLeftIndent(int space) throws CommonException {
		try {
			// space is forwarded unchecked.
			clazz.getMethod("setLeftIndent", int.class).invoke(owner, space);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void printLogo581Left(int left, Bitmap bmp) throws CommonException {
		try {
			// left is passed before the bitmap, matching the implementation signature of an int
			// followed by a Bitmap.
			clazz.getMethod("printLogo581Left", int.class, Bitmap.class).invoke(owner, left, bmp);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static Bitmap toGrayscale(Bitmap bmpOriginal) throws CommonException {
		try {
			// Returns whatever Bitmap the implementation produces, cast from invoke's Object
			// result.
			return (Bitmap) clazz.getMethod("toGrayscale", Bitmap.class).invoke(owner, bmpOriginal);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
		// Reached only after a NotEnoughBuffer failure, so callers must handle a null bitmap.
		return null;
	}

	/**
	 * Print logo dot matrix data
	 *
	 * @param width        logo width
	 * @param height       logo height
	 * @param data         Dot matrix data
	 */
	synchronized public static void printLogo(int width, int height, char[] data) throws CommonException {
		// print logo data
		try {
			// char[].class selects this overload over printLogo(Bitmap); width, height and data
			// are forwarded without checking that data's length fits them.
			clazz.getMethod("printLogo", int.class, int.class, char[].class).invoke(owner, width, height, data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * @param logo Logo to print
	 */
	synchronized public static void printLogo(Bitmap logo) throws CommonException {
		try {
			// Forwards the bitmap directly; converting it to printable data is left to the
			// implementation.
			clazz.getMethod("printLogo", Bitmap.class).invoke(owner, logo);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static String getVersion() throws CommonException {
		try {
			// The String cast applies to invoke's result; a NotEnoughBuffer failure makes the
			// method fall through and return null.
			return (String) clazz.getMethod("getVersion").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
		return null;
	}

	/**
	 * @param logo Logo to print
	 * @param mode print mode
	 */
	synchronized public static void printLogo(Bitmap logo, int mode) throws CommonException {
		try {
			// mode is forwarded unchecked after the bitmap.
			clazz.getMethod("printLogo", Bitmap.class, int.class).invoke(owner, logo, mode);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	/**
	 * @param distance search distance
	 * @param walkDistance walk distance after
	 */
	synchronized public static void searchMark(int distance, int walkDistance) throws CommonException {
		try {
			// If the implementation fails with text containing BlackBlock, throwException raises
			// BlackBlockNotFoundException.
			clazz.getMethod("searchMark", int.class, int.class).invoke(owner, distance, walkDistance);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void paperCut() throws CommonException {
		try {
			// A failure whose text contains NoPaper is raised as NoPaperException.
			clazz.getMethod("paperCut").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void paperCutAll() throws CommonException {
		try {
			// Distinct from paperCut only in the implementation method it calls.
			clazz.getMethod("paperCutAll").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void sendCommand(String command) throws CommonException {
		try {
			// The command string is forwarded as is, with no encoding applied here.
			clazz.getMethod("sendCommand", String.class).invoke(owner, command);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}

	}

	synchronized public static void sendCommand(byte[] command, int len) throws CommonException {
		try {
			// len is forwarded separately from the array; nothing here checks it against
			// command.length.
			clazz.getMethod("sendCommand", byte[].class, int.class).invoke(owner, command, len);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}

	}

	/**
	 * Same translation as the other setters.
	 */
	synchronized public static void setBold(boolean enable) throws CommonException {
		try {
			clazz.getMethod("setBold", boolean.class).invoke(owner, enable);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	synchronized public static void init80mmSerialPrinter() {
		try {
			// Calls the implementation's setHas80mmUsbPrinter with false rather than a method
			// named after this one. Failures, including a null clazz, are printed as the raw
			// exception and never thrown.
			clazz.getMethod("setHas80mmUsbPrinter", boolean.class).invoke(owner, false);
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

	synchronized public static boolean init80mmUsbPrinter(Context ctx) {
		try {
			// Returns the implementation's boolean, unboxed; on any failure it returns false,
			// which the caller cannot tell apart from a false result.
			return (boolean) clazz.getMethod("init80mmUsbPrinter", Context.class).invoke(owner, ctx);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Not synchronized, so it can run at the same time as the synchronized calls; the exception
	 * translation is the same.
	 */
	public static void setInverse(boolean enable) throws CommonException {
		try {
			clazz.getMethod("setInverse", boolean.class).invoke(owner, enable);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			throwException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			throw new NoClassObjectsException();
		}
	}

	public static void setPaperWidth(int width) {
		try {
			// Not synchronized and silent: every failure is printed and the call returns normally.
			clazz.getMethod("setPaperWidth", int.class).invoke(owner, width);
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

	public static long getPrintCount() {
		try {
			// The (long) cast unboxes the implementation's result. On any failure it returns -1,
			// which the caller cannot tell apart from a real count of -1.
			return (long) clazz.getMethod("getPrintCount").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long getCutCount() {
		try {
			// Same fallback of -1 as getPrintCount.
			return (long) clazz.getMethod("getCutCount").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long getPrintTextTime() {
		try {
			// Same fallback of -1 as getPrintCount; not synchronized.
			return (long) clazz.getMethod("getPrintTextTime").invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Maps an implementation failure to a local exception by looking for keywords in the wrapped
	 * exception's toString, which includes its class name and message. A target that prints as a
	 * NoPaperException, for example, becomes NoPaperException. The checks run in order and the
	 * first match wins, so text containing both Timeout and InternalError yields TimeoutException.
	 * A NotEnoughBuffer match returns without throwing, so callers carry on normally and
	 * value-returning callers fall back to -1 or null.
	 */
	private static void throwException(InvocationTargetException e) throws CommonException {
		if (e.getTargetException().toString().contains("NoPaper")) {
			throw new NoPaperException();
		} else if (e.getTargetException().toString().contains("OverHeat")) {
			throw new OverHeatException();
		} else if (e.getTargetException().toString().contains("BlackBlock")) {
			throw new BlackBlockNotFoundException();
		} else if (e.getTargetException().toString().contains("LowPower")) {
			throw new LowPowerException();
		} else if (e.getTargetException().toString().contains("Timeout")) {
			throw new TimeoutException();
		} else if (e.getTargetException().toString().contains("InvalidParameter")) {
			// The result is unchecked and not a CommonException, so it escapes a catch
			// (CommonException) block.
			throw new IllegalArgumentException();
		} else if (e.getTargetException().toString().contains("DeviceNotFound")) {
			throw new DeviceNotFoundException();
		} else if (e.getTargetException().toString().contains("DeviceNotOpen")) {
			throw new DeviceNotOpenException();
		} else if (e.getTargetException().toString().contains("DeviceAlreadyOpen")) {
			throw new DeviceAlreadyOpenException();
		} else if (e.getTargetException().toString().contains("NotEnoughBuffer")) {
			// not treated as an error
		} else if (e.getTargetException().toString().contains("NotSupportYet")) {
			throw new NotSupportYetException();
		} else if (e.getTargetException().toString().contains("InternalError")) {
			throw new InternalErrorException();
		} else if (e.getTargetException().toString().contains("DeviceTransmitData")) {
			throw new DeviceTransmitDataException();
		} else if (e.getTargetException().toString().contains("FontError")) {
			throw new FontErrorException();
		} else {
			// Any text that matches no keyword ends here; the original exception is not attached.
			throw new CommonException();
		}

	}

	public static boolean errorStop = false;
	public static boolean xon = true;

	/**
	 * point-dot, 58mm == 384
	 */
	public static int PAPER_58mm = 384;
	/**
	 * point-dot, 80mm == 576
	 */
	public static int PAPER_80mm = 576;


}
