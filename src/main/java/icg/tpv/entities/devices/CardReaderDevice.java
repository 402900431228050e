/*
 * Holds a card reader's settings as plain fields bound to optional XML elements. Absent ints read
 * as 0. The string getters turn an absent value into an empty string, so callers can compare
 * without null checks.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Lector de tarjetas (device type 6).
 */
@Root(strict = false)
public class CardReaderDevice extends BaseEntity {
    private static final long serialVersionUID = 901070376928420275L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int connection;
    @Element(required = false)
    public int productId;
    /**
     * productId and vendorId are kept as bare ints with no check; an element left out of the XML
     * leaves them at 0.
     */
    @Element(required = false)
    public int vendorId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private String deviceName;

    public String getName() {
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

    /**
     * Same null-to-empty rule as getName and getModel.
     */
    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }
}
