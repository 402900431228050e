/*
 * Pairs an allergen with whether it is selected. Both are optional XML elements, so either may be
 * absent.
 */
package icg.tpv.entities.allergen;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductAllergen extends XMLSerializable {

	@Element(required=false)
	public Allergen allergen;

	@Element(required=false)
	public boolean isSelected;

	public ProductAllergen() {
	}

}
