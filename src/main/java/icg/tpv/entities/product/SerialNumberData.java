/*
 * Serial number entry for a product size as an XML record, with the product name and a useStock
 * flag. Absent elements leave zeros, false and null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SerialNumberData extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int serialNumberId;

	@Element(required=false)
	public boolean useStock;

	public SerialNumberData() {
	}

}
