/*
 * Inventory RFID reader settings, mapped to XML by Simple: read and write power as plain ints with
 * no range checked here, and a name whose getter gives an empty string when none is set.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Lector RFID de inventario (device type 22), with its read and write power.
 */
@Root(strict = false)
public class RFIDDevice extends BaseEntity {
    private static final long serialVersionUID = 310990335987079598L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int readPower;
    @Element(required = false)
    public int writePower;
    @Element(required = false)
    private String name;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }
}
