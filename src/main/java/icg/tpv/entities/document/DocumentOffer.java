/*
 * Holds one offer applied to a document as Simple XML reads and writes it; every element is
 * optional, so absent ones keep their defaults.
 */
package icg.tpv.entities.document;


import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentOffer extends DocumentEntity {

	@Element(required=false)
	public BigDecimal discountedAmount;

	@Element(required=false)
	public int offerId;

	@Element(required=false)
	public String offerName;

	@Element(required=false)
	public int units;

	public DocumentOffer() {
	}

}
