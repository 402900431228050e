/*
 * Drives a receipt printer that runs as a bound remote service, through one shared singleton.
 * initPrint binds the service; when it connects, the service is kept in a static field and probed
 * for paper to set the printer-detection state. The text, barcode, QR and bitmap calls do not
 * print: each renders ESC bytes through PrinterViewManager and appends them to the static buffer
 * all_tx. printStart then sends the whole buffer in one sendRAWData call. Raw data, line feeds,
 * cuts and speed changes go straight to the service, and most of them are dropped unless
 * isPrinterFilpOpen returns non-zero. Each overridden method first passes its arguments to
 * AbstractPrinter.
 */
package com.jalmetro.AP80.sdkhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.jalmetro.AP80.printerlibrary.AbstractPrinter;
import com.jalmetro.AP80.printerlibrary.InnerPrinterCallback;
import com.jalmetro.AP80.printerlibrary.InnerPrinterException;
import com.jalmetro.AP80.printerlibrary.InnerPrinterManager;
import com.jalmetro.AP80.printerlibrary.format.PrinterAttributes;
import com.jalmetro.AP80.printerlibrary.text.PrinterViewManager;
import com.jalmetro.AP80.utils.ESCUtil;
import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.IPrinterService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AP80PrintHelper extends AbstractPrinter {
    private static AP80PrintHelper helper = new AP80PrintHelper();
    private static final java.lang.String TAG = "AP80PrintHelper";
    private static final String FLAG_AUTO_CUT = "/sys/devices/platform/device_info/PRINT_EN";
    
    /**
     * Detection states: kozenPrinter starts at the checking value. It becomes the no-printer value
     * when binding fails or the probe fails, the found value when the probe succeeds, and the lost
     * value on disconnect.
     */
    private static int NoKozenPrinter = 0;
    private static int CheckKozenPrinter = 1;
    private static int FoundKozenPrinter = 2;
    private static int LostKozenPrinter = 3;
    public static int kozenPrinter = CheckKozenPrinter;

    /**
     * Null until onConnected and again after onDisconnected; every service call below is guarded
     * by a null check or by isPrinterFilpOpen, which returns 0 when the field is null.
     */
    public static IPrinterService mIPrinterService;

    private static int ALIGN_LEFT = 0;
    private static int ALIGN_CENTER = 1;
    private static int UNDERLINE_DISABLE = 0;
    private static int UNDERLINE_ENABLE = 1;
    private static int TYPEFACE_NOMAL = 0;
    private static int TYPEFACE_BOLD = 1;
    private static int ATTRIBUTES_NULL = -1;
    private static final String KEY_PRINTER_SPEED_LEVEL = "key_printer_speed_level";

    /**
     * The one callback handed to every service call; it only logs progress and errors.
     */
    private static IPrinterCallback mCallback = new IPrinterCallback.Stub() {  //回调函数

        @Override
        public void onStart() throws RemoteException {

        }

        @Override
        public void onComplete() throws RemoteException {
            Log.i(TAG, "onComplete");
        }

        @Override
        public void onException(int code, String msg) throws RemoteException {
            Log.i(TAG, "onException code = " + code + " msg = " + msg);
        }

        @Override
        public void onLength(long l, long m) throws RemoteException {

            Log.i(TAG, "onLength current = " + l + " total = " + m);
        }
    };

    private static final int DEFAULT_PAPER_WIDTH = 80;
    private static final int DEFAULT_PAPER_WIDTH2 = 58;
    private static final int DEFAULT_LINE_SPACE = 16;
    /**
     * Pending print job, static so it is shared by every caller of the singleton. It grows by
     * concatenation until printStart sends it or finds the printer not ready.
     */
    private static byte[] all_tx = {};
    private Context mContext = null;

    /**
     * Returns a new array with bt1 followed by bt2, e.g. 10 bytes plus 4 bytes gives 14 bytes;
     * neither argument may be null.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static AP80PrintHelper getInstance() {
        return helper;
    }

    @Override
    public void initPrint(Context mContext) {
        super.initPrint(mContext);
        try {
            this.mContext = mContext;
            boolean ret = InnerPrinterManager.getInstance().bindService(mContext, innerPrinterCallback);
            Log.i(TAG, "initIPrinterService ret:" + ret);
            if (!ret) {
                kozenPrinter = NoKozenPrinter;
            }
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
    }

    private InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(IPrinterService service) {
            Log.i(TAG, "innerPrinterCallback onConnected");
            // Must be assigned before checkIPrinterService, because hasPrinter calls the static
            // field rather than its parameter.
            mIPrinterService = service;
            checkIPrinterService(service);
        }

        @Override
        protected void onDisconnected() {
            mIPrinterService = null;
            kozenPrinter = LostKozenPrinter;
        }
    };

    private static void checkIPrinterService(IPrinterService service) {
        kozenPrinter = hasPrinter(service) ? FoundKozenPrinter : NoKozenPrinter;
    }

    /**
     * Uses the service's paper check as the printer test. If that remote call fails, a printer
     * counts as present when the device serial, upper-cased, contains "V1".
     */
    private static boolean hasPrinter(IPrinterService service) {
        boolean result = true;
        if (service == null) {
            return false;
        }
        try {
            result = mIPrinterService.printerPaper(mCallback);
        } catch (RemoteException e) {
            String sn = Build.SERIAL;
            sn = sn.toUpperCase(Locale.ENGLISH);
            result = sn.contains("V1");
        }
        return  result;
    }

    @Override
    public void sendRawData(byte[] data) {
        super.sendRawData(data);
        if (mIPrinterService == null) {
            return;
        }
        if (isPrinterFilpOpen() == 0) {
            return;
        }
        try {
            mIPrinterService.sendRAWData(data, mCallback);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }
    }

    @Override
    public void setSpeed(int level) {
        super.setSpeed(level);
        if (mIPrinterService == null) {
            return;
        }
        Log.i("WYL", "setSpeed level:" + level);
        try {
            mIPrinterService.setPrinterSpeed(level,mCallback);
        } catch (RemoteException e) {
            Log.i("WYL", "setSpeed e:" + e.toString());
            handleRemoteException(e);
        }
    }

    @Override
    public void cutPaper(int mode) {
        super.cutPaper(mode);
        if (isPrinterFilpOpen() == 0) {
            return;
        }
        try {
            if (mode == 1) {
                mIPrinterService.sendRAWData(ESCUtil.Custom_CutPaper(), mCallback);

            } else if (mode == 2) {
                mIPrinterService.sendRAWData(ESCUtil.FeedPaperCutAll(), mCallback);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "cutpaper e:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void cutPaper(int mode, int count) {
        super.cutPaper(mode, count);
        if (isPrinterFilpOpen() == 0) {
            return;
        }
        try {
            if (mode == 1) {
                mIPrinterService.printWrapPaper(count, mCallback);
                mIPrinterService.sendRAWData(ESCUtil.Custom_CutPaper(), mCallback);
            } else if (mode == 2) {
                mIPrinterService.printWrapPaper(count, mCallback);
                mIPrinterService.sendRAWData(ESCUtil.FeedPaperCutAll(), mCallback);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "cutpaper e:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void lineFeed(int count) {
        super.lineFeed(count);
        if (mIPrinterService == null) {
            return;
        }
        if (isPrinterFilpOpen() == 0) {
            return;
        }
        try {
            mIPrinterService.printWrapPaper(count, mCallback);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }
    }

    @Override
    public int isPrinterFilpOpen() {
        if (mIPrinterService == null) {
            Log.i(TAG, "isPrinterFilpOpen mIPrinterService == null");
            return 0;
        } else {
            try {
                return mIPrinterService.printerHSStart(mCallback);
            } catch (RemoteException e) {
                Log.i(TAG, "isPrinterFilpOpen e:" + e.toString());
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void printStart() {
        if (mIPrinterService == null) {
            Log.i(TAG, "isPrinterFilpOpen mIPrinterService == null");
            return;
        }
        if (isPrinterFilpOpen() == 0){
            all_tx = new byte[]{};
            return;
        }
        try {
            // The base class receives the whole merged job as one raw send, just as the service
            // does.
            super.sendRawData(all_tx);
            mIPrinterService.sendRAWData(all_tx, mCallback);
            // Cleared only once the service has accepted the data; on failure the job is kept.
            all_tx = new byte[]{};
        } catch (Exception e) {
            Log.i(TAG, "printStart e:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void printData(java.lang.String content, int textSize, int typeface, boolean underline, int align, int paperWidth, int lineSpace) {
        super.printData(content, textSize, typeface, underline, align, paperWidth, lineSpace);
        if (mIPrinterService == null) {
            Log.i(TAG, "printText mIPrinterService == null");
            return;
        }
        try {
            Map<String, Integer> map = new HashMap<>();
            map.put("key_attributes_textsize", textSize);
            map.put("key_attributes_align", align);
            map.put("key_attributes_typeface", typeface);
            map.put("key_attributes_underline", underline ? UNDERLINE_ENABLE : UNDERLINE_DISABLE);
            map.put("key_attributes_paperwidth", paperWidth);
            map.put("key_attributes_linespace", lineSpace);


            PrinterAttributes printerAttributes = new PrinterAttributes();
            printerAttributes.applyHashMapValues(map);
            byte[] tx = PrinterViewManager.createPrinterTextBytes(mContext, printerAttributes, content);
            all_tx = byteMerger(all_tx, tx);

        } catch (Exception e) {
            Log.i(TAG, "printText e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Has no service check and no base-class call, so it queues text even before the service
     * connects. The map must use the same key names as printData.
     */
    public void printTextWithAttributes(java.lang.String content, Map<String, Integer> attributesMap) {
        try {
                PrinterAttributes printerAttributes = new PrinterAttributes();
                printerAttributes.applyHashMapValues(attributesMap);
                byte[] tx = PrinterViewManager.createPrinterTextBytes(mContext, printerAttributes, content);
                all_tx = byteMerger(all_tx, tx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printBarCode(java.lang.String content, int align, int height, int width, int barcodeType, int textPosition) {
        super.printBarCode(content, align, height, width, barcodeType, textPosition);
        if (mIPrinterService == null) {
            Log.i(TAG, "printBarCode mIPrinterService == null");
            return;
        }
        try {
            // The renderer takes its arguments in a different order from this method: type, width,
            // height, text position, then align.
            byte[] tx = PrinterViewManager.createPrinterBarCodeBytes(mContext, content, barcodeType, width, height, textPosition, align);
            all_tx = byteMerger(all_tx, tx);
        } catch (Exception e) {
            Log.i(TAG, "printBarCode e:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void printQRCode(java.lang.String content, int align, int width) {
        super.printQRCode(content, align, width);
        if (mIPrinterService == null) {
            return;
        }
        try {
            byte[] tx = PrinterViewManager.createPrinterQRCodeBytes(content, width, align, 0);
            all_tx = byteMerger(all_tx, tx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printBitmap(Bitmap bitmap, int align,int paperWidth) {
        super.printBitmap(bitmap, align,paperWidth);

        if (mIPrinterService == null) {
            return;
        }
        try {
            Map<String, Integer> attributesMap = new HashMap<>();
            attributesMap.put("key_attributes_align", align);
            attributesMap.put("key_attributes_textsize", 32);
            attributesMap.put("key_attributes_paperwidth", paperWidth == 80 ?576:384);
            PrinterAttributes printerAttributes = new PrinterAttributes();
            printerAttributes.applyHashMapValues(attributesMap);

            if (paperWidth == 80) {
                byte[] tx = PrinterViewManager.createPrinterBitmapBytes(mContext, printerAttributes, bitmap);
                all_tx = byteMerger(all_tx, tx);
            } else if (paperWidth == 58) {
                byte[] tx = PrinterViewManager.createPrinterBitmapBytesWidth(mContext, printerAttributes, bitmap);
                all_tx = byteMerger(all_tx, tx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPrinterState(Context m_context) {
        if (mIPrinterService == null) {
            return 0;
        } else {
            try {
                return mIPrinterService.updatePrinterState(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void handleRemoteException(RemoteException e) {
        Log.e(TAG, "remote call failed", e);
    }

    @Override
    public int getSpeed() {
        int speed = 1;
        try {
            speed = Settings.Global.getInt(mContext.getContentResolver(), KEY_PRINTER_SPEED_LEVEL);
        } catch (Exception e) {
        }
        return speed;

    }
}
