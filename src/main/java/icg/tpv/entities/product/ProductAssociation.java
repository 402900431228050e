/*
 * Links a product size to an associated product size, with a units amount, an integer method for
 * applying it, and a flag for whether it has a price.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductAssociation extends XMLSerializable {

	/**
	 * Every field is private and optional in the XML, so a missing element reads as 0 or false.
	 */
	@Element(required=false)
	private int associatedProductSizeId;

	@Element(required=false)
	private boolean hasPrice;

	@Element(required=false)
	private int productSizeId;

	/**
	 * A double, so fractional units can be stored.
	 */
	@Element(required=false)
	private double units;

	@Element(required=false)
	private int unitsApplicationMethod;

	public ProductAssociation() {
	}

	public int getAssociatedProductSizeId() {
		return associatedProductSizeId;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public double getUnits() {
		return units;
	}

	public int getUnitsApplicationMethod() {
		return unitsApplicationMethod;
	}

	/**
	 * Boolean getter named isHasPrice to pair with setHasPrice.
	 */
	public boolean isHasPrice() {
		return hasPrice;
	}

	public void setAssociatedProductSizeId(int associatedProductSizeId) {
		this.associatedProductSizeId = associatedProductSizeId;
	}

	public void setHasPrice(boolean hasPrice) {
		this.hasPrice = hasPrice;
	}

	public void setProductSizeId(int productSizeId) {
		this.productSizeId = productSizeId;
	}

	public void setUnits(double units) {
		this.units = units;
	}

	public void setUnitsApplicationMethod(int unitsApplicationMethod) {
		this.unitsApplicationMethod = unitsApplicationMethod;
	}

}
