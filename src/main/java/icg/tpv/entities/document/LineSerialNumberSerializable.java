/*
 * Holds the batches, serial numbers and units tied to one product size of a line. Each list is
 * written as repeated elements with no wrapper element, named batches, serialNumbers and units.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LineSerialNumberSerializable extends XMLSerializable {

	/**
	 * The lists start empty rather than null, so a message without these entries still gives empty
	 * lists.
	 */
	@ElementList(required=false, inline=true, entry="batches")
	public List<ProductBatch> batches = new ArrayList<>();

	@Element(required=false)
	public int productSizeId;

	@ElementList(required=false, inline=true, entry="serialNumbers")
	public List<String> serialNumbers = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="units")
	public List<Double> units = new ArrayList<>();

	public LineSerialNumberSerializable() {
	}

}
