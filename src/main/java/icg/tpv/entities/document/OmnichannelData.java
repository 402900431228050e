/*
 * Settings for an omnichannel order: delivery address, minimum order amounts, service type,
 * warehouse, and the product and size ids of a zone. Each element is optional in the XML and is 0
 * when missing.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OmnichannelData extends XMLSerializable {

	@Element(required=false)
	public int deliveryAddressId;

	@Element(required=false)
	public double minOrderAmount;

	@Element(required=false)
	public double minOrderAmountFreeDelivery;

	@Element(required=false)
	public int serviceTypeId;

	@Element(required=false)
	public int warehouseId;

	@Element(required=false)
	public int zoneProductId;

	@Element(required=false)
	public int zoneProductSizeId;

	public OmnichannelData() {
	}

}
