/*
 * Product referred to by card type point entries; LoyaltyCardType.computePointsToRedeem matches
 * gift lines against its productId.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductPoints extends XMLSerializable {

	@Element(required=false)
	public long backgroundcolor;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	private String name;

	public ProductPoints() {
	}

	public String getName() {
		// Returns null when the name element was absent.
		return name;
	}

}
