package icg.tpv.entities.devices;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One setting of a device, by its id. Only the value of the kind the setting uses is meaningful.
 */
@Root(strict = false)
public class DeviceConfiguration extends XMLSerializable {
    private static final long serialVersionUID = -5510662339390788817L;

    @Element(required = false)
    public int configurationId;
    @Element(required = false)
    public int intValue;
    @Element(required = false)
    public String stringValue;
    @Element(required = false)
    public boolean booleanValue;
    @Element(required = false)
    public double decimalValue;
    @Element(required = false)
    public String textValue;
}
