package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Orders to deliver, as loaded from the online channels.
 */
@Root(strict=false)
public class OrderToDeliverList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="orderToDeliver")
	private List<OrderToDeliver> list = new ArrayList<>();

	public OrderToDeliverList() {
	}

	public void addAll(List<OrderToDeliver> orders) {
		getList().addAll(orders);
	}

	public void clear() {
		getList().clear();
	}

	public List<OrderToDeliver> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}

	/**
	 * The order of the given channel with the given order id, or else the one of the given sale.
	 */
	public OrderToDeliver getOrder(String orderId, int channelId, UUID saleId) {
		for (OrderToDeliver order : getList())
			if (order.channelId == channelId && order.orderId != null && order.orderId.equals(orderId))
				return order;
		if (saleId != null)
			for (OrderToDeliver order : getList())
				if (saleId.equals(order.saleId))
					return order;
		return null;
	}

	public boolean isEmpty() {
		return getList().isEmpty();
	}
}
