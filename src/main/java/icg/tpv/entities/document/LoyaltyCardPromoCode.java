/*
 * Pairs a loyalty card alias with a promotion code for XML exchange; either element may be
 * missing.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LoyaltyCardPromoCode extends XMLSerializable {

	@Element(required=false)
	public String cardAlias;

	@Element(required=false)
	public String promoCode;

	public LoyaltyCardPromoCode() {
	}

}
