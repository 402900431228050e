/*
 * Name and model of an RFID card reader, linked to a device and terminal through deviceId and
 * posId and mapped to XML by Simple; both getters give an empty string instead of null, while the
 * setters store whatever they get.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Lector de tarjetas RFID (device type 27).
 */
@Root(strict = false)
public class RFIDCardReaderDevice extends BaseEntity {
    private static final long serialVersionUID = 481030955009004863L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;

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
}
