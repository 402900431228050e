/*
 * Settings of a barcode scanner, mapped to XML by Simple: a connection code, a display name and a
 * system device name, plus a MAC address with accessors.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Lector de códigos de barras (device type 3).
 */
@Root(strict = false)
public class ScannerDevice extends BaseEntity {
    private static final long serialVersionUID = 636445119518913071L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int connection;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String deviceName;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    private String macAddress;

    public String getMacAdress() {
        return macAddress == null ? "" : macAddress;
    }

    public void setMacAddress(String value) {
        macAddress = value;
    }
}
