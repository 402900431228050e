package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;

import java.util.List;

/**
 * Draws the Honduras gratuity block (the tip rows built by the data provider) below a separator.
 * Only documents for which hasToPrintGratuity holds get it; the others are left unchanged.
 */
public class DocumentGeneratorGratuity extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorGratuity() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || !dataProvider.hasToPrintGratuity())
            return y;
        List<DataProviderKeyValue> fields = dataProvider.getGratuityHondurasFields();
        if (fields == null || fields.isEmpty())
            return y;

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        y = drawSeparator(canvas, y);
        for (DataProviderKeyValue field : fields)
            y = drawTwoColumnsRow(canvas, field.getKey(), field.getValue(), y, condensedTextPaint);
        return y + LINE_MARGIN;
    }
}
