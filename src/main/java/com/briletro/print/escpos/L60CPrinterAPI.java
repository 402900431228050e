package com.briletro.print.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.briletro.print.io.InterfaceAPI;
import com.briletro.print.utils.BitmapUtils;
import com.briletro.print.utils.CanvasUtils;
import com.briletro.print.utils.PrintImageUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class L60CPrinterAPI {

    private static volatile L60CPrinterAPI mL60CPrinterAPI;
    private static volatile PrinterAPI mPrinterAPI;
    private RelativeLayout relativeLayout;
    private Boolean isCanvasStart = false;
    private volatile Context mContext;
    private int canvasWidth;
    private int canvasHeight;

    private L60CPrinterAPI(Context context) {
        mPrinterAPI = PrinterAPI.getInstance();
        mContext = context;
    }

    public static L60CPrinterAPI getInstance(Context context) {
        if (mL60CPrinterAPI == null) {
            synchronized (L60CPrinterAPI.class) {
                if (mL60CPrinterAPI == null) {
                    mL60CPrinterAPI = new L60CPrinterAPI(context);
                }
            }
        }
        return mL60CPrinterAPI;
    }

    /**
     * @param mIO 参数为各种端口的通讯类,实现InterfaceAPI接口便可实现自定义IO
     */
    public synchronized int connect(InterfaceAPI mIO) {
        return mPrinterAPI.connect(mIO);
    }

    public synchronized int disconnect() {
        return mPrinterAPI.disconnect();
    }

    /**
     * @return true:连接  false:断开
     */
    public synchronized Boolean isConnect() {
        return mPrinterAPI.isConnect();
    }

    public int writePrintByte(byte[] data) {
        if (mPrinterAPI.sendOrder(data) == 0) {
            return 1;
        } else {
            return -3;
        }
    }

    public int writeToReadPrintByte(byte[] byteCMDs, byte[] readBuff) {
        if (mPrinterAPI.sendOrder(byteCMDs) != 0) {
            return -3;
        }
        int i = mPrinterAPI.readIO(readBuff, 0, readBuff.length, 1000);
        if (i < 0) {
            return -4;
        }
        return i;
    }

    public int getTakePaperState() {
        byte[] byteCMDs = new byte[0];
        byte[] readBuff = new byte[1];
        int index = writeToReadPrintByte(byteCMDs, readBuff);
        if (index < 0) {
            return index;
        }

        byte temp = readBuff[0];
        switch (temp) {
            case (byte) 0x01:
                return 4;

            case (byte) 0x00:
                return 5;

            default:
                return -5;
        }
    }

    public int getGapState() {
        byte[] byteCMDs = new byte[0];
        byte[] readBuff = new byte[1];
        int index = writeToReadPrintByte(byteCMDs, readBuff);
        if (index < 0) {
            return index;
        }

        byte temp = readBuff[0];
        switch (temp) {
            case (byte) 0x12:
                return 6;

            case (byte) 0x16:
                return 7;

            default:
                return -5;
        }
    }

    public int getBoxOpenState() {
        byte[] byteCMDs = new byte[0];
        byte[] readBuff = new byte[1];
        int index = writeToReadPrintByte(byteCMDs, readBuff);
        if (index < 0) {
            return index;
        }

        byte temp = (byte) (readBuff[0] & (byte) 0x12);
        if (temp != (byte) 0x12) {
            return -5;
        } else {
            temp = (byte) (readBuff[0] & (byte) 0x04);
            if (temp == (byte) 0x04) {
                return 9;
            } else {
                return 8;
            }
        }
    }

    public int getLackPaperState() {
        byte[] byteCMDs = new byte[0];
        byte[] readBuff = new byte[1];
        int index = writeToReadPrintByte(byteCMDs, readBuff);
        if (index < 0) {
            return index;
        }

        byte tem = (byte) (readBuff[0] & (byte) 0x12);
        if (tem != (byte) 0x12) {
            return -5;
        }

        tem = (byte) (readBuff[0] & (byte) 0x60);
        if (tem == (byte) 0x60) {
            return 11;
        } else {
            return 10;
        }
    }

    public String getPrinterVersion() {
        return mPrinterAPI.getPrinterVersion();
    }

    public String getPrinterType() {
        return mPrinterAPI.getPrinterType();
    }

    public int getSwitch1Value() {
        return mPrinterAPI.getSwitch1Value();
    }

    public int getSwitch2Value() {
        return mPrinterAPI.getSwitch2Value();
    }

    /**
     * @param swtnum:是几号开关
     * @param swtwaite:是开关第几位
     * @param swtval:设置的内容
     */
    public int setSwitchValue(int swtnum, int swtwaite, Boolean swtval) {
        return mPrinterAPI.setSwitchValue(swtnum, swtwaite, swtval);
    }

    public void resetPrinter() {
        mPrinterAPI.resetPrinter();
    }

    public void printGradient() {
        byte[] byteCMDs = new byte[]{};
        writePrintByte(byteCMDs);
    }

    public int getStatus() {
        return mPrinterAPI.getStatus();
    }

    public void init() {
        mPrinterAPI.init();
    }

    /**
     * 打印字符串
     *
     * @param text 字符串
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9:使用不支持的编码格式
     */
    public int escPrintText(String text) {
        return escPrintText(text, "", false);
    }

    /**
     * 使用指定编码打印字符串
     *
     * @param text     字符串
     * @param encoding 编码格式
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9:使用不支持的编码格式
     */
    public int escPrintText(String text, String encoding, boolean isTab) {
        int result;
        try {
            result = mPrinterAPI.printString(text, encoding, isTab);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -9;
        }
        if (result == 0) {
            return 1;
        } else {
            return -3;
        }
    }

    /**
     * 打印条码
     *
     * @param barcodeType 条码类型
     * @param content     条码内容
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9:使用不支持的编码格式
     */
    public int escPrintBarCode(int barcodeType, String content) {
        return escPrintBarCode(HRI_WIDTH, HRI_HEIGHT, HRI_POS, barcodeType, content);
    }

    private static final int HRI_WIDTH = 2;
    private static final int HRI_HEIGHT = 162;
    private static final int HRI_POS = 0;

    /**
     * 设置参数并打印条码
     *
     * @param hri         HRI (human readable interpretation)条码可读内容字符位置  取值 0-3
     * @param barcodeType 条码类型
     * @param content     条码内容
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9:使用不支持的编码格式
     */
    public int escPrintBarCode(int width, int height, int hri, int barcodeType, String content) {
        int result;
        try {
            mPrinterAPI.setBarCodeWidth(width);
            mPrinterAPI.setBarCodeHeight(height);
            if (hri > 3 || hri < 0) {
                hri = HRI_POS;
            }
            byte[] hriByte = new byte[3];
            hriByte[0] = 0x1d;              // 29
            hriByte[1] = 0x48;              // 72
            hriByte[2] = (byte) hri;
            writePrintByte(hriByte);
            result = mPrinterAPI.printBarCode(barcodeType, content.length(), content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -9;
        }
        if (result == 0) {
            return 1;
        } else {
            return -3;
        }
    }

    /**
     * 打印二维码
     *
     * @param content 二维码内容
     * @param moduleSize 单个模块占用像素点数
     * @param hasBackground 是否反色打印
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9:参数异常
     */
    public int escPrintQrCode(String content, int moduleSize, boolean hasBackground) {
        int printQRCode;
        try {
            printQRCode = mPrinterAPI.printQRCode(content, moduleSize, hasBackground);
        } catch (Exception e) {
            e.printStackTrace();
            return -9;
        }
        if (printQRCode == 0) {
            return 1;
        } else {
            return -3;
        }
    }

    /**
     * 打印图片
     *
     * @param bitmap bitmap对象
     * @return 1:发送打印命令成功 ,-3:IO异常 , -9: 参数异常
     */
    public int escPrintImage(Bitmap bitmap) {
        int result;
        try {
            result = mPrinterAPI.printRasterBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return -9;
        }
        if (result == 0) {
            return 1;
        } else {
            return -3;
        }
    }

    private static final int MAX_HEIGHT = 480;

    /**
     * 打印标签
     *
     * @param bitmap       要打印的 bitmap
     * @param widthInbyte  标签宽度 (标签1mm宽等于8byte)
     * @param marginInByte 部分型号纸张打印模糊耗材间隔有黑边可使用，, 适当跳过前端色块
     * @return -9:参数异常  1:成功 -3:打印失败 -6:标签高度大于480byte
     */
    public int escPrintLabel(Bitmap bitmap, int widthInbyte, int marginInByte) {
//        1mm宽 / 8 byte   mm高 / 8 byte
        int printWidth = widthInbyte * 8;
        int printHeight = (bitmap.getHeight() * printWidth) / bitmap.getWidth();
        return escPrintLabel(bitmap, printWidth, printHeight, marginInByte);
    }

    /**
     * 打印标签
     *
     * @param bitmap          要打印的bitmap
     * @param labelWidth      标签宽度
     * @param marginInByte    部分型号纸张打印模糊耗材间隔有黑边可使用, 适当跳过前端色块
     * @param labelHeightByte 用来切图的标签高度, 最大取值 480
     * @return -9:参数异常  1:成功 -3:打印失败 -6:标签高度大于480byte
     */
    public int escPrintLabel(Bitmap bitmap, int labelWidth, int labelHeightByte, int marginInByte) {
        int height = labelHeightByte;
        int bottomMargin = 16;
//      打印成纸宽度
        int printWidth = labelWidth - bottomMargin;
        int printHeight;

        if (height <= MAX_HEIGHT) {
            printHeight = height - bottomMargin;
            try {
//              缩放图片
                Bitmap bitmap2 = BitmapUtils.reSize(bitmap, printWidth, printHeight);
                int rightPos = MAX_RIGTH - labelWidth + marginInByte;
//              直接打印
                if (mPrinterAPI.init() == 0) {
                    mPrinterAPI.setLeftMargin(rightPos % 256, rightPos / 256);
                    mPrinterAPI.sendOrder(PrintImageUtils.parseBmpToByte(bitmap2));
                    escFormFeed();
                    return 1;
                } else {
                    return -3;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -9;
            }

        } else {
//              标签高度超出上限
            return -6;
        }
    }

    private static final int MAX_RIGTH = 480;

    /**
     * 走到切刀位
     */
    private void escFormFeed() {
        mPrinterAPI.feedToStartPos();
    }

    public void selfTestPage() {
        mPrinterAPI.selfTestPage();
    }

    /**
     * 设置画布大小
     *
     * @param width_mm  画布宽度
     * @param height_mm 画布高度
     */
    public void canvasSize(int width_mm, int height_mm) {
        relativeLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CanvasUtils.num(width_mm * 8), CanvasUtils.num(height_mm * 8));
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(Color.parseColor(""));
        canvasWidth = width_mm;
        canvasHeight = height_mm;
        isCanvasStart = true;
    }

    /**
     * 画布绘制文本
     *
     * @param text 资源内容
     * @param x    X轴坐标
     * @param y    Y轴坐标
     */
    public void canvasText(String text, int x, int y) {
        canvasText(text, 24, true, x, y, 0);
    }

    /**
     * 画布绘制文本
     *
     * @param text 资源内容
     * @param size 字号
     * @param x    X轴坐标
     * @param y    Y轴坐标
     */
    public void canvasText(String text, float size, int x, int y) {
        canvasText(text, size, true, x, y, 0);
    }

    /**
     * 画布绘制文本
     *
     * @param text 资源内容
     * @param size 字号
     * @param bold 是否加粗
     * @param x    X轴坐标
     * @param y    Y轴坐标
     *             <p>
     *             0 不旋转 ，1 顺时针旋转90度 ，2顺时针旋转180度
     *             ， 3顺时针旋转270度.
     */
    public void canvasText(String text, float size, Boolean bold, int x, int y, int angle) {
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CanvasUtils.num(x);
        layoutParams.topMargin = CanvasUtils.num(y);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.getPaint().setFakeBoldText(bold);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CanvasUtils.num((int) size));
        textView.setTextColor(Color.parseColor(""));
        if (angle >= 0 && angle <= 3) {
            textView.setRotation(90 * angle);
        } else {
            textView.setRotation(0);
        }
        relativeLayout.addView(textView);
    }

    /**
     * 绘制一维码
     *
     * @param value    一维码内容
     * @param format   BarcodeFormat 设置编码格式 所有枚举： AZTEC, CODABAR, CODE_39, CODE_93, CODE_128
     *                 , DATA_MATRIX, EAN_8, PDF_417, QR_CODE, UPC_A, UPC_E, EAN_13.
     * @param width    码宽度
     * @param height   码高度
     * @param position 0-3 ,位置,4个方向
     * @param x        X轴坐标
     * @param y        Y轴坐标
     *                 <p>
     *                 0 不旋转 ，1 顺时针旋转90度 ，2顺时针旋转180度
     *                 ， 3顺时针旋转270度.
     */
    public void canvasBarCode(String value, BarcodeFormat format, int width, int height, int position, int x, int y, int angle) {
        Bitmap bitmap = CanvasUtils.createBarCode(value, format, CanvasUtils.num(width), CanvasUtils.num(height), position);
        if (bitmap != null) {
            CodeBitmap(bitmap, x, y, angle);
        }
    }

    /**
     * 绘制二维码
     *
     * @param value 二维码内容
     * @param size  码宽高
     * @param x     X轴坐标
     * @param y     Y轴坐标
     *              <p>
     *              0 不旋转 ，1 顺时针旋转90度 ，2顺时针旋转180度
     *              ， 3顺时针旋转270度.
     */
    public void canvasQrCode(String value, int size, int x, int y, int angle) {
        Bitmap bitmap = CanvasUtils.createQrCode(value, CanvasUtils.num(size));
        if (bitmap != null) {
            CodeBitmap(bitmap, x, y, angle);
        }
    }

    private void CodeBitmap(Bitmap bitmap, int x, int y, int angle) {
        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CanvasUtils.num(x);
        layoutParams.topMargin = CanvasUtils.num(y);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(CanvasUtils.bitmapReSize(bitmap, bitmap.getWidth(), bitmap
                .getHeight()));
        if (angle >= 0 && angle <= 3) {
            imageView.setRotation(90 * angle);
        } else {
            imageView.setRotation(0);
        }
        relativeLayout.addView(imageView);
    }

    /**
     * 绘制BMP图片
     *
     * @param bitmap 图片的bitmap对象
     * @param x      X轴坐标
     * @param y      Y轴坐标
     */
    public void canvasBitmap(Bitmap bitmap, int x, int y) {
        canvasBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), x, y, 0);
    }

    /**
     * 绘制BMP图片
     *
     * @param bitmap 图片的bitmap对象
     * @param width  图片的width,图片高度会根据 width等比缩放
     * @param x      X轴坐标
     * @param y      Y轴坐标
     *               <p>
     *               0 不旋转 ，1 顺时针旋转90度 ，2顺时针旋转180度
     *               ， 3顺时针旋转270度.
     */
    public void canvasBitmap(Bitmap bitmap, int width, int x, int y, int angle) {
        canvasBitmap(bitmap, width, (bitmap.getHeight() * width) / bitmap.getWidth(), x, y, angle);
    }

    /**
     * 绘制BMP图片
     *
     * @param bitmap 图片的bitmap对象
     * @param width  指定图片宽度
     * @param height 指定图片高度
     * @param x      X轴坐标
     * @param y      Y轴坐标
     *               <p>
     *               0 不旋转 ，1 顺时针旋转90度 ，2顺时针旋转180度
     *               ， 3顺时针旋转270度.
     */
    public void canvasBitmap(Bitmap bitmap, int width, int height, int x, int y, int angle) {
        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CanvasUtils.num(x);
        layoutParams.topMargin = CanvasUtils.num(y);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(CanvasUtils.bitmapReSize(bitmap, CanvasUtils.num(width),
                CanvasUtils.num(height)));
        if (angle >= 0 && angle <= 3) {
            imageView.setRotation(90 * angle);
        } else {
            imageView.setRotation(0);
        }
        relativeLayout.addView(imageView);
    }

    /**
     * 绘制矩形
     *
     * @param x      X轴开始点坐标
     * @param y      Y轴开始点坐标
     * @param width  矩形宽
     * @param height 矩形高
     */
    public void canvasBar(int x, int y, int width, int height) {
        View view = new View(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CanvasUtils.num(width), CanvasUtils.num(height));
        layoutParams.leftMargin = CanvasUtils.num(x);
        layoutParams.topMargin = CanvasUtils.num(y);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.parseColor(""));
        relativeLayout.addView(view);
    }

    public int canvasPrinter(int printTimes) {
        return canvasPrinter(printTimes, false, 0);
    }

    public int canvasPrinter(int printTimes, int printMode) {
        return canvasPrinter(printTimes, false, printMode);
    }

    public int canvasPrinter(int printTimes, boolean isLeft) {
        return canvasPrinter(printTimes, isLeft, 0);
    }

    /**
     * 开始打印
     *
     * @param printTimes 打印份数
     * @param isLeft     是否旋转画布
     * @param printMode  打印模式  0,默认模式 ; 1 , 减少间隔模式; 2,二维码打印模式 ;
     * @return -6:未设置画布  -7:画布没有添加内容  -1:打印失败  0:开始打印
     */
    public int canvasPrinter(int printTimes, boolean isLeft, int printMode) {
        if (!isCanvasStart) {
            isCanvasStart = false;
            return -6;
        }

        if (relativeLayout.getChildCount() <= 0) {
            isCanvasStart = false;
            return -7;
        }

//        画布宽度减去 3 后换算成点数
        int printWidth = (canvasWidth - 3) * 8;
        Bitmap cnvBitmap = CanvasUtils.view2Bitmap(relativeLayout);
        cnvBitmap = CanvasUtils.bitmapReSize(cnvBitmap, printWidth, canvasHeight * 8);
        cnvBitmap = CanvasUtils.rotateBitmap(isLeft, cnvBitmap);
        int i = mPrinterAPI.init();
        if (i == 0) {
            final Bitmap bmp = cnvBitmap;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        for (int j = 0; j < printTimes; j++) {
                            mPrinterAPI.setAlignMode(2);
                            switch (printMode) {
                                case 1:
                                    mPrinterAPI.printRasterBitmap(CanvasUtils.threshold(bmp, false));
                                    break;
                                case 2:
                                    mPrinterAPI.printRasterBitmap(CanvasUtils.threshold(bmp, true));
                                    break;
                                default:
                                    mPrinterAPI.printRasterBitmap(bmp);
                                    break;
                            }
                            mPrinterAPI.feedToStartPos();
                            SystemClock.sleep(1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            isCanvasStart = false;
            return 0;
        } else {
            isCanvasStart = false;
            return -1;
        }
    }


    /**
     * 发送查询编程语言类型命令
     *
     * @return -5:返回结果非指令语言格式  2: 当前处于 ESC 指令  3: 当前处于 TSC 编程语言
     */
    public int getCmdType() {
        byte[] byteCMDs = new byte[0];
        byte[] readBuff = new byte[4];
        int index = writeToReadPrintByte(byteCMDs, readBuff);
        if (index < 0) {
            return index;
        }

        if (index == 4 && readBuff[1] == (byte) 0x53 && readBuff[2] == (byte) 0x43) {
            switch (readBuff[0]) {
                case (byte) 0x45:
                    return 2;
                case (byte) 0x54:
                    return 3;
            }
        } else {
            return -5;
        }
        return -5;
    }

    /**
     * @param CMDType 设置编程语言类型 , 取值 0:自定义指令 , 1: TSC 指令
     * @return 1:传输成功 -3:发送失败
     */
    public int setCmdType(int CMDType) {
        switch (CMDType) {
            case 0:
                CMDType = 0x30;
                break;
            case 1:
                CMDType = 0x31;
                break;
            default:
                CMDType = 0x30;// 设置不正确默认是0自定义指令
                break;
        }
        byte Cmd[] = {};
        return writePrintByte(Cmd);
    }

    /**
     * 在自定义打印模式下,使用 TSC 编程命令
     * 使用完毕后可使用 {@link #setCmdType} 切回自定义指令.
     * @param height 标签高度
     * @param width 标签宽度
     * @param type 方向, 取值 0 或 1
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelPageBegin(String height,String width,int type){
        return escPrintText("SIZE "+ width+", "+ height+"\n"+
                            "DIRECTION "+(type == 0 || type == 1?type:0)+"");
    }

    /**
     * 打印缓冲区内容
     * @param number 打印份数 (1-100)
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelPagePrint(int number){
        return escPrintText("PRINT "+ (number > 0 && number <= 100?number:1) +", 1\n");
    }

    /**
     * 清除缓冲区
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelCLS(){
        return escPrintText("");
    }

    /**
     * 画布控件绘制文本
     * x,y:坐标; font:字体;angle:角度; xSize,ySize:文本长宽(取值1-10 );content:画布绘制的文本内容
     * @param x 字体 x 坐标线的起始点 (坐标點由標籤的原點開始）
     * @param y 字体 y 坐标线的起始点
     * @param font 打印字体
     * @param angle 方向旋 转角度有四种 : 0 為正常方向 , 90 為順時針旋轉 90 度 , 180 為順時針旋轉 180 度 ,270 為順時針旋轉 270 度 .
     * @param x_size 字体的宽度为 ( x_size * 24) 字体的高度为 (y_size * 24 )
     * @param y_size 字体的宽度为 ( x_size * 24) 字体的高度为 (y_size * 24 )
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelDrawText(int x, int y, int font, int angle, int x_size, int y_size, String content){
        return  escPrintText("TEXT "+ x +","+ y +",\""+font+"\","+(angle/90)*90+","+(x_size>=1&&x_size<=10?x_size:1)+","+
                                (y_size>=1&&y_size<=10?y_size:1)+",\""+content+"\"\r\n");

    }

    /**
     * 画布控件绘制一维码
     *  @param x :x 轴起始点( x 坐標點由標籤的原點開始）
     *  @param y : y 轴起始点
     *  @param code_type:条码类型
     *  0 "128M" : [使用自行輸入碼集 , 略過自動分析碼集 ]
     *  1 "UPCA": [UPCA]
     *  2 "UPCA2": [UPCA 取前 2 碼]
     *  3 "UPCA5": [UPCA 取前 5 碼]
     *  4 "UPCE": [UPCE]
     *  5 "UPCE2": [UPCE 取前 2 碼]
     *  6 "UPCE5": [UPCE 取前 5 碼]
     *  7 "EAN13": [EAN13]
     *  8 "EAN132": [EAN13 取前 2 碼]
     *  9 "EAN135": [EAN13 取前 5 碼]
     * 10 "EAN8": [EAN8]
     * 11 "EAN82": [EAN8 取前 2 碼]
     * 12 "EAN85": [EAN8 取前 5 碼]
     * 13 "39" : [Code 39]
     * 14 "39C": [Code 39 並檢查碼]
     * 15 "I2OF5": [Interleaving 2 of 5]
     * 16 "I2OF5C": [Interleaving 2 of 5 並檢查碼]
     * 17 "93": [Code 93]
     * 18 "128" : [自動切換碼集 A,B,C]
     * 19 "128C": [UCC/EAN Code 128]
     *
     * @param height : 高度
     * @param text_print 了解印製可讀文字與否
     *  0 = 不印
     *  1 = 印
     * @param angle 方向旋 转角度有四种 : 0 為正常方向 , 90 為順時針旋轉 90 度 , 180 為順時針旋轉 180 度 ,270 為順時針旋轉 270 度 .
     * @param x_size : [窄寬比例]:窄條的基本單位長度 , 如果條碼的內容以字元計數 , 這裡所設定的寬度為細條間的寬度 .
     * @param y_size : [條空比例]:寬條的基本單位長度 , 如果條碼的內容以字元計數 , 這裡所設定的寬度為寬條間的寬度 .
     * @param content : 条形码的内容
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelDrawBarCode(int x, int y, String code_type, int height, int text_print, int angle, int x_size, int y_size, String content){
        return escPrintText("BARCODE " + x + "," + y + ",\"" + code_type + "\"," + height + "," + text_print + "," + angle + "," + x_size + "," + y_size + ",\"" + content + "\"\n");
    }

    /**
     * 二维码绘制
     * x, y, size, angel, cell_width, content
     * @param x : x 轴起始点( x 坐標點由標籤的原點開始）
     * @param y : y 轴起始点
     * @param ECC_level 排錯等級 . 後面有說明 .
     *      L 7%的字碼可被修正
     *      M 15%的字碼可被修正
     *      Q 25%的字碼可被修正
     *      H 30%的字碼可被修正
     * @param cell_width 二維條碼每一QUIET ZONE,資料區,或Alignment Pattern離資料左,上,右,下的空格尺寸:
     *      1~10 e.g. 設 1 則為離2個點(dots),3 =離6個點(dots)
     * @param mode 字碼模式 <A|M|A,B>
     *      A : 自動模式 (自動選用模式2或模式1) , B : 轉換輸入字元模式
     *      M : 個別模式 (可選用模式2或模式1) , M 或省略 : 模式 1 (缺省) , M2 : 模式 2 (對漢字作編碼轉換)
     * @param angel: 方向旋 转角度有四种 : 0 為正常方向 , 90 為順時針旋轉 90 度 , 180 為順時針旋轉 180 度 ,270 為順時針旋轉 270 度 .
     * @param content 二维码的数据(AB多模式需输入 BO)
     *      [ 模式 A : 自動模式(自動選用 M1 或模式 M2) 此模式可略過指定 A |M vs. A |B ]
     *      直接指定 : 字元資料 e.g. “QRingPrinting”
     *      [模式 B : 轉換輸入字元模式] (小於 256 點)
     *      B0 : 需另加第二參數 e.g. B0,0 => 0 = 轉換輸入字元 , 1 = 改用 Base64 解碼
     *      另一參數 : Base64 編碼的字串 e.g. 5p2O5piO
     *      [ 模式 M : 個別模式(可選用模式 M2 或模式 M1)]
     *      直接指定 : 字元資料 e.g. “QRingPrinting”
     *     [ 模式 M2 : 對漢字作編碼轉換(只在模式 M可用) ]
     *      MO : 字碼資料可輸入漢字與南亞商標,且以硬改方式將其編碼轉換為 Big5 . e.g. “北京”
     *      MBO : 需另加第二參數 e.g. MB0,0 => 0 = 輸入字串為 Unicode(Big endian) , 1 = 另一參數 : Base64 編碼的字串 e.g. 5p2O5piO
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelDrawQRCode(int x, int y, String ECC_level, int cell_width, String mode, int angel, String content){
        return escPrintText("QRCODE " + x + "," + y + "," + ECC_level + "," + cell_width + "," + mode + "," + angel + ",\"" + content + "\"\n");
    }

    /**
     * 二维码绘制, 额外指定 model 参数
     */
    public int labelDrawQRCode(int x, int y, String ECC_level, int cell_width, String mode, int angel, String model, String content){
        return escPrintText("QRCODE " + x + "," + y + "," + ECC_level + "," + cell_width + "," + mode + "," + angel + "," + model + ", \"" + content + "\"\n");
    }

    /**
     * 画布绘制BMP图片
     * @param x x轴上X軸上，點陣圖位置的開始點 (座標點由標籤的原點開始）
     * @param y : y轴上点阵图位置的开始点 (座标点由标签的原点开始）
     * @param mode : mode= 0(OVERWRITE), mode=1(OR) , mode=2(XOR)
     * @param bitmap : bitmap 对象
     */
    public int labelDrawBitmap(int x, int y, int mode, Bitmap bitmap){
        int pic_width = bitmap.getWidth();
        int pic_height = bitmap.getHeight();
        int byte_of_width = (pic_width + 7) / 8;

        String data = "BITMAP "+ x +", "+ y +", "+ byte_of_width +", "+ pic_height+", "+ mode +", ";

        byte[] byteData = parseBmpToTSCByte(bitmap);
        escPrintText(data);
        return writePrintByte(byteData);

    }

    /**
     * 画布绘制矩形
     * @param x : 左上(x,y)点位置
     * @param y : 左上(x,y)点位置
     * @param x_bot : 右下(x_bot,y_bot)点位置 (必须大于左上)
     * @param y_bot : 右下(x_bot,y_bot)点位置 (必须大于左上)
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelDrawBar(int x, int y, int x_bot, int y_bot){
        return escPrintText("BAR "+ x +", "+ y +", "+ x_bot +", "+ y_bot +"\n");
    }

    /**
     * 画布绘制矩形线框
     * @param x : 左上(x,y)点位置
     * @param y : 左上(x,y)点位置
     * @param x_bot : 右下(x_bot,y_bot)点位置 (必须大于左上)
     * @param y_bot : 方形右下 (x_bot,y_bot)点位置 (必须大于左上)
     * @param thickness : 邊框寬度
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelDrawBox(int x, int y, int x_bot, int y_bot, int thickness){
        return escPrintText("BOX "+ x +", "+ y +", "+ x_bot +", "+ y_bot +", "+ thickness +"\n");
    }

    /**
     * 标签输出,前进到切刀位置
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelFromFeed(){
        return escPrintText("FORMFEED\n");
    }

    /**
     * 打印自检页
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelSelfTest(){
        return escPrintText("SELFTEST\n");
    }

    /**
     * 标签打印浓度调整
     * @param density : 浓度
     * @return -3:IO异常 , -9:使用不支持的编码格式 , 1:传输成功
     */
    public int labelSetDensity(int density){
        return escPrintText("DENSITY "+density+"\n");
    }

    //    TSC切图
    private byte[] parseBmpToTSCByte(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int realWidth = bitmap.getWidth();
        if (realWidth % 8 != 0) {
            realWidth = (realWidth / 8 + 1) * 8;
        }

        int[] pix = new int[width * height];
        int imagedata_index = 0;
        byte[] datas = new byte[(realWidth * height) / 8 + 2];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        for (int i = 0; i < height ; i++) {
            imagedata_index = i * realWidth / 8;
            for (int j = 0; j < realWidth; j += 8) {
                byte data = 0;

                for (int m = 0; m < 8; m++) {   // 宽度不是 8 的倍数时补齐
                    if (j + m >= width) {
                        data |= 0x01 << (7 - m);
                        continue;    // 补白色
                    }
                    int index = i * width + j +m;
                    int a = px2Byte(pix[index]);
                    int b = data | (a << (7 - m));
                    data = (byte) b;
                }
                datas[imagedata_index] = data;
                imagedata_index++;
            }
        }
        datas[datas.length - 2] = 0x0D;
        datas[datas.length - 1] = 0x0A;
        return datas;
    }

    private static byte px2Byte(int pix) {
        byte b;
        int red = (pix & 0x00ff0000) >> 16;
        int green = (pix & 0x0000ff00) >> 8;
        int blue = pix & 0x000000ff;
        int gray = RGB2Gray(red, green, blue);
        if (gray < 127) {
            b = 0;// 0代表黑色,1代表白色
        } else {
            b = 1;
        }
        return b;
    }
    private static int RGB2Gray(int r, int g, int b) {
        return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b); // 灰度转化公式
    }



}
