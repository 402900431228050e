package icg.android.database.models.barcode;

/**
 * Barcodes for the product sizes that have none, to print them on labels: the prefix of the
 * label configuration, the product size id filling the digits up to 12 (with leading zeros) and
 * the EAN-13 control digit.
 */
public class EAN13ProductBarcodeGenerator {

    public String generateProductBarcode(String prefix, int productSizeId) {
        String start = prefix == null ? "" : prefix.replaceAll("[^0-9]", "");
        if (start.length() > 11)
            start = start.substring(0, 11);
        String code = String.valueOf(productSizeId);
        int length = 12 - start.length();
        if (code.length() > length)
            code = code.substring(code.length() - length);
        StringBuilder barcode = new StringBuilder(start);
        for (int i = code.length(); i < length; i++)
            barcode.append('0');
        barcode.append(code);
        barcode.append(EAN13Parser.generateEAN13ControlDigit(barcode.toString()));
        return barcode.toString();
    }
}
