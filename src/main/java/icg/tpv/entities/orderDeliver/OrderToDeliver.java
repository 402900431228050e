package icg.tpv.entities.orderDeliver;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * The answer of the delivery service when an order is loaded for delivery; the screens only wait
 * for it before confirming the delivery of the order they show.
 */
@Root(strict=false)
public class OrderToDeliver extends XMLSerializable {

	public OrderToDeliver() {
	}
}
