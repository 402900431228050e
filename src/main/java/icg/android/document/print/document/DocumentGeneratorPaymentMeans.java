package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.localization.LanguageUtils;

/**
 * Draws the payment means rows under the totals. Each row of getPaymentMeans holds the mean's
 * name (field 1), the tendered amount (field 2), the tip (field 3) and the related surcharge
 * (field 4); the change row comes last with only the first two fields.
 * <p>
 * With tips or surcharges a heading row names the extra columns. The tendered amount always sits
 * at the reading end of the row, the tip at 72% of the width and the surcharge at 52%.
 * Colombia and Paraguay print the name and the amount only, under the tendered literal.
 * Nothing is drawn when there are no payment means or prices are hidden.
 */
public class DocumentGeneratorPaymentMeans extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorPaymentMeans() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || !dataProvider.hasPaymentMeans() || dataProvider.mustHidePrice())
            return y;

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        boolean simple = dataProvider.isColombia() || dataProvider.isParaguay();
        boolean showTip = !simple && dataProvider.existAnyTip() && !dataProvider.isHonduras();
        boolean showSpare = !simple && !dataProvider.getSpareLiteral().isEmpty();

        y += LINE_MARGIN;

        if (simple)
            y = drawRow(canvas, "", dataProvider.getTenderedLiteral(), "", "", false, false, y);
        else if (showTip || showSpare)
            y = drawRow(canvas, "", dataProvider.getTenderedLiteral(), showTip ? dataProvider.getTipLiteral() : "",
                    showSpare ? dataProvider.getSpareLiteral() : "", showTip, showSpare, y);

        for (DataProvider4FieldValue paymentMean : dataProvider.getPaymentMeans()) {
            String tip = showTip ? paymentMean.getField3() : "";
            String spare = showSpare ? paymentMean.getField4() : "";
            y = drawRow(canvas, paymentMean.getField1(), paymentMean.getField2(), tip, spare, showTip, showSpare, y);
        }

        return y + LINE_MARGIN;
    }

    private int drawRow(Canvas canvas, String name, String amount, String tip, String spare, boolean tipColumn, boolean spareColumn, int y) {
        name = name == null ? "" : name;
        int width = canvas.getWidth();
        boolean rtl = LanguageUtils.isRightToLeftLanguage();
        int tipX = (int) (width * 0.72f);
        int spareX = (int) (width * 0.52f);
        // The name may use the room left of the first extra column.
        int nameMax = spareColumn ? (int) (spareX - 2 * MARGIN - condensedTextPaint.measureText(spare == null ? "" : spare))
                : tipColumn ? (int) (tipX - 2 * MARGIN - condensedTextPaint.measureText(tip == null ? "" : tip))
                : (int) (width - 2 * MARGIN - condensedTextPaint.measureText(amount == null ? "" : amount) - MARGIN);

        y += LINE_HEIGHT;
        condensedTextPaint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        if (!name.isEmpty())
            canvas.drawText(cutText(name, Math.max(nameMax, 0), condensedTextPaint), rtl ? width - MARGIN : MARGIN, y, condensedTextPaint);

        condensedTextPaint.setTextAlign(rtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
        if (amount != null)
            canvas.drawText(amount, rtl ? MARGIN : width - MARGIN, y, condensedTextPaint);
        if (tipColumn && tip != null && !tip.isEmpty())
            canvas.drawText(tip, rtl ? width - tipX : tipX, y, condensedTextPaint);
        if (spareColumn && spare != null && !spare.isEmpty())
            canvas.drawText(spare, rtl ? width - spareX : spareX, y, condensedTextPaint);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        return y;
    }
}
