/*
 * Describes one product offered as a gift, with its size and the promotion it comes from, as read
 * from XML through Simple XML; the ids are 0 when their elements are absent.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class GiftProduct extends XMLSerializable {

	@Element(required=false)
	private String name;

	@Element(required=false)
	private int productId;

	@Element(required=false)
	private int productSizeId;

	@Element(required=false)
	private int promotionId;

	@Element(required=false)
	private String promotionName;

	public GiftProduct() {
	}

	public String getName() {
		return name;
	}

	public int getProductId() {
		return productId;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getPromotionName() {
		return promotionName;
	}

	/**
	 * Only the promotion fields have setters, so code can restamp them while the product fields
	 * stay as read.
	 */
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

}
