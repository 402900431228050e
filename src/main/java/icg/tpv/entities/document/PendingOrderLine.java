package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A line of a purchase order still to be received: the product size ordered, the units not
 * received yet, and the units received now (blind reception: counted without seeing the order).
 */
@Root(strict=false)
public class PendingOrderLine extends XMLSerializable {

	public UUID lineId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public double pendingUnits;

	@Element(required=false)
	public double toReceiveUnits;

	/** The barcodes of the product size, to count it by scanning. */
	public final List<String> barCodes = new ArrayList<>();

	public PendingOrderLine() {
	}

	/** The line of an order, with the units ordered that were not received yet. */
	public PendingOrderLine(DocumentLine line) {
		lineId = line.lineId;
		productId = line.productId;
		productSizeId = line.productSizeId;
		productName = line.getDescription();
		sizeName = line.getSizeName();
		pendingUnits = line.getUnits() - line.receivedUnits;
	}

	public String getProductName() {
		return productName == null ? "" : productName;
	}

	public String getSizeName() {
		return sizeName == null ? "" : sizeName;
	}

}
