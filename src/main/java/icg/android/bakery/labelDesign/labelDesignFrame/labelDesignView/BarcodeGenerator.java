/*
 * Renders barcode images. One method asks the barcode facade for a pixel array of the chosen
 * symbology at the requested size and copies it into a new ARGB bitmap. The other draws the code's
 * digits centred along the bottom of a copy of a bitmap, on a white patch. The two are
 * independent: addDigitsToBarcode works on any bitmap passed in.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.barcode.BarcodeType;

public class BarcodeGenerator {

    /**
     * Returns null when the facade or type is null or when any step throws, so callers check for
     * null instead of catching. Each handled BarcodeType maps to one facade format.
     */
    public static Bitmap generateBarcode(BarcodeFacadeImpl barcodeFacadeImpl, BarcodeType barcodeType, String code, int width, int height) {
        if (barcodeFacadeImpl == null || barcodeType == null)
            return null;

        try {
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);

            int[] pixels = null;
            switch (barcodeType) {
                case EAN_8:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.EAN8, width, height);
                    break;
                case EAN_13:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.EAN13, width, height);
                    break;
                case UPC_A:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.UPCA, width, height);
                    break;
                case QR:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.QR, width, height);
                    break;
                case CODE_128:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.CODE128, width, height);
                    break;
                case CODE_39:
                    pixels = barcodeFacadeImpl.encodeBarcode(code, BarcodeFacadeImpl.BarcodeFormat.CODE39, width, height);
                    break;
            }

            // The array is read as rows of width pixels, so it must hold at least width*height
            // entries.
            bitmap.setPixels(pixels, 0, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    public static Bitmap addDigitsToBarcode(Bitmap bitmap, String code) {
        // Draws on a mutable copy, so the bitmap passed in keeps its pixels.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.BLACK);

        // The text must fit within 80% of the width and 30% of the height. Example: a 200×100
        // bitmap allows 160 px of text width and 30 px of line height.
        float requiredWidth = result.getWidth() * 0.8f;
        float requiredHeight = result.getHeight() * .3f;
        float currentFontSize = ScreenHelper.scale(50);
        textPaint.setTextSize(currentFontSize);

        // Font size drops 2 at a time from the scaled 50 until the text fits the width. The next
        // loop shrinks further until the full line height fits, and never grows the size back.
        while (textPaint.measureText(code) > requiredWidth) {
            currentFontSize -= 2;
            textPaint.setTextSize(currentFontSize);
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;

        while (textHeight > requiredHeight) {
            currentFontSize -= 2;
            textPaint.setTextSize(currentFontSize);
            metrics = textPaint.getFontMetrics();
            textHeight = metrics.bottom - metrics.top;
        }

        // calculate x and y position where your text will be placed
        Rect textRect = new Rect();
        // Tight glyph bounds place the text and its patch, while the fitting above used the taller
        // font line height.
        textPaint.getTextBounds(code, 0, code.length(), textRect);

        float textX = (result.getWidth() - textRect.width()) / 2f;
        // The baseline sits on the bitmap's bottom edge.
        float textY = result.getHeight();

        float rectMargin = 8;
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        // The patch spans the text bounds plus 8 px on every side, hiding the bars behind the
        // digits. It is drawn before the text so the digits stay on top.
        RectF bgnRect = new RectF(textX - rectMargin, textY - textRect.height() - rectMargin, textX + textRect.width() + rectMargin, textY + rectMargin);
        canvas.drawRect(bgnRect, rectPaint);
        canvas.drawText(code, textX, textY, textPaint);

        return result;
    }
}
