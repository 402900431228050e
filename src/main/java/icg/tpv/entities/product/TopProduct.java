/*
 * A product size with a sale count and a name, as an XML record.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TopProduct extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int saleCount;

	/**
	 * Declared as CharSequence but mapped as String, so the serializer reads and writes it as
	 * text.
	 */
	@Element(required=false, type=String.class)
	private CharSequence name;

	public TopProduct() {
	}

	public CharSequence getName() {
		return name;
	}

}
