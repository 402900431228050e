package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Honduras totals for the graphic receipt. The data provider builds the subtotal rows (subtotal,
 * exempt and taxed amounts, the taxes, the total and the totals in other currencies) as
 * label/amount pairs, and printSubTotal draws them one per row. printFooter draws the authorised
 * range and the issue deadline of the serie, required on closed invoices with an amount.
 */
public final class DocumentGeneratorSubTotalHonduras {

    /** Document data id holding the authorised range of the serie. */
    private static final int AUTHORIZED_RANGE_DATA_ID = 7500100;

    private DocumentGeneratorSubTotalHonduras() {
    }

    public static int printSubTotal(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        List<DataProviderKeyValue> fields = dataProvider.getSubTotalFieldsHonduras();
        if (fields == null || fields.isEmpty())
            return y;

        Paint paint = generator.condensedTextPaint;
        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(28));
        for (DataProviderKeyValue field : fields)
            y = generator.drawTwoColumnsRow(canvas, field.getKey(), field.getValue(), y, paint);
        return y + generator.LINE_MARGIN;
    }

    public static int printFooter(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        Document document = dataProvider.getDocument();
        if (document == null || document.getHeader() == null || !document.getHeader().isClosed || document.isZeroAmount())
            return y;

        Paint paint = generator.condensedTextPaint;
        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(24));

        String range = "";
        DocumentData data = document.getDocumentData(AUTHORIZED_RANGE_DATA_ID);
        if (data != null && data.value != null)
            range = data.value;

        y += generator.LINE_HEIGHT;
        y = generator.drawWrappedText(canvas, "Rango autorizado: " + document.getHeader().getSerie() + "-" + range, y, paint, false);

        Timestamp deadline = document.getHeader().getResolutionDate();
        if (deadline != null) {
            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(deadline);
            y = generator.drawWrappedText(canvas, "Fecha límite de emisión: " + date, y, paint, false);
        }
        return y + generator.LINE_MARGIN;
    }
}
