/*
 * Draws the supplier block on the shared canvas once setData has supplied a provider. y is
 * threaded through each drawWrappedText call so every line starts below the previous one. draw
 * returns y plus LINE_MARGIN for the next DocumentPart.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Draws the supplier block of purchase documents below a separator: name (bold), fiscal id,
 * address, and city with postal code. Nothing is drawn when the document has no supplier.
 */
public class DocumentGeneratorProvider extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorProvider() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || !dataProvider.hasProvider())
            return y;

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        y = drawSeparator(canvas, y);

        // Bold is switched on only for the name and cleared right after, because titleTextPaint
        // keeps its state between calls.
        titleTextPaint.setFakeBoldText(true);
        y = drawWrappedText(canvas, dataProvider.getProviderName(), y, titleTextPaint, false);
        titleTextPaint.setFakeBoldText(false);

        DataProviderKeyValue fiscalId = dataProvider.getProviderFiscalId();
        // The fiscal id is skipped when its holder, its value or the value's text is missing.
        if (fiscalId != null && fiscalId.getValue() != null && !fiscalId.getValue().isEmpty())
            y = drawWrappedText(canvas, fiscalId.getValue(), y, condensedTextPaint, false);

        // Address and city are drawn without any emptiness check, unlike the fiscal id.
        y = drawWrappedText(canvas, dataProvider.getProviderAddress(), y, condensedTextPaint, false);
        y = drawWrappedText(canvas, dataProvider.getProviderCityPostalCode(), y, condensedTextPaint, false);

        return y + LINE_MARGIN;
    }
}
