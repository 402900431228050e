/*
 * Records where one product sits within one family, as an XML record; FamilyProductPositionList
 * gathers them into one body to sort a family's products.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class FamilyProductPosition extends XMLSerializable {

	@Element(required=false)
	public int familyId;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productId;

	public FamilyProductPosition() {
	}

	/**
	 * Arguments run family, product, position.
	 */
	public FamilyProductPosition(int familyId, int productId, int position) {
		this.familyId = familyId;
		this.productId = productId;
		this.position = position;
	}

}
