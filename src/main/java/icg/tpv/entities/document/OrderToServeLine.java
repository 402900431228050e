/*
 * A line of an order to serve as exchanged in XML: product, size, name, units, stock, measure and
 * batch flag, with the serie and number of its order kept as text.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderToServeLine extends XMLSerializable {

	@Element(required=false)
	public int docLineId;

	@Element(required=false)
	public String measure;

	@Element(required=false)
	public int orderId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public String serieAndNumber;

	@Element(required=false)
	public double stock;

	@Element(required=false)
	public double units;

	@Element(required=false)
	public boolean useBatches;

	/**
	 * Inline list of the same type, so child lines appear as orderToServeLine elements directly
	 * inside this line with no wrapper; it starts as an empty list, so getDetailLines does not
	 * return null on a new line.
	 */
	@ElementList(required=false, inline=true, entry="orderToServeLine")
	private List<OrderToServeLine> detailLines = new ArrayList<>();

	public OrderToServeLine() {
	}

	public List<OrderToServeLine> getDetailLines() {
		return detailLines;
	}

	public String getProductName() {
		return productName;
	}

}
