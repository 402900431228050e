/*
 * Settings of a network invoice printer, mapped to XML by Simple: its address, port and whether it
 * is enabled, with deviceId and posId linking it to its device and terminal.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Impresora de facturas en red (device type 18).
 */
@Root(strict = false)
public class InvoicePrinterDevice extends BaseEntity {
    private static final long serialVersionUID = 292104052104792873L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    private String ip;
    @Element(required = false)
    private int port;
    @Element(required = false)
    private boolean enabled;

    public String getIp() {
        // An unset address reads as an empty string, so callers need no null check; the field
        // itself stays null.
        return ip == null ? "" : ip;
    }

    public void setIp(String value) {
        ip = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        port = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
