/*
 * Criteria for listing orders to serve: a start and end date kept as text, a warehouse, and
 * whether the range applies to the delivery date.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderToServeFilter extends XMLSerializable {

	@Element(required=false)
	public String endDate;

	@Element(required=false)
	public String startDate;

	@Element(required=false)
	public boolean useDeliveryDate;

	@Element(required=false)
	public int warehouseId;

	public OrderToServeFilter() {
	}

}
