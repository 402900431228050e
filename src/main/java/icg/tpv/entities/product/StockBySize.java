/*
 * Stock of one product size, with its name and an isModified flag, as an XML record. Absent
 * elements default to zero, false or null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class StockBySize extends XMLSerializable {

	@Element(required=false)
	public boolean isModified;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public double stock;

	public StockBySize() {
	}

}
