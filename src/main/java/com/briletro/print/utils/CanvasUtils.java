/*
 * Turns views and text into Android bitmaps and reworks them: it snapshots a View, scales,
 * rotates, reduces to pure black and white with optional dithering, and draws ZXing barcodes and
 * QR codes pixel by pixel. The methods share no state and do not call each other. Each returns a
 * Bitmap, and the view and code generators return null on a null view or an encoding failure.
 */
package com.briletro.print.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class CanvasUtils {

    /**
     * 将View转为Bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) {
            return null;
        }
        // The view's cache flags are saved here and restored before returning, so the caller's
        // view keeps its own caching setup.
        boolean prevDrawCache = view.isDrawingCacheEnabled();
        boolean prevNotCache = view.willNotCacheDrawing();

        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        Bitmap bitmap = null;
        Bitmap cacheBmp = view.getDrawingCache();
        if (cacheBmp != null && !cacheBmp.isRecycled()) {
            // The cache bitmap is copied because the drawing cache can be destroyed once caching
            // is switched back off below.
            bitmap = Bitmap.createBitmap(cacheBmp);
        } else {
            // A view that was never laid out has no cache, so it is measured with unspecified
            // specs, which means its own wanted size, and laid out at the origin before the cache
            // is rebuilt.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            cacheBmp = view.getDrawingCache();
            if (cacheBmp != null && !cacheBmp.isRecycled()) {
                bitmap = Bitmap.createBitmap(cacheBmp);
            } else {
                // As a last resort, the view is drawn straight onto an RGB_565 bitmap of its
                // measured size; this format has no alpha channel.
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);

            }
        }
        view.setWillNotCacheDrawing(prevNotCache);
        view.setDrawingCacheEnabled(prevDrawCache);
        return bitmap;
    }

    /**
     * 缩放Bitmap
     *
     * @param originalImage
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap bitmapReSize(Bitmap originalImage, int newWidth, int newHeight) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept; e.g. 400x200 to
        // 200x200 scales by 0.5 and 1.0.
        matrix.postScale((float) newWidth / width, (float) newHeight / height); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(originalImage, 0, 0, width,
                height, matrix, false);
        return resizeBmp;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(boolean angle180, Bitmap bitArray) {
        Matrix matrix = new Matrix();

        // With false the matrix is identity and the image keeps its orientation; only 0 or 180
        // degrees are possible.
        matrix.postRotate(angle180 ? 180 : 0);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitArray, 0, 0,
                bitArray.getWidth(), bitArray.getHeight(), matrix, true);

        return resizedBitmap;
    }

    /**
     * 将彩色图转换为黑白图
     *
     * @param bitmap  位图
     * @param mDither 是否使用误差扩散抖动
     * @return 返回转换好的位图
     */
    public static Bitmap threshold(Bitmap bitmap, boolean mDither) {
        int height = bitmap.getHeight();

        Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), height,
                bitmap.getConfig());

        Canvas carMap = new Canvas(bm);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes R, G and B equal, so reading only the red channel below gives the
        // gray level.
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);

        carMap.drawBitmap(bitmap, 0, 0, paint);

        int bmpWidth = bm.getWidth();
        int bmpHeight = bm.getHeight();

        int[] pixels = new int[bmpWidth * bmpHeight];// 存储像素信息，也用于存放结果
        bm.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);// 得到原图像的像素信息

        int[] grayPx = new int[bmpWidth * bmpHeight];// 存储每个像素的灰度值（取R通道）
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                int index = bmpWidth * i + j;
                grayPx[index] = (pixels[index] & 0x00ff0000) >> 16;
            }
        }

        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                int index = bmpWidth * i + j;
                // 量化误差
                int error = grayPx[index];
                // Pixels at 128 or above become white and their error turns negative. For gray 200
                // the error is -55, so the right neighbour gets -55*7/16 = -24, because integer
                // division truncates toward zero.
                if (error >= 128) {
                    pixels[index] = Color.WHITE;
                    error -= 255;
                } else {
                    pixels[index] = Color.BLACK;
                }
                if (mDither) {
                    // Floyd-Steinberg 误差扩散
                    if (j < bmpWidth - 1 && i < bmpHeight - 1) {
                        grayPx[index + 1] += error * 7 / 16;
                        int below = (i + 1) * bmpWidth + j;
                        grayPx[below] += error * 5 / 16;
                        grayPx[below + 1] += error / 16;
                        if (j > 0) {
                            grayPx[below - 1] += error * 3 / 16;
                        }
                    } else if (j == bmpWidth - 1 && i < bmpHeight - 1) {
                        grayPx[(i + 1) * bmpWidth + j] += error * 5 / 16;
                    } else if (j < bmpWidth - 1 && i == bmpHeight - 1) {
                        grayPx[index + 1] += error * 7 / 16;
                    }
                }
            }
        }

        Bitmap newImg = Bitmap.createBitmap(bmpWidth, bmpHeight,
                bm.getConfig());
        // pixels now holds only BLACK or WHITE and is written into a new bitmap with the grayscale
        // copy's config.
        newImg.setPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        return newImg;
    }


    /**
     * 一维码
     *
     * @param content
     * @return
     */
    public static Bitmap createBarCode(String content, BarcodeFormat barType, int codeWidth, int codeHeight, int barTextType) {
        try {
            // codeHeight is split into sevenths, and with text the bars take four of them; e.g.
            // codeHeight 70 gives time 10 and bars 40 high.
            int time = codeHeight / 7;
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Margin 0 asks the writer for no quiet zone around the bars.
            hints.put(EncodeHintType.MARGIN, 0);
            int bcsize;
            //1为文字在上，2为文字在下
            if (barTextType == 1 || barTextType == 2) {
                bcsize = time * 4;
            } else {
                bcsize = codeHeight;
            }

            MultiFormatWriter writer = new MultiFormatWriter();

            BitMatrix encode = writer.encode(content, barType, codeWidth, bcsize, hints);
            // The sizes come from the encoded matrix rather than the request, so all later drawing
            // follows what the writer actually produced.
            int w = encode.getWidth();
            int h = encode.getHeight();
            int[] data = new int[w * h];
            // 逐行扫描
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // 设置每个点的颜色值
                    data[offset + x] = encode.get(x, y) ? Color.BLACK
                            : Color.WHITE;
                }
            }
            Bitmap tbBitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            tbBitmap.setPixels(data, 0, w, 0, 0, w, h);
            if (barTextType == 1) {
                Bitmap tmpBitmap = Bitmap.createBitmap(w, codeHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tmpBitmap);
                // Type 1 shifts the bars down by three sevenths; with codeHeight 70 they fill y 30
                // to 70, leaving the top for text of size 20.
                canvas.drawBitmap(tbBitmap, new Rect(0, 0, w, h), new Rect(0, time * 3, w, h + time * 3), null);
                //画文字
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setFilterBitmap(true);
                paint.setTextSize(time * 2);
                // After the translate, a text baseline of time lands at 2*time on the canvas, e.g.
                // y 20, centred across the width.
                canvas.translate(w / 2, time);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(content, 0, content.length(), 0, time, paint);
                return tmpBitmap;
            } else if (barTextType == 2) {
                Bitmap tmpBitmap = Bitmap.createBitmap(w, codeHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tmpBitmap);
                canvas.drawBitmap(tbBitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
                //画文字
                Paint paint = new Paint();

                paint.setColor(Color.BLACK);
                paint.setFilterBitmap(true);
                paint.setTextSize(time * 2);
                canvas.translate(w / 2, time);
                paint.setTextAlign(Paint.Align.CENTER);
                // Type 2 puts the baseline at time+h after the translate, so 2*time+h on the
                // canvas, e.g. 60 under bars spanning 0 to 40.
                canvas.drawText(content, 0, content.length(), 0, time + h, paint);
                return tmpBitmap;
            } else {
                return tbBitmap;
            }

        } catch (Exception e) {
            // Any failure, including an encoder exception, is printed and reported as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成二维码
     *
     * @param content
     * @return
     */
    public static Bitmap createQrCode(String content, int wh) {

        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content be encoded, level H is the highest error correction, and
        // margin 0 drops the quiet border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, wh, wh, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] data = new int[width * height];
            // 逐行扫描
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // 设置每个点的颜色值
                    data[offset + x] = matrix.get(x, y) ? Color.BLACK
                            : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(data, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // This is reached only after a WriterException; other runtime exceptions still propagate
        // to the caller.
        return null;
    }

    /**
     * 单位换算
     *
     * @param num
     * @return
     */
    public static int num(int num) {
        // Multiplies by 20, e.g. 5 becomes 100.
        return num * 20;
    }
}
