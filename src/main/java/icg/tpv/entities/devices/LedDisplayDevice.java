/*
 * Serial-port settings of a customer LED display, mapped to XML by Simple: port name, bauds,
 * parity, stop bits, data bits and flow control as plain public fields, plus a display name.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Visor LED de cliente por puerto serie (device type 19).
 */
@Root(strict = false)
public class LedDisplayDevice extends BaseEntity {
    private static final long serialVersionUID = 974093081626919459L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public String comPort;
    @Element(required = false)
    public int comBauds;
    @Element(required = false)
    public int comParity;
    @Element(required = false)
    public int stopBits;
    @Element(required = false)
    public int dataBits;
    @Element(required = false)
    public int flow;
    @Element(required = false)
    private String name;

    public String getName() {
        // A missing name reads as an empty string; the numeric settings have no such default and
        // read 0 when unset.
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }
}
