/*
 * Stock of one product size in one shop and warehouse as an XML record, with colour, barcode,
 * external ids and flags. The visible stock is kept as a BigDecimal behind accessors.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductStockRecord extends XMLSerializable {

	@Element(required=false)
	public String color;

	@Element(required=false)
	public int colorId;

	@Element(required=false)
	public String colorName;

	@Element(required=false)
	public String externalShopId;

	@Element(required=false)
	public String externalWarehouseId;

	@Element(required=false)
	public boolean isDiscontinued;

	@Element(required=false)
	public boolean isProductByWeight;

	@Element(required=false)
	public String productSizeBarcode;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public double stock;

	@Element(required=false)
	public int warehouseId;

	/**
	 * Null when no visibleStock element was read and the setter was never called.
	 */
	@Element(required=false)
	private BigDecimal visibleStock;

	public ProductStockRecord() {
	}

	/**
	 * Yields zero instead of null, so callers can do arithmetic on the result directly.
	 */
	public BigDecimal getVisibleStock() {
		return visibleStock == null ? BigDecimal.ZERO : visibleStock;
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 is stored as
	 * 0.1 and not as its long binary expansion.
	 */
	public void setVisibleStock(double visibleStock) {
		this.visibleStock = BigDecimal.valueOf(visibleStock);
	}

}
