package icg.android.database.models.dataprovider;

import icg.tpv.entities.image.ImageInfo;

/**
 * One line of a payment terminal receipt to print: text with its format codes, or an image with
 * the form the printers take; and the kind of device that gave it.
 */
public class DataProviderReceiptLine {

    private String stringValue;
    private byte[] byteArrayValue;
    private ImageInfo imageInfoValue;
    private String formatCodes = "";
    private int deviceTypeId;

    public void setValue(String value) {
        this.stringValue = value;
    }

    public void setValue(byte[] value) {
        this.byteArrayValue = value;
    }

    /**
     * Null on an image line.
     */
    public String getStringValue() {
        return stringValue;
    }

    public byte[] getByteArrayValue() {
        return byteArrayValue;
    }

    public ImageInfo getImageInfoValue() {
        return imageInfoValue;
    }

    public void setImageInfoValue(ImageInfo imageInfoValue) {
        this.imageInfoValue = imageInfoValue;
    }

    public String getFormatCodes() {
        return formatCodes;
    }

    public void setFormatCodes(String formatCodes) {
        this.formatCodes = formatCodes == null ? "" : formatCodes;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
