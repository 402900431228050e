package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How the terminals of the shop share their sales: the hub model (0 none) and the terminal that
 * acts as the local server.
 */
@Root(strict = false)
public class HUBConfigData extends XMLSerializable {
    private static final long serialVersionUID = -7466937300389906683L;

    @Element(required = false)
    public int hubModel;
    @Element(required = false)
    public int netServerPosId;
}
