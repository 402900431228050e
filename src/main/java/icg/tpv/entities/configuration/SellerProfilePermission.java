package icg.tpv.entities.configuration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One permission of a seller profile and whether it is granted.
 */
@Root(strict = false)
public class SellerProfilePermission {
    @Element(required = false)
    public int sellerProfileId;
    @Element(required = false)
    public int sellerPermissionId;
    @Element(required = false)
    public boolean booleanValue;
}
