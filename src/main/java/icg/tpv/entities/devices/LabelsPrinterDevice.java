/*
 * Settings of a labels printer, mapped to XML by Simple with every element optional. The fields of
 * several kinds of link sit side by side: network address and port, serial port with bauds, parity
 * and stop bit, USB vendor and product ids, and device name and MAC address. Page layout fields
 * such as columns, horizontal dots and graphic mode sit next to them. Every text getter turns a
 * missing value into an empty string, while each setter stores its argument as given, null
 * included.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Impresora de etiquetas (device type 12). It may also print receipts.
 */
@Root(strict = false)
public class LabelsPrinterDevice extends BaseEntity {
    private static final long serialVersionUID = 204133934217819147L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    /**
     * Plain int code for the kind of link; this class gives no meaning to its values and does not
     * check that the matching address or port fields are set.
     */
    @Element(required = false)
    public int connection;
    @Element(required = false)
    public int ipPort;
    @Element(required = false)
    public int comBauds;
    @Element(required = false)
    public int comParity;
    @Element(required = false)
    public boolean useStopBit;
    @Element(required = false)
    public boolean printOnTotalize;
    @Element(required = false)
    public int numCols;
    @Element(required = false)
    public int horizontalDots;
    @Element(required = false)
    public boolean graphicMode;
    @Element(required = false)
    public boolean isReceiptPrinter;
    @Element(required = false)
    public int priority;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private String ipAddress;
    @Element(required = false)
    private String deviceName;
    @Element(required = false)
    private String macAddress;
    @Element(required = false)
    private String vendorId;
    @Element(required = false)
    private String productId;
    @Element(required = false)
    private String comPort;
    /**
     * Private like the text fields but a plain boolean, so it reads as false when the element is
     * absent from the XML.
     */
    @Element(required = false)
    private boolean extraSpaceAdded;

    public String getName() {
        // Null becomes empty here, so comparisons such as getName().equals(...) can be written
        // without a null guard.
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String value) {
        model = value;
    }

    public String getIpAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    public void setIpAddress(String value) {
        ipAddress = value;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public String getMacAddress() {
        return macAddress == null ? "" : macAddress;
    }

    public void setMacAddress(String value) {
        macAddress = value;
    }

    public String getVendorId() {
        return vendorId == null ? "" : vendorId;
    }

    public void setVendorId(String value) {
        vendorId = value;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public void setProductId(String value) {
        productId = value;
    }

    public String getComPort() {
        return comPort == null ? "" : comPort;
    }

    public void setComPort(String value) {
        comPort = value;
    }

    public boolean isExtraSpaceAdded() {
        return extraSpaceAdded;
    }

    public void setExtraSpaceAdded(boolean value) {
        extraSpaceAdded = value;
    }
}
