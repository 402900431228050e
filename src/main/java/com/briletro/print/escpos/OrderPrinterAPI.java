/*
 * Prints a bitmap on a USB printer and cuts the paper, working through the shared PrinterAPI
 * instance. printOrder reuses an open connection or tries USB up to three times, then reads the
 * status byte. It prints only when bit 8 is set, and afterwards maps a fresh status read to a
 * result code. Both code mappings test fault bits in a fixed order, so the first set bit decides
 * the result.
 */
package com.briletro.print.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.briletro.print.io.USBAPI;

import java.io.IOException;

/**
 * 订单打印相关接口, 通过 USB 连接打印机并打印图片.
 */
public class OrderPrinterAPI {

    private static volatile OrderPrinterAPI mOrderPrinterAPI;

    private volatile PrinterAPI mPrinterAPI = PrinterAPI.getInstance();
    private volatile Context mContext;

    private OrderPrinterAPI(Context context) {
        mContext = context;
    }

    public static OrderPrinterAPI getInstance(Context context) {
        if (mOrderPrinterAPI == null) {
            synchronized (OrderPrinterAPI.class) {
                if (mOrderPrinterAPI == null) {
                    mOrderPrinterAPI = new OrderPrinterAPI(context);
                }
            }
        }
        return mOrderPrinterAPI;
    }

    /**
     * 打印图片并切纸
     *
     * @param bitmap 要打印的 bitmap 对象
     * @return -101:USB设备连接失败  -201~-299:打印前状态异常
     * -301~-399:打印后状态异常  -401:打印IO异常  100,101:打印后状态正常
     */
    public int printOrder(Bitmap bitmap) {
        int state;

//            连接设备
        if (isConnect()) {
//                检查打印机状态
            state = getState();
            // Bit 8 gates printing; without it the pre-print status becomes a -2xx code and
            // nothing is sent.
            if ((state & 8) > 0) {
                try {
                    mPrinterAPI.printRasterBitmap(bitmap);
                    mPrinterAPI.cutPaper(0x42, 0x00);
                    SystemClock.sleep(500);
                } catch (IOException e) {
                    e.printStackTrace();
                    return -401;
                }
                return getState2Code(getState());
            } else {
                return getState1Code(state);
            }

        }
        return -101;
    }

    //    USB连接设备
    private Boolean isConnect() {
        if (mPrinterAPI.isConnect()) {
            return true;
        }
        int i = 1;
        // Each failed attempt sleeps 500 * i ms (500, 1000, 1500), so three failures cost about 3
        // s before printOrder returns -101.
        while (i <= 3) {
            if (mPrinterAPI.connect(new USBAPI(mContext)) == 0) {
                SystemClock.sleep(100);
                return true;
            } else {
                SystemClock.sleep(500 * i);
                i++;
            }
        }
        return false;
    }

    //    检查打印机状态
    private int getState() {
        int state2 = -1;
        // Reads status at most twice and stops once bit 8 is set; the sleep comes before the
        // check, so even a good first read waits 200 ms.
        for (int i = 1; i <= 2; i++) {
            state2 = mPrinterAPI.getStatusByControl();
            // Keeps only the low byte, so every bit test below sees a value from 0 to 255.
            state2 = state2 & 0xff;
            SystemClock.sleep(200 * i);
            if ((state2 & 8) > 0) {
                break;
            }
        }
        return state2;
    }

    //    打印前的状态码
    private int getState1Code(int state1) {
        if ((state1 & 128) > 0) {
            return -201;
        } else if ((state1 & 32) > 0) {
            return -202;
        } else if ((state1 & 4) > 0) {
            return -203;
        } else if ((state1 & 2) > 0) {
            return -204;
        }
        return -299;
    }

    /**
     * Fault bits 128, 32, 4 and 2 outrank 64 and 8; for example, 72 (64 + 8) returns 101 because
     * 64 is tested first.
     */
    private int getState2Code(int state2) {
        if ((state2 & 128) > 0) {
            return -301;
        } else if ((state2 & 32) > 0) {
            return -302;
        } else if ((state2 & 4) > 0) {
            return -303;
        } else if ((state2 & 2) > 0) {
            return -304;
        } else if ((state2 & 64) > 0) {
            return 101;
        } else if ((state2 & 8) > 0) {
            return 100;
        }
        return -399;
    }
}
