package icg.tpv.entities.configuration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A discount reason (kept as a product) a seller profile may apply; a row of the
 * SellerProfileDiscountReason table.
 */
@Root(strict = false)
public class SellerProfileDiscountReason {
    @Element(required = false)
    public int sellerProfileId;
    @Element(required = false)
    public int productId;
}
