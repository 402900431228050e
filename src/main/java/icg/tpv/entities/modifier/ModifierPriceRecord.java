/*
 * A stored price of a product size as a modifier in one modifier group and price list, read and
 * written as XML by Simple.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifierPriceRecord extends BaseEntity {

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public double price;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int priceListId;

	public ModifierPriceRecord() {
	}

}
