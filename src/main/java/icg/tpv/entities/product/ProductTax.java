/*
 * One tax on a product in a region as an XML record. It carries either a percentage or a fixed
 * amount (isTaxByAmount), whether it accumulates, its position and its type ids. Only the name
 * sits behind accessors; the other fields are public.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductTax extends BaseEntity {

	@Element(required=false)
	public boolean accumulated;

	@Element(required=false)
	public double fixAmount;

	@Element(required=false)
	public String initial;

	@Element(required=false)
	public boolean isTaxByAmount;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int regionId;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public int taxTypeId;

	@Element(required=false)
	public int type;

	@Element(required=false)
	private String name;

	public ProductTax() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
