/*
 * A purchase price from a provider, read from XML: the price and discount, whether taxes are
 * included, and the Provider it comes from.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderPrice extends XMLSerializable {

	@Element(required=false)
	public boolean isTaxIncluded;

	@Element(required=false)
	public Provider provider;

	/**
	 * There are no setters, so discount and price are filled only by deserialization and stay null
	 * when absent.
	 */
	@Element(required=false)
	private BigDecimal discount;

	@Element(required=false)
	private BigDecimal price;

	public OrderPrice() {
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public BigDecimal getPrice() {
		return price;
	}

}
