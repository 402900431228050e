/*
 * Product, size, price and units of one document line, read from and written to XML. The fields
 * are private and only getters read them, so the values are fixed once built or read.
 */
package icg.tpv.entities.documentCode;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentCodeLineInfo extends XMLSerializable {

	@Element(required=false)
	private BigDecimal price;

	@Element(required=false)
	private int productId;

	@Element(required=false)
	private int productSizeId;

	@Element(required=false)
	private BigDecimal units;

	public DocumentCodeLineInfo() {
	}

	/**
	 * Sets every field. The no-argument constructor instead leaves product and size at zero and
	 * price and units null, the same as elements missing from the XML.
	 */
	public DocumentCodeLineInfo(int productId, int productSizeId, BigDecimal price, BigDecimal units) {
		this.productId = productId;
		this.productSizeId = productSizeId;
		this.price = price;
		this.units = units;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getProductId() {
		return productId;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public BigDecimal getUnits() {
		return units;
	}

}
