package icg.android.database.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

/**
 * One line of a payment receipt: a line of text with its format codes (normal unless set), or an
 * image (a signature).
 */
public class ReceiptLine {

    private final String receiptLine;
    private final byte[] imageReceiptLine;
    private FormatCodes[] receiptLineFormat = new FormatCodes[]{FormatCodes.NORMAL};

    public ReceiptLine(String receiptLine) {
        this.receiptLine = receiptLine == null ? "" : receiptLine;
        this.imageReceiptLine = null;
    }

    public ReceiptLine(byte[] imageReceiptLine) {
        this.receiptLine = "";
        this.imageReceiptLine = imageReceiptLine;
    }

    public String getReceiptLine() {
        return receiptLine;
    }

    public FormatCodes[] getReceiptLineFormat() {
        return receiptLineFormat;
    }

    public void setReceiptLineFormat(FormatCodes[] receiptLineFormat) {
        this.receiptLineFormat = receiptLineFormat;
    }

    public boolean isImageReceiptLine() {
        return imageReceiptLine != null;
    }

    public byte[] getImageReceiptLine() {
        return imageReceiptLine;
    }
}
