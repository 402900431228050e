package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The version the hub is at for one kind of data (synchId); 0 when it has none.
 */
@Root(strict = false)
public class SynchVersion extends XMLSerializable {
    private static final long serialVersionUID = 2952651591434520613L;

    @Element(required = false)
    public int synchId;
    @Element(required = false)
    public long version;
}
