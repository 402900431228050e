package icg.android.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.barcode.control.templates.BarcodeFormatSelectorTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.barcode.BarcodeFormatter;

/**
 * One scale barcode format drawn digit by digit: the prefix (EAN-13 "2" and the prefix code,
 * EAN-128 "0" and the prefix code, UPC the prefix code alone), the digits of the format coloured
 * by what they are read as, and the check digit. While a kind of digit is being assigned
 * (setSelectingDataType), touching a digit gives it that kind and reports the new format;
 * otherwise a touch is a click (to edit the prefix). The last data digits are the decimals.
 */
public class ScaleBarcodeConfigurationView extends View {

    private static final int EAN13_DIGITS = 11;
    private static final int EAN128_DIGITS = 18;
    private static final int UPC_DIGITS = 11;

    private enum Symbology { EAN13, EAN128, UPC }

    private Symbology barcodeType = Symbology.EAN13;
    private BarcodeFormatter barcodeFormatter = new BarcodeFormatter();
    private int prefixNumber;
    private int dataDecimalNumber;
    private int selectingDataType = -1;
    private OnScaleBarcodeConfigurationViewListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF cell = new RectF();

    public ScaleBarcodeConfigurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        barcodeFormatter.setLength(EAN13_DIGITS);
    }

    public void setOnScaleBarcodeConfigurationViewListener(OnScaleBarcodeConfigurationViewListener listener) {
        this.listener = listener;
    }

    public void setEAN128BarcodeType() {
        barcodeType = Symbology.EAN128;
        barcodeFormatter.setLength(getDigitCount());
        invalidate();
    }

    public void setUPCBarcodeType() {
        barcodeType = Symbology.UPC;
        barcodeFormatter.setLength(getDigitCount());
        invalidate();
    }

    public void setPrefixNumber(int prefixNumber) {
        this.prefixNumber = prefixNumber;
        invalidate();
    }

    public void setDataDecimalNumber(int dataDecimalNumber) {
        this.dataDecimalNumber = dataDecimalNumber;
        invalidate();
    }

    /**
     * The format shown; it is made as long as the barcode type has digits.
     */
    public void setBarcodeFormatter(BarcodeFormatter barcodeFormatter) {
        this.barcodeFormatter = barcodeFormatter;
        if (barcodeFormatter.getLength() != getDigitCount())
            barcodeFormatter.setLength(getDigitCount());
        invalidate();
    }

    /**
     * The kind of digit a touch assigns: 100 reference, 101 price, 102 weight, 103 nothing; -1
     * for none (a touch is then a click).
     */
    public void setSelectingDataType(int selectingDataType) {
        this.selectingDataType = selectingDataType;
    }

    private int getDigitCount() {
        switch (barcodeType) {
            case EAN128:
                return EAN128_DIGITS;
            case UPC:
                return UPC_DIGITS;
            default:
                return EAN13_DIGITS;
        }
    }

    /**
     * The prefix as the barcode starts with it.
     */
    private String getPrefixText() {
        String code = String.valueOf(prefixNumber);
        switch (barcodeType) {
            case EAN128:
                return prefixNumber < barcodeFormatter.getLength() ? "0" + code : code;
            case UPC:
                return code;
            default:
                return prefixNumber < barcodeFormatter.getLength() ? "2" + code : code;
        }
    }

    private static char getDigitTypeOf(int selectingDataType) {
        switch (selectingDataType) {
            case 100:
                return BarcodeFormatter.REFERENCE;
            case 101:
                return BarcodeFormatter.PRICE;
            case 102:
                return BarcodeFormatter.WEIGHT;
            default:
                return BarcodeFormatter.OTHER;
        }
    }

    private float getCellWidth() {
        int cells = getPrefixText().length() + barcodeFormatter.getLength();
        return cells == 0 ? 0 : (float) getWidth() / cells;
    }

    /**
     * Whether the data digit at index is one of the decimals (the last ones of the data).
     */
    private boolean isDecimalDigit(int index) {
        int dataAfter = 0;
        for (int i = index + 1; i < barcodeFormatter.getLength(); i++) {
            char type = barcodeFormatter.getDigitType(i);
            if (type == BarcodeFormatter.PRICE || type == BarcodeFormatter.WEIGHT)
                dataAfter++;
        }
        return dataAfter < dataDecimalNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getCellWidth();
        // square digits at most: the row's caption below starts before the view's bottom edge
        float height = Math.min(getHeight(), cellWidth);
        float gap = ScreenHelper.getScaled(2);
        textPaint.setTextSize(Math.min(cellWidth, height) * 0.6f);
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;

        String prefix = getPrefixText();
        float x = 0;
        for (int i = 0; i < prefix.length(); i++) {
            cell.set(x + gap, gap, x + cellWidth - gap, height - gap);
            paint.setColor(0xFFDDDDDD);
            canvas.drawRoundRect(cell, gap * 2, gap * 2, paint);
            textPaint.setColor(0xFF444444);
            canvas.drawText(String.valueOf(prefix.charAt(i)), cell.centerX(), baseline, textPaint);
            x += cellWidth;
        }

        for (int i = 0; i < barcodeFormatter.getLength(); i++) {
            char type = barcodeFormatter.getDigitType(i);
            cell.set(x + gap, gap, x + cellWidth - gap, height - gap);
            paint.setColor(BarcodeFormatSelectorTemplate.getColor(type));
            boolean isData = type == BarcodeFormatter.PRICE || type == BarcodeFormatter.WEIGHT;
            paint.setAlpha(isData && isDecimalDigit(i) ? 150 : 255);
            canvas.drawRoundRect(cell, gap * 2, gap * 2, paint);
            textPaint.setColor(0xFFFFFFFF);
            String text = type == BarcodeFormatter.OTHER ? "" : String.valueOf(type);
            canvas.drawText(text, cell.centerX(), baseline, textPaint);
            x += cellWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int prefixLength = getPrefixText().length();
            float cellWidth = getCellWidth();
            int index = cellWidth == 0 ? -1 : (int) (event.getX() / cellWidth) - prefixLength;
            if (selectingDataType != -1 && index >= 0 && index < barcodeFormatter.getLength()
                    && barcodeFormatter.getDigitType(index) != BarcodeFormatter.CONTROL) {
                barcodeFormatter.setDigitType(index, getDigitTypeOf(selectingDataType));
                invalidate();
                if (listener != null)
                    listener.onBarcodeFormatModified(this, barcodeFormatter);
            } else {
                performClick();
            }
        }
        return true;
    }
}
