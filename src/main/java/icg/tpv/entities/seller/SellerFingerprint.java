package icg.tpv.entities.seller;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The fingerprint template a seller identifies with.
 */
@Root(strict = false)
public class SellerFingerprint {
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String fingerprint;
}
