/*
 * Data for weighing a product: barcode, name, size, price, expected weight and its tolerance,
 * flags for skipping weighing or needing assistance, and the product's taxes.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductWeight extends XMLSerializable {

	@Element(required=false)
	public String barCode;

	/**
	 * Has no XML annotation, so the image stays out of the XML body.
	 */
	public byte[] image;

	@Element(required=false)
	public boolean needAssistance;

	@Element(required=false)
	public boolean packSoldProduct;

	@Element(required=false)
	public BigDecimal price;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public boolean skipWeighingProcess;

	@Element(required=false)
	public boolean skipWeight;

	/**
	 * Taxes appear inline as productTax elements. The list starts empty, not null.
	 */
	@ElementList(required=false, inline=true, entry="productTax")
	public List<ProductTax> taxes = new ArrayList<>();

	@Element(required=false)
	public BigDecimal weight;

	@Element(required=false)
	public BigDecimal weightTolerance;

	public ProductWeight() {
	}

}
