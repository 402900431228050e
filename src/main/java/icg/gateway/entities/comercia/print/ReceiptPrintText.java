package icg.gateway.entities.comercia.print;

/**
 * One piece of text of a receipt print line, at most maxLength characters long. The format is a
 * set of flags: 1 bold, 2 condensed, 4 underline, 8 big size, 16 double width (0 is normal).
 * A barcode text also carries the barcode image, as pixels for the graphic receipt and compressed
 * for the terminals that print it themselves.
 */
public class ReceiptPrintText {

    public final int maxLength;
    public int format;
    public int barcodeWidth;
    public int barcodeHeight;
    private String data = "";
    private byte[] barcodeData;
    private byte[] barcodeCompressed;

    public ReceiptPrintText(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getData() {
        return data;
    }

    /**
     * A text longer than maxLength is cut to it; null is kept as an empty text.
     */
    public void setData(String data) {
        if (data == null)
            this.data = "";
        else if (maxLength > 0 && data.length() > maxLength)
            this.data = data.substring(0, maxLength);
        else
            this.data = data;
    }

    public byte[] getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(byte[] pixels, int width, int height) {
        this.barcodeData = pixels;
        this.barcodeWidth = width;
        this.barcodeHeight = height;
    }

    public byte[] getBarcodeCompressed() {
        return barcodeCompressed;
    }

    public void setBarcodeCompressed(byte[] barcodeCompressed) {
        this.barcodeCompressed = barcodeCompressed;
    }
}
