package icg.tpv.entities.serviceType;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a load of service types; an empty filter loads them all.
 */
@Root(strict=false)
public class ServiceTypeFilter extends XMLSerializable {

    private static final long serialVersionUID = -1399547096917224066L;
}
