package icg.android.database.models.modules;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Module 17: a QR code printed on the receipts. Its template is the text to encode, where
 * {DocumentId}, {Serie}, {Number}, {Date}, {Total}, {ShopId} and {PosId} stand for the values of
 * the document being printed.
 */
public class QRPrinting {

    private final String template;

    public QRPrinting(String template) {
        this.template = template == null ? "" : template;
    }

    public String getValueToPrint(Document document) {
        if (document == null || document.getHeader() == null) return template;
        DocumentHeader header = document.getHeader();
        String value = template;
        value = value.replace("{DocumentId}", header.getDocumentId() == null ? "" : header.getDocumentId().toString());
        value = value.replace("{Serie}", header.getSerie() == null ? "" : header.getSerie());
        value = value.replace("{Number}", String.valueOf(header.number));
        value = value.replace("{Date}", header.getDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(header.getDate()));
        value = value.replace("{Total}", header.getNetAmount() == null ? "" : header.getNetAmount().toPlainString());
        value = value.replace("{ShopId}", String.valueOf(header.shopId));
        value = value.replace("{PosId}", String.valueOf(header.posId));
        return value;
    }
}
