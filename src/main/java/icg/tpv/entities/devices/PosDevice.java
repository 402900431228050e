/*
 * Links a terminal to its device record through deviceId and posId and stores the terminal model
 * as an int code; Simple maps all three as optional XML elements.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * El propio terminal como dispositivo (device type 8): its model.
 */
@Root(strict = false)
public class PosDevice extends BaseEntity {
    private static final long serialVersionUID = 356827464769018603L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int model;
}
