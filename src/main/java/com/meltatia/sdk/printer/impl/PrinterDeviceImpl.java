/*
 * Drives a receipt printer through one of two back ends: a native interface for most models, or a
 * bound remote adapter service for three listed models. The back end is chosen once in open by the
 * model read at singleton creation, and the choice is recorded in currentID (0 native, 1 adapter).
 * Every print path checks the device is open, wraps its writes in begin/end, which only reach the
 * native side, and funnels bytes through printData or printCommand. Text and barcode calls first
 * send the default format and then the caller's format as printer commands. Bitmaps are either
 * drawn by a helper (native) or packed into a raster command and sent in chunks (adapter).
 */
package com.meltatia.sdk.printer.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meltatia.DeviceException;
import com.meltatia.apiadapter.aidl.IApiAdapterService;
import com.meltatia.jniinterface.PrinterInterface;
import com.meltatia.printer.Format;
import com.meltatia.printer.PrinterDevice;
import com.meltatia.sdk.common.Common;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.printer.html.PrinterBitmapUtil;
import com.meltatia.sdk.printer.html.PrinterHtmlListener;
import com.meltatia.sdk.printer.html.PrinterHtmlUtil;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.ByteUtil;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.StringUtility;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PrinterDeviceImpl extends AbstractDevice implements PrinterDevice {

	private static final String TAG = "PrinterDeviceImpl";

	/**
	 * Lazily created single instance shared by all callers; model is filled in at the same moment
	 * and not refreshed later.
	 */
	private static PrinterDevice instance;

	private static String model = "";

	private final String PACKAGE_NAME = "com.wizarpos.apiadapter";
	private final String SERVICE_NAME = "com.wizarpos.apiadapter.service.MainService";

	/**
	 * Paper width in dots, used for bitmap alignment and raster clipping; it is static, so
	 * switching it to 576 on an adapter-path open changes it for every later caller.
	 */
	private static int INTERNAL_PRINTEER_WIDTH = 384;
	/**
	 * Set only from onServiceConnected after the remote open succeeds, so a null here means the
	 * adapter path is not ready yet.
	 */
	private IApiAdapterService apiAdapterService;
	private AdapterConnection apiAdapterConn;

	protected PrinterDeviceImpl() {
	}

	public static PrinterDevice getInstance() {
		if (instance == null) {
			instance = new PrinterDeviceImpl();
			model = Common.getModel();
		}
		return instance;
	}

	@Override
	public void checkNotOpened() throws DeviceException {
		super.checkNotOpened();
		if (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22") || model.equalsIgnoreCase("rk3288")) {
			if (apiAdapterService == null) {
				// The adapter service binds asynchronously; wait for the connection callback
				waitUntilNotifyOrTimeout(3000);
				if (apiAdapterService == null) {
					throw new DeviceException(-2, "bind apiAdapterService failed,apiAdapterService =" + apiAdapterService);
				}
			}
		}
	}

	@Override
	public synchronized void open() throws DeviceException {
		this.open(0);
	}

	@Override
	public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<printer close");
		// Calls the base check directly, skipping the adapter wait above, so a close can run even
		// if the service never connected.
		super.checkNotOpened();
		int result = -1;
		if (currentID == 0) {
			result = PrinterInterface.close();
		} else if (currentID == 1) {
			try {
				if (apiAdapterService != null) result = apiAdapterService.close();
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				Context context = POSTerminalImpl.getAndoridContext();
				// Unbinding sits in finally so the connection is released even when the remote
				// close throws.
				context.unbindService(apiAdapterConn);
			}
		}

		// Cleared before the result check, so a close that reports an error still leaves the
		// device marked closed.
		isOpened = false;
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		Debug.debug("printer close>>>>>");
	}

	@Override
	public void cancelRequest() throws DeviceException {
		// Cancelling is not supported by either back end; every call fails with -2.
		throw new DeviceException(-2);
	}

	@Override
	public synchronized void open(int logicalID) throws DeviceException {
		Debug.debug("<<<<<printer open:" + logicalID);
		checkOpened();
		if (logicalID == 0) {
			boolean isDface = (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22") || model.equalsIgnoreCase("rk3288"));
			if (isDface) {
				// The adapter path is marked open before binding starts because the service
				// arrives later through AdapterConnection; readiness is checked afterwards by
				// checkNotOpened.
				isOpened = true;
				this.currentID = 1;
				INTERNAL_PRINTEER_WIDTH = 576;
				bindAdapterAidl();
				Debug.debug("printer open>>>>>");
			} else {
				int result = PrinterInterface.open();
				if (result < 0) {
					throwsExceptionByErrorResult(result);
				} else {
					isOpened = true;
					this.currentID = logicalID;
					// On the native path the printer is cleared right after opening so settings
					// from an earlier session do not carry over.
					resetFormat();
				}
			}
		} else {
			Debug.debug("printer open,logicalID not support =" + logicalID + ">>>>>");
		}
		Debug.debug("printer open,model=" + model + ",logicalID=" + logicalID + ",currentID =" + currentID + " >>>>>");
	}

	private void bindAdapterAidl() throws DeviceException {
		Debug.debug("<<<<<printer bindPrinterAidl");
		Context context = POSTerminalImpl.getAndoridContext();
		Intent intent = new Intent();
		intent.setClassName(PACKAGE_NAME, SERVICE_NAME);
		// Starting the service before binding keeps it running beyond this binding;
		// BIND_AUTO_CREATE would also create it if needed.
		context.startService(intent);
		if (apiAdapterConn == null) {
			apiAdapterConn = new AdapterConnection();
		}
		context.bindService(intent, apiAdapterConn, Context.BIND_AUTO_CREATE);
		if (!isOpened) {
			throw new DeviceException(-6, "bind PrintApiService failed,PrintApiService =" + apiAdapterService);
		}
		Debug.debug("printer bindPrinterAidl>>>>>");
	}

	@Override
	public synchronized void printText(Format format, String message) throws DeviceException {
		printText(format, message, false);
	}

	@Override
	public synchronized void printText(String message) throws DeviceException {
		printText(null, message, false);
	}

	@Override
	public synchronized void printlnText(String message) throws DeviceException {
		printText(null, message, true);
	}

	@Override
	public synchronized void printlnText(Format format, String message) throws DeviceException {
		printText(format, message, true);
	}

	@Override
	public synchronized int sendESCCommand(byte[] command) throws DeviceException {
		Debug.debug("<<<<<printer sendESCCommand");
		// Unlike the text calls, the command goes out through printCommand, so its status is
		// returned to the caller instead of being discarded.
		checkNotOpened();
		checkNull(command);
		int result;
		try {
			begin();
			result = printCommand(command);
		} finally {
			end();
		}
		Debug.debug("printer sendESCCommand>>>>>");
		return result;
	}

	@Override
	public int queryStatus() throws DeviceException {
		Debug.debug("<<<<<printer queryStatus");
		checkNotOpened();
		// Returns 0 for ready and 1 otherwise; on the adapter path a remote 0 is mapped to 1 and
		// anything else to 0, and a RemoteException leaves the default 1.
		int result1 = 1;
		if (currentID == 0) {
			result1 = 0;
			int result2 = PrinterInterface.queryStatus();
			if (result2 < 0) {
				// A negative native status throws; a positive one only marks the printer as not
				// ready.
				result1 = 1;
				throwsExceptionByErrorResult(result2);
			} else if (result2 != 0) {
				result1 = 1;
			}
		} else if (currentID == 1) {
			try {
				int result = apiAdapterService.queryStatus();
				result1 = (result == 0) ? 1 : 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		Debug.debug("printer queryStatus>>>>>");
		return result1;
	}

	@Override
	public synchronized void cutPaper() throws DeviceException {
		Debug.debug("<<<<<printer cutPaper");
		checkNotOpened();
		try {
			begin();
			printData(PrinterCommand.getCmdCutPaper());
		} catch (DeviceException e) {
			throw e;
		} finally {
			end();
		}
		Debug.debug("printer cutPaper>>>>>");
	}

	@Override
	public synchronized void printBitmap(Format format, Bitmap image) throws DeviceException {
		Debug.debug("<<<<<printer printBitmap");
		checkNotOpened();
		checkNull(image);
		if (currentID == 0) {
			try {
				begin();
				if (format != null) {
					/**
					 * Reset the text settings (left alignment) first; the
					 * bitmap alignment is applied through its left margin.
					 */
					setTextFormat(getDefaultParameters());
				}
				int bitMarginLeft = 0;
				int bitMarginTop = 0;

				if (format != null && format.getParameter("align") != null) {
					String strAlign = format.getParameter("align").toUpperCase();
					if (strAlign.equals("RIGHT")) {
						// Right alignment pushes the image to the far edge: width 384 and a
						// 200-dot image give a margin of 184; an image as wide as the paper or
						// wider gets 0.
						bitMarginLeft = (INTERNAL_PRINTEER_WIDTH - image.getWidth()) > 0 ? (INTERNAL_PRINTEER_WIDTH - image.getWidth()) : 0;
					} else if (strAlign.equals("CENTER")) {
						// Centering halves the free space: 384 minus 200 is 184, so the margin is
						// 92.
						bitMarginLeft = (INTERNAL_PRINTEER_WIDTH - image.getWidth()) > 0 ? ((INTERNAL_PRINTEER_WIDTH - image.getWidth()) / 2) : 0;
					}
				}
				Log.e(TAG, String.format("bitMarginLeft = %s, bitMarginTop = %s", bitMarginLeft, bitMarginTop));
				Log.e(TAG, String.format("bitmap getWidth = %s", image.getWidth()));
				PrinterBitmapUtil.printBitmap(image, bitMarginLeft, bitMarginTop, true);
			} finally {
				end();
			}
		} else if (currentID == 1) {
			// The adapter path ignores format, so alignment is not applied there.
			printBitImage(image);
		}
		Debug.debug("printer printBitmap>>>>>");
	}

	private void printBitImage(Bitmap image) throws DeviceException {
		// Raster rows are built at a fixed 72 bytes each, which matches the 576-dot width set for
		// the adapter path.
		byte[] data = getBytesByBitmap(image);
		byte[] dotPrintCmd = new byte[data.length + 8];
		// xL/xH hold the bytes per row of the raster, which is the paper width rounded up to whole
		// bytes. For example, 576 dots gives 72.
		int mWidth = (INTERNAL_PRINTEER_WIDTH >> 3);
		mWidth = ((INTERNAL_PRINTEER_WIDTH & 7) > 0) ? mWidth + 1 : mWidth;
		int mHeight = image.getHeight();
		/************
		 * note: GS v 0 m xL xH yL yH d1...dk
		 *************/
		dotPrintCmd[0] = 0x1D;
		dotPrintCmd[1] = 0x76;
		dotPrintCmd[2] = 0x30;
		dotPrintCmd[3] = 0;
		// Width and height are sent low byte first; a 300-row image gives yL 44 and yH 1.
		dotPrintCmd[4] = (byte) (mWidth & 0xff);
		dotPrintCmd[5] = (byte) (mWidth >> 8);
		dotPrintCmd[6] = (byte) (mHeight & 0xff);
		dotPrintCmd[7] = (byte) (mHeight >> 8);
		System.arraycopy(data, 0, dotPrintCmd, 8, data.length);
		partPrint(dotPrintCmd);
	}

	private static final int PART_LENGTH = 5400;

	private void partPrint(byte[] data) throws DeviceException {
		// Splits the command into PART_LENGTH pieces for separate writes; 12000 bytes leave a
		// remainder of 1200, giving three writes of 5400, 5400 and 1200 bytes.
		int yushu = data.length % PART_LENGTH;
		Debug.debug("<<<<<printer yushu : " + yushu);
		int zhengshu = (yushu == 0) ? (data.length / PART_LENGTH) : (data.length / PART_LENGTH + 1);
		if (data.length > PART_LENGTH) {
			for (int i = 0; i < zhengshu; i++) {
				byte[] bs = new byte[PART_LENGTH];
				if (i + 1 == zhengshu) {
					bs = new byte[yushu];
				}
				System.arraycopy(data, i * PART_LENGTH, bs, 0, bs.length);
				printData(bs);
			}
		} else {
			// Anything up to PART_LENGTH goes out in a single write.
			printData(data);
		}
	}

	private byte[] getBytesByBitmap(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Redrawing onto a fresh ARGB_8888 bitmap gives a known 4-bytes-per-pixel layout whatever
		// the source config was.
		Bitmap tempBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);
		canvas.drawBitmap(bitmap, new Matrix(), new Paint());
		byte[] bytes = new byte[tempBitmap.getByteCount()];
		tempBitmap.copyPixelsToBuffer(ByteBuffer.wrap(bytes));
		int widthBytes = 72;
		byte[] data = new byte[widthBytes * bitmapHeight];
		int r, g, b, a;
		int pixelOffset, eightPixelOffset;
		for (int y = 0; y < bitmapHeight; ++y) {
			// Pixels beyond the paper width are dropped, so wide images are clipped at the right
			// edge rather than scaled.
			for (int x = 0; x < bitmapWidth && x < INTERNAL_PRINTEER_WIDTH; ++x) {
				pixelOffset = (y * bitmapWidth + x) * 4;

				r = bytes[pixelOffset] & 0xff;// red
				g = bytes[pixelOffset + 1] & 0xff;// green
				b = bytes[pixelOffset + 2] & 0xff;// blue
				a = bytes[pixelOffset + 3] & 0xff;// alpha
				// A pixel is printed black when it is mostly opaque and at least one colour
				// channel is dark; transparent or light pixels stay white.
				if (a > 128 && (r < 128 || g < 128 || b < 128)) {
					eightPixelOffset = x / 8;
					// Each byte holds eight pixels with the leftmost in the top bit; x = 10 lands
					// in byte 1 with mask 128 >> 2, which is 0x20.
					data[y * widthBytes + eightPixelOffset] |= (128 >> (x - eightPixelOffset * 8));

				}
			}
		}
		return data;
	}

	@Override
	public synchronized void printBitmap(Bitmap image) throws DeviceException {
		printBitmap(null, image);
	}

	@Override
	public synchronized void printBarcode(Format format, int type, String contents) throws DeviceException {
		Debug.debug("<<<<<printer printBarcode : " + type + " & " + contents);
		checkNotOpened();
		checkBarcodeType(type);
		// Barcode content is capped at 127 characters, and null or longer content fails with -7.
		if (contents == null || contents.length() > 127) {
			throw new DeviceException(-7);
		}
		try {
			begin();
			if (format != null) {
				setTextFormat(getDefaultParameters());
			}
			setBarcodeFormat(format);
			byte[] message = null;
			byte[] cmd = null;
			message = contents.getBytes();
			Log.i("DEBUG", "barcode : " + StringUtility.ByteArrayToString(message, message.length));
			// Types 7 and 8 use a length-prefixed form of the command (with 72 and 73 as command
			// selectors), and type 8 data is first turned into Code 128 form; every other type
			// ends its data with a NUL byte instead.
			if (type == 7) {
				cmd = ByteUtil.concat(PrinterCommand.getBarcode(72), new byte[] { (byte) message.length });
				cmd = ByteUtil.concat(cmd, message);
			} else if (type == 8) {
				message = ByteUtil.generateDataForCode128(message);
				cmd = ByteUtil.concat(PrinterCommand.getBarcode(73), new byte[] { (byte) message.length });
				cmd = ByteUtil.concat(cmd, message);
			} else {
				cmd = PrinterCommand.getBarcode(type);
				cmd = ByteUtil.concat(cmd, message);
				cmd = ByteUtil.concat(cmd, new byte[] { 0x00 });
			}
			Log.i("DEBUG", "barcode cmd:" + StringUtility.ByteArrayToString(cmd, cmd.length));
			printData(cmd);
		} finally {
			end();
		}
		Debug.debug("printer printBarcode>>>>>");
	}

	@Override
	public Format getDefaultParameters() throws DeviceException {
		Debug.debug("<<<<<printer getDefaultParameters");
		checkNotOpened();
		// Format values are plain strings; the setters compare them without regard to case.
		Format fmt = new Format();
		fmt.setParameter("bold", "false");
		fmt.setParameter("size", "medium");
		fmt.setParameter("align", "left");
		fmt.setParameter("reverse", "false");
		fmt.setParameter("inversion", "false");
		Debug.debug("printer getDefaultParameters>>>>>");
		return fmt;
	}

	private void printText(Format format, String message, boolean newLine) throws DeviceException {
		Debug.debug("<<<<<printer printText");
		checkNotOpened();
		checkNull(message);
		try {
			begin();
			if (format != null) {
				// Sending the defaults first stops bold, size or alignment from a previous call
				// leaking into this one, and the caller's format is then applied on top; a null
				// format skips both steps and keeps whatever is set.
				setTextFormat(getDefaultParameters());
			}
			setTextFormat(format);
			// Text is encoded as GB2312 so Chinese characters reach the printer in the byte form
			// it expects.
			byte[] msgBytes = message.getBytes("GB2312");
			printData(msgBytes);
			if (newLine) {
				printData(PrinterCommand.getCmdLf());
			}
		} catch (UnsupportedEncodingException e) {
			throw new DeviceException("Convert message to byte array by encoding format GB2312 failed!");
		} finally {
			end();
		}
		Debug.debug("printer printText>>>>>");
	}

	protected void begin() throws DeviceException {
		// Only the native printer needs a begin/end bracket; on the adapter path both are no-ops.
		if (currentID == 0) {
			int result = PrinterInterface.begin();
			if (result < 0) {
				throwsExceptionByErrorResult(result);
			}
		}
	}

	protected void end() throws DeviceException {
		if (currentID == 0) {
			int result = PrinterInterface.end();
			if (result < 0) {
				throwsExceptionByErrorResult(result);
			}
		}
	}

	private void printData(byte[] arryData) throws DeviceException {

		if (currentID == 0) {
			// Empty or null data is skipped on the native path so no zero-length write reaches the
			// printer.
			if (arryData == null || arryData.length == 0) {
				Debug.debug("printer printData  arryData == null || arryData.length == 0>>>>>");
			} else {
				Debug.debug("printer printData  arryData.length=" + arryData.length + ">>>>>");
				int result = PrinterInterface.write(arryData, arryData.length);
				if (result < 0) {
					throwsExceptionByErrorResult(result);
				}
			}
		} else if (currentID == 1) {
			try {
				apiAdapterService.write(arryData, arryData.length);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Remote write failures become a DeviceException here, whereas printCommand below
				// reports them as -1.
				throw new DeviceException("Write to apiAdapterService failed");
			}
		}
		Debug.debug("printer printData>>>>>");
	}

	/**
	 * Returns the native write count or error, or 0 for an adapter write that did not throw, -1 if
	 * it threw, and -1 when no known back end is selected.
	 */
	protected int printCommand(byte[] cmd) throws DeviceException {
		if (currentID == 0) {
			int result = PrinterInterface.write(cmd, cmd.length);
			if (result < 0) {
				throwsExceptionByErrorResult(result);
			}
			return result;
		} else if (currentID == 1) {
			try {
				apiAdapterService.write(cmd, cmd.length);
				return 0;
			} catch (RemoteException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			return -1;
		}
	}

	private void setTextFormat(Format format) throws DeviceException {

		if (format == null) {
			return;
		}

		// Bold is read before size because the small and medium sizes use dedicated bold fonts
		// when bold is on, so this order must be kept.
		boolean bold = false;
		String strTemp;

		strTemp = format.getParameter("bold");
		if (strTemp != null) {
			strTemp = strTemp.toUpperCase();
			if (strTemp.equals("TRUE")) {
				printData(PrinterCommand.getCmdBold(1));
				bold = true;
			} else if (strTemp.equals("FALSE")) {
				printData(PrinterCommand.getCmdBold(0));
			}
		}

		strTemp = format.getParameter("reverse");
		if (strTemp != null) {
			strTemp = strTemp.toUpperCase();
			if (strTemp.equals("TRUE")) {
				printData(PrinterCommand.getCmdReverse(1));
			} else if (strTemp.equals("FALSE")) {
				printData(PrinterCommand.getCmdReverse(0));
			}
		}

		strTemp = format.getParameter("inversion");
		if (strTemp != null) {
			strTemp = strTemp.toUpperCase();
			if (strTemp.equals("TRUE")) {
				printData(PrinterCommand.getCmdInversion(1));
			} else if (strTemp.equals("FALSE")) {
				printData(PrinterCommand.getCmdInversion(0));
			}
		}

		strTemp = format.getParameter("size");
		if (strTemp != null) {
			strTemp = strTemp.toUpperCase();
			// Extra-small and small map to the same setting; unrecognised size values send
			// nothing.
			if (strTemp.equals("EXTRA-SMALL") || strTemp.equals("SMALL")) {
				if (bold) {
					printData(PrinterCommand.getCmdBoldFontSmall());
				} else {
					printData(PrinterCommand.getCmdSmallFontCN(1));
					printData(PrinterCommand.getCmdSmallFontEN(1));
				}
			} else if (strTemp.equals("MEDIUM")) {
				if (bold) {
					printData(PrinterCommand.getCmdBoldFontMedium());
				} else {
					printData(PrinterCommand.getCmdSmallFontCN(0));
					printData(PrinterCommand.getCmdSmallFontEN(0));
				}
			} else if (strTemp.equals("LARGE")) {
				// Large and extra-large use the general font-size command, which is applied the
				// same way whether or not bold is set.
				printData(PrinterCommand.getCmdFontSize(17));
			} else if (strTemp.equals("EXTRA-LARGE")) {
				printData(PrinterCommand.getCmdFontSize(34));
			}
		}

		String strAlign = format.getParameter("align");
		if (strAlign != null) {
			strAlign = strAlign.toUpperCase();
			if (strAlign.equals("LEFT")) {
				printData(PrinterCommand.getCmdAlignType(0));
			} else if (strAlign.equals("RIGHT")) {
				printData(PrinterCommand.getCmdAlignType(2));
			} else if (strAlign.equals("CENTER")) {
				printData(PrinterCommand.getCmdAlignType(1));
			}
		}
	}

	private void setBarcodeFormat(Format format) throws DeviceException {

		// Barcodes take the text settings too, so alignment applies to the barcode and its
		// readable text.
		setTextFormat(format);
		if (format == null) {
			return;
		}

		String strHriPosition;
		// The key is case-sensitive as written, while its value is matched in any case; unknown
		// values send nothing.
		strHriPosition = format.getParameter("HRI-location");
		if (strHriPosition != null) {
			strHriPosition = strHriPosition.toUpperCase();
			if (strHriPosition.equals("NONE")) {
				printData(PrinterCommand.getBarcodeHRILocation(0));
			} else if (strHriPosition.equals("UP")) {
				printData(PrinterCommand.getBarcodeHRILocation(1));
			} else if (strHriPosition.equals("DOWN")) {
				printData(PrinterCommand.getBarcodeHRILocation(2));
			} else if (strHriPosition.equals("UP-DOWN")) {
				printData(PrinterCommand.getBarcodeHRILocation(3));
			}
		}
	}

	private void checkBarcodeType(int type) throws DeviceException {

		// Accepts types 0 to 8; everything else fails with -7 before anything is written.
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			break;
		default:
			throw new DeviceException(-7);
		}
	}

	private void resetFormat() throws DeviceException {
		// Runs inside its own begin/end so it can be called straight after open, outside any print
		// call.
		begin();
		printData(PrinterCommand.getCmdClear());
		end();
	}

	private class AdapterConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName serviceName, IBinder service) {
			try {
				Debug.debug("<<<<<printer PrinterConnection onServiceConnected + service=" + service.getInterfaceDescriptor());
				IApiAdapterService adapterService = IApiAdapterService.Stub.asInterface(service);
				// The remote side is opened with a fresh Binder as a token before the service is
				// published; if that open throws, the field stays null and checkNotOpened later
				// fails with -2.
				adapterService.open(new Binder());
				apiAdapterService = adapterService;
				Debug.debug("printer onServiceConnected IPrintApi = " + apiAdapterService + ">>>>>");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	@Override
	public byte[] queryESC(byte[] queryCommand, int rspDataTotalLen, int timeout) throws DeviceException {
		Debug.debug("<<<<<printer queryESC");
		checkNotOpened();
		checkNull(queryCommand);
		if (currentID == 1) {
			// ESC queries read from the native printer, which the adapter path does not open.
			throw new DeviceException(-2);
		}

		// The reply buffer is sized by the caller, and only the first ret bytes that were actually
		// read are returned.
		byte[] recvData = new byte[rspDataTotalLen];
		int ret = -1;
		try {
			begin();
			// The query command's own status is not checked; only the read result decides whether
			// an exception is thrown.
			printCommand(queryCommand);
			ret = PrinterInterface.read(recvData, rspDataTotalLen, timeout);
			if (ret < 0) {
				throwsExceptionByErrorResult(ret);
			}
		} finally {
			end();
		}
		Debug.debug("printer queryESC>>>>>");
		return ByteConvert2.subByteArray(recvData, ret);
	}

	@Override
	public void printHTML(Context context, String htmlContent, PrinterHtmlListener printListener) throws DeviceException {
		Debug.debug("<<<<<printer printHTML");
		checkNotOpened();
		checkNull(context);
		checkNull(htmlContent);
		requestAlertWindowPermission(context);

		try {
			begin();
			// The HTML helper needs the remote service to print on the adapter path, so it is
			// handed the bound service there.
			if (currentID == 0) {
				new PrinterHtmlUtil().printHTML(context, htmlContent, printListener);
			} else if (currentID == 1) {
				new PrinterHtmlUtil().printHTML(context, htmlContent, printListener, apiAdapterService);
			}
		} finally {
			end();
		}
		Debug.debug("printer printHTML>>>>>");
	}

	@Override
	public void convertHTML2image(Context context, String htmlContent, PrinterHtmlListener printListener) throws DeviceException {
		Debug.debug("<<<<<printer convertHTML2image");
		checkNotOpened();
		checkNull(context);
		checkNull(htmlContent);
		requestAlertWindowPermission(context);

		// Conversion only renders the HTML to an image for the listener, so no begin/end bracket
		// is needed.
		new PrinterHtmlUtil().convert2Image(context, htmlContent, printListener);
		Debug.debug("printer convertHTML2image>>>>>");
	}

	@Override
	public void printHTML(String htmlContent, PrinterHtmlListener printListener) throws DeviceException {
		Context context = POSTerminalImpl.getAndoridContext();

		printHTML(context, htmlContent, printListener);
	}

	@Override
	public void convertHTML2image(String htmlContent, PrinterHtmlListener printListener) throws DeviceException {
		Context context = POSTerminalImpl.getAndoridContext();

		convertHTML2image(context, htmlContent, printListener);
	}

	@Override
	public int queryVoltage(int[] parameters, int[] voltage) throws DeviceException {
		Debug.debug("<<<<<printer queryVoltage");
		checkNotOpened();
		// The -999 placeholder is returned only when currentID is neither 0 nor 1; the native path
		// returns the device status and the adapter path always fails with -2.
		int status = -999;
		if (currentID == 0) {
			status = PrinterInterface.queryVoltage(parameters, voltage);
			if (status < 0) {
				throwsExceptionByErrorResult(status);
			}
		} else if (currentID == 1) {
			throw new DeviceException(-2);
		}
		Debug.debug("printer queryVoltage>>>>>");
		return status;
	}
}
