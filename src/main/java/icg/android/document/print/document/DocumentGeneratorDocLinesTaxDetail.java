package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;

import java.util.HashMap;

/**
 * Draws the tax breakdown of an order ticket: one block per tax rate of the lines, each after a
 * separator, with the tax tag, the base and the tax amount (the same three rows the text
 * printers print). Documents whose lines carry no taxes are left unchanged.
 */
public class DocumentGeneratorDocLinesTaxDetail extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorDocLinesTaxDetail() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || dataProvider.mustHidePrice())
            return y;
        HashMap<Integer, DataProviderTax> lineTaxes = dataProvider.getLineTaxes();
        if (lineTaxes == null || lineTaxes.isEmpty())
            return y;

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        for (Integer taxRate : lineTaxes.keySet()) {
            DataProviderTax tax = lineTaxes.get(taxRate);
            if (tax == null)
                continue;
            y = drawSeparator(canvas, y);
            y = drawTwoColumnsRow(canvas, MsgCloud.getMessage("OrderTicketVAT") + " " + tax.getTag() + ":", "", y, condensedTextPaint);
            y = drawTwoColumnsRow(canvas, MsgCloud.getMessage("OrderTicketBase"), tax.getBase(), y, condensedTextPaint);
            y = drawTwoColumnsRow(canvas, MsgCloud.getMessage("OrderTicketTax"), tax.getAmount(), y, condensedTextPaint);
        }
        return y + LINE_MARGIN;
    }
}
