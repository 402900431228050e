/*
 * Builds two scan codes for a sale document. The first is a text QR that holds the sale date and
 * time, then one field per document line. The second is an EAN13 barcode made from the configured
 * receipt prefix plus the document's net amount in cents. The QR layout is the one the old scale
 * format checks and splits on ":" and "/".
 */
package icg.android.database.models.documentCodes;

import icg.android.database.models.barcode.EAN13Parser;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;

public class DocumentCodesGenerator {

    public static final String HIOSCALE_QR_PREFIX = "HIOSCALEQR";
    public static final String QUEUED_ORDER_QR_PREFIX = "QUEUEDORDERQR";

    public static final String QR_SEPARATOR = ":";
    public static final String QR_LINES_SEPARATOR = "/";
    public static final String NEW_QR_SEPARATOR = "\\|";
    public static final String NEW_HIOSCALE_PREFIX = "HIOSCALE";
    public static final String HIOSCALE_REFERENCE_VARIABLE = "ReferenceVariableHIOSCALE";
    public static final String SEPARATOR_REFERENCE = "#";

    public static String generateQRWithDocumentLinesInfo(Document document) {

        StringBuilder qr;
        Date saleDate;

        saleDate = DateUtils.getCombinedDateTime(document.getHeader().getDate(), document.getHeader().getTime());
        // The QR starts with ":" and the prefix so the old-format prefix check matches it. Time is
        // written with "/" instead of ":", so after a split on ":" the date and time stay whole at
        // fields 2 and 3.
        qr = new StringBuilder(QR_SEPARATOR + HIOSCALE_QR_PREFIX + QR_SEPARATOR + DateUtils.getDateAsString(saleDate, "dd/MM/yyyy") + QR_SEPARATOR + DateUtils.getTimeAsString(saleDate, "HH/mm"));

        DocumentLines documentLines = document.getLines();
        for (int i = 0; i < documentLines.size(); i++) {

            DocumentLine documentLine = documentLines.get(i);

            // Each line adds one field of the form ":productId/productSizeId/price/units", so the
            // fields from index 4 onward hold one line each.
            qr.append(QR_SEPARATOR).append(documentLine.productId);
            qr.append(QR_LINES_SEPARATOR).append(documentLine.productSizeId);
            qr.append(QR_LINES_SEPARATOR).append(documentLine.getPrice());
            qr.append(QR_LINES_SEPARATOR).append(documentLine.getUnits());
        }

        return qr.toString();
    }

    public static String generateEAN13Barcode (IConfiguration configuration, Document document) {
        StringBuilder barcodeEAN13 = new StringBuilder();
        String productCode;

        //The EAN13 Barcode has the structure: ean prefix + product code (variable) + control digit.
        //the length of productCode depends on how long is the prefix.
        barcodeEAN13.append(ShopReceiptDesign.getHioScalePrintBarCodePrefix(configuration.getShopReceiptDesign().getReceiptDesignProperties()));

        // The absolute net amount times 100 is cut to an int, so fractional cents are dropped:
        // 12.345 becomes 1234.5, then 1234, then "01234". Amounts of 1000.00 or more give six or
        // more digits, and the substring keeps the first five: 1234.56 gives "123456", then
        // "12345".
        productCode = String.format("%05d", document.getHeader().getNetAmount().abs().multiply(new BigDecimal("100")).intValue());
        if (productCode.length() > 5) {
            productCode = productCode.substring(0, 5); //if the productCode is more than 5, truncate it.
        }
        barcodeEAN13.append(productCode);

        // The control digit is appended only when prefix plus code reach exactly 12 characters,
        // which means a seven-character prefix. With any other length the code is returned without
        // one.
        if (barcodeEAN13.toString().length() == 12)
            barcodeEAN13.append(EAN13Parser.generateEAN13ControlDigit(barcodeEAN13.toString()));

        return barcodeEAN13.toString();
    }

}
