/*
 * Adds a barcode's data, type and digit-visibility flag to the shared field position;
 * setProperties reads them from a LabelField after the base copy. The type maps to a display name,
 * and draw paints an image supplied by the caller at the field's top-left corner, inset by
 * padding.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.field.LabelField;

public class LabelDesignBarcode extends LabelDesignField {
    public String data;
    public int barcodeType;
    public boolean showDigits;
    private final Paint opacityPaint;


    public LabelDesignBarcode() {
        opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void setProperties(LabelField labelField) {
        super.setProperties(labelField);

        data = labelField.getDescription();
        barcodeType = labelField.barcodeType;
        showDigits = labelField.isBarcodeDataVisible;
    }

    /**
     * Any type without a case here returns an empty string.
     */
    public String getBarCodTypeDescription() {
        switch (BarcodeType.getById(barcodeType)) {
            case CODE_128:
                return "CODE 128";
            case EAN_8:
                return "EAN 8";
            case EAN_13:
                return "EAN 13";
            case CODE_39:
                return "CODE 39";
            case QR:
                return "QR";
            case UPC_A:
                return "UPC A";
            default:
                return "";
        }
    }

    public void draw(Canvas canvas, Rect clipBounds, Bitmap image, int padding) {
        int iDiffX = 0;
        // A null clip rectangle means no shift; otherwise its left edge is added to the x position
        // only.
        if (clipBounds != null) {
            iDiffX = clipBounds.left;
        }
        // Alpha is set back to fully opaque on every draw.
        opacityPaint.setAlpha(255);
        canvas.drawBitmap(image, iDiffX + bounds.left + padding, bounds.top + padding, opacityPaint);
    }
}
